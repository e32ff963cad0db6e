// Stand-in for ActivityRouter's @Router annotation (com.github.mzule.activityrouter): marks an Activity
// with the routes ("host/path") it answers and the query parameters to convert to typed extras.
package com.github.mzule.activityrouter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Router {
    String[] value();

    String[] stringParams() default {};

    String[] intParams() default {};

    String[] longParams() default {};

    String[] booleanParams() default {};

    String[] shortParams() default {};

    String[] floatParams() default {};

    String[] doubleParams() default {};

    String[] byteParams() default {};

    String[] charParams() default {};
}
