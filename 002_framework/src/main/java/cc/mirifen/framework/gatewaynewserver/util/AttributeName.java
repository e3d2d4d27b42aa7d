/*
 * Declares an annotation kept at runtime on fields, so reflection can read the list of alternative
 * names given for each annotated field.
 */
package cc.mirifen.framework.gatewaynewserver.util;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *
 * 注解处理属性的各种名称，可为此属性设置多个名称。
 */
@Documented
//标记作用在属性值
@Target(value={ElementType.FIELD})
@Inherited
@Retention(RetentionPolicy.RUNTIME)
//表示这个注解需要在运行时通过反射进行操作
public @interface AttributeName {
    String[] value();
}
