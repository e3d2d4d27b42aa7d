/*
 * Runtime-retained method annotation. ResultInterceptor reads permissionClass,
 * permissionFieldsMethod and funcId from it to find which result fields to reset.
 * permissionFieldsMethod is called on permissionClass with funcId as its only argument.
 */
package cc.mirifen.framework.core.permission;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface PermissionAop {
	
	/**
	 * 返回sql字符串方法的类
	 * @return
	 */
	Class<?> permissionClass();
	
	/**
	 * 返回sql字符串的方法
	 * @return
	 */
	String permissionMethod() default "";
	
	/**
	 * 返回过滤字段方法
	 * @return
	 */
	public String permissionFieldsMethod() default "";
	
	/**
	 * 方法id
	 * @return
	 */
	public String funcId() default "";

}
