/*
 * Reflection helpers for data permissions: one reads a field anywhere up the class chain, the
 * other invokes a method picked by class name, method name and argument count.
 */
package cc.mirifen.framework.core.permission;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * 数据权限用到的反射工具
 */
public class ReflectUtil {

	/**
	 * 读取对象（含父类）的字段值，取不到时返回 null
	 */
	public static Object getFieldValue(Object obj, String fieldName) {
		// Walks from the runtime class up to Object, so inherited private fields are found; when a
		// name repeats, the field declared nearest the runtime class wins.
		for (Class<?> clazz = obj.getClass(); clazz != null; clazz = clazz.getSuperclass()) {
			try {
				Field field = clazz.getDeclaredField(fieldName);
				field.setAccessible(true);
				return field.get(obj);
			} catch (NoSuchFieldException e) {
				// 在父类中继续查找
			} catch (IllegalAccessException e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * 按类名和方法名调用方法（静态方法直接调用，否则先用无参构造创建实例），返回其结果
	 */
	public static Object reflectByPath(String className, String methodName, Object[] params) {
		try {
			Class<?> clazz = Class.forName(className);
			for (Method method : clazz.getMethods()) {
				// Matching uses only the name and the argument count, and getMethods() returns
				// methods in no fixed order. Among overloads with equal counts, any one of them
				// may be the one invoked.
				if (method.getName().equals(methodName) && method.getParameterCount() == params.length) {
					// Instance methods get a new object from the no-arg constructor on every call,
					// so no state is kept between calls.
					Object target = Modifier.isStatic(method.getModifiers()) ? null : clazz.getDeclaredConstructor().newInstance();
					return method.invoke(target, params);
				}
			}
			// This is thrown inside the try, so a missing method also reaches the caller as
			// IllegalStateException, as do failures inside the invoked method.
			throw new NoSuchMethodException(className + "." + methodName);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("调用权限方法失败:" + className + "." + methodName, e);
		}
	}
}
