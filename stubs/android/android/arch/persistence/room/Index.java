// Stand-in for Room's @Index annotation (Architecture Components): marks the source;
// the code Room generated from it is checked in.
package android.arch.persistence.room;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({})
@Retention(RetentionPolicy.CLASS)
public @interface Index {
    String[] value() default {};
}
