// Stand-in for Room's @Entity annotation (Architecture Components): marks the source;
// the code Room generated from it is checked in.
package android.arch.persistence.room;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE})
@Retention(RetentionPolicy.CLASS)
public @interface Entity {
    String tableName() default "";

    Index[] indices() default {};
}
