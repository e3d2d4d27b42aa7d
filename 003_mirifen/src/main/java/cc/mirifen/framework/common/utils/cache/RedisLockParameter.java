/*
 * Runtime-visible marker on method parameters; its single int element defaults to 0 when not
 * given.
 */
package cc.mirifen.framework.common.utils.cache;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface RedisLockParameter {

	/**
	 * 第几个参数作为key
	 */
	int order() default 0;
}
