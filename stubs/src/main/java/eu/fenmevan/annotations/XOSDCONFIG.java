/* Stand-in for the maker's platform annotation (not available): marks a class whose public fields are configuration. */
package eu.fenmevan.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface XOSDCONFIG {
}
