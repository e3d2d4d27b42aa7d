/*
 * Method annotation, readable at runtime, that holds a lock key plus expire and wait times; when
 * omitted, the key defaults to empty and both times to zero.
 */
package cc.mirifen.framework.common.utils.cache;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface RedisLock {
	
	/**
	 * 指定key, 如果为空使用方法名和参数
	 */
	String key() default "";
	
	/**
	 * 超时时间，毫秒
	 */
	long expire() default 0l;
	
	/**
	 * 等待时间，毫秒
	 */
	long waitTime() default 0l;

}
