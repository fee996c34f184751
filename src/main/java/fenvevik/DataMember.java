package fenvevik;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

//Miembro de un contrato de datos del servicio: LlevarAlfinal lo serializa el ultimo
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD, ElementType.TYPE})
public @interface DataMember {
    boolean LlevarAlfinal() default false;
    String NameSpace() default "";
}
