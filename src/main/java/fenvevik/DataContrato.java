package fenvevik;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

//Contrato de datos WCF: espacio de nombres bajo http://schemas.datacontract.org/2004/07/
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DataContrato {
    String NameSpace() default "";
}
