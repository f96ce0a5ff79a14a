// Stand-in for Room's @TypeConverter annotation (Architecture Components): marks the source;
// the code Room generated from it is checked in.
package android.arch.persistence.room;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.METHOD})
@Retention(RetentionPolicy.CLASS)
public @interface TypeConverter {
}
