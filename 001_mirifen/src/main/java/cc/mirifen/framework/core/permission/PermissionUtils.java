/*
 * Finds the PermissionAop annotation of the mapper method behind a MyBatis statement. It splits
 * the statement id at its last dot into an interface name and a method name, then scans that
 * interface's public methods.
 */
package cc.mirifen.framework.core.permission;

import java.lang.reflect.Method;

import org.apache.ibatis.mapping.MappedStatement;

/**
 * 取 mapper 方法上的 PermissionAop 注解
 */
public class PermissionUtils {

	/**
	 * 语句 id 为 mapper 接口名.方法名；方法没有注解或找不到时返回 null
	 */
	public static PermissionAop getPermissionByDelegate(MappedStatement mappedStatement) {
		String id = mappedStatement.getId();
		int dot = id.lastIndexOf('.');
		try {
			Class<?> mapper = Class.forName(id.substring(0, dot));
			String methodName = id.substring(dot + 1);
			for (Method method : mapper.getMethods()) {
				// Overloads share a name, so the first annotated public method with that name
				// decides the result.
				if (method.getName().equals(methodName) && method.isAnnotationPresent(PermissionAop.class)) {
					return method.getAnnotation(PermissionAop.class);
				}
			}
		} catch (ClassNotFoundException e) {
			// 不是 mapper 接口的语句
		}
		return null;
	}
}
