/*
 * Runtime-visible marker for a type that names the class whose Gson adapter should read and write
 * it.
 */
package garritor.goodbox.goodboxMenu.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AdapterFor {
    Class value();
}
