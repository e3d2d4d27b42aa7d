/*
 * Builds an object from a map by filling its declared fields.
 */
package cc.mirifen.framework.gatewaynewserver.util;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

import org.springframework.core.convert.support.DefaultConversionService;

public class ObjectConvertGate {

    /**
     * Map 转对象：每个字段取与字段名（或其 AttributeName 给出的名称之一）同名的值，按字段类型转换
     */
    public static <T> T mapConvertToObject(Map<String, ?> map, Class<T> clazz) throws ReflectiveOperationException {
        // Needs a no-arg constructor. Only fields declared on clazz itself are filled, not
        // inherited ones.
        T obj = clazz.getDeclaredConstructor().newInstance();
        for (Field field : clazz.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            AttributeName attributeName = field.getAnnotation(AttributeName.class);
            String[] names = attributeName == null ? new String[]{field.getName()} : attributeName.value();
            // The first name with a non-null value wins, and fields with no match keep their
            // default. For example, names {"user_id", "userId"} with map {userId: "5"} and a Long
            // field give 5L.
            for (String name : names) {
                if (map.get(name) != null) {
                    field.setAccessible(true);
                    // The shared DefaultConversionService converts between value types, such as
                    // String "5" to Long; a value it cannot convert throws.
                    field.set(obj, DefaultConversionService.getSharedInstance().convert(map.get(name), field.getType()));
                    break;
                }
            }
        }
        return obj;
    }
}
