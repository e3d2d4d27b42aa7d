/*
 * Field annotation kept at runtime, so reflection can read the array of strings that must be given
 * as its value.
 */
package cc.mirifen.framework.common.utils.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Target({ElementType.FIELD})
@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface AttributeName {

    public String[] value();

}
