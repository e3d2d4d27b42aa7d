/*
 * Reads and copies fields by name through reflection. The lookup searches the class and then its
 * superclass chain, and private fields are included.
 */
package cc.mirifen.framework.common.utils.object;

import java.lang.reflect.Field;

/**
 * 按字段名读取、复制对象的属性（含父类字段）
 */
public class BeanUtils {

    public static Object getFieldValue(Object obj, String fieldName) {
        try {
            // The lookup starts from the object's runtime class, so a subclass field hides a
            // superclass field of the same name.
            return findField(obj.getClass(), fieldName).get(obj);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * 把 source 中名为 fieldNames 的字段值复制到 target
     */
    public static void beanCopy(Object source, Object target, String... fieldNames) {
        try {
            for (String fieldName : fieldNames) {
                // The value is read from source's class and set into target's class, so the two
                // objects need not share a type, only the field names. Fields copied before a
                // failing name stay copied.
                findField(target.getClass(), fieldName).set(target, getFieldValue(source, fieldName));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field findField(Class<?> clazz, String fieldName) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                // Lifts access checks so that get and set also work on private fields.
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // 在父类中继续查找
            }
        }
        // Reached only when no class in the chain declares the name.
        throw new IllegalArgumentException(clazz.getName() + " 没有字段 " + fieldName);
    }
}
