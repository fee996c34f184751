package fenvevik;

import java.util.Date;

public class OvtBaseExtensions {

    //Valores que viajan como texto en el XML del servicio (el resto son objetos o listas)
    public static boolean IsPrimitive(Object o) {
        return o instanceof String || o instanceof Number || o instanceof Boolean
                || o instanceof Character || o instanceof Date || o.getClass().isPrimitive();
    }
}
