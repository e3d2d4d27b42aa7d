/*
 * A MyBatis plugin that wraps result-set handling and resets chosen fields of mapped result
 * objects to type defaults. It finds the PermissionAop of the running statement, then calls the
 * annotated class's fields method with funcId. That method gives a comma-separated list of column
 * names, which are turned into camelCase setters. Each setter is invoked with a default such as 0,
 * "" or false.
 */
package cc.mirifen.framework.core.permission;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Properties;

import org.apache.ibatis.executor.resultset.ResultSetHandler;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Plugin;
import org.apache.ibatis.plugin.Signature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.util.NumberUtils;

/**
 * 通过mybatis的拦截器实现数据权限过滤
 * 过滤字段设置为类型默认值
 * 通过方法anno获取过滤字段
 * @Title: ResultInterceptor.java 
 *
 */
@Intercepts({@Signature(type = ResultSetHandler.class, method = "handleResultSets", args = {Statement.class})})
@Component
public class ResultInterceptor implements Interceptor {
	private static final Logger log = LoggerFactory.getLogger(ResultInterceptor.class);
	
	@Override
	public Object plugin(Object target) {
		// Plugin.wrap proxies the target only for the handleResultSets(Statement) signature
		// declared in @Intercepts.
		return Plugin.wrap(target, this);
	}

	@Override
	public void setProperties(Properties properties) {
		// ! DO NOTHING
	}

	@Override
	public Object intercept(Invocation invocation) throws Throwable {
	    ResultSetHandler resultSetHandler = (ResultSetHandler)invocation.getTarget();
		// The handler's mappedStatement is read by reflection so the annotation can be found
		// before the query results are mapped.
		MappedStatement mappedStatement = (MappedStatement)ReflectUtil.getFieldValue(resultSetHandler, "mappedStatement");
		PermissionAop permissionAop = PermissionUtils.getPermissionByDelegate(mappedStatement);
		// The real mapping runs first, so filtering always works on finished result objects.
		Object result = invocation.proceed();
		if(permissionAop == null){
			return result;
		}
		if(permissionAop.permissionFieldsMethod() == null || permissionAop.permissionFieldsMethod().isEmpty()){
			return result;
		}
		String[] fields = permissionFields(permissionAop.permissionClass().getName(), permissionAop.permissionFieldsMethod(), permissionAop.funcId());
		// handleResultSets results are normally lists; each element is rewritten in place, and any
		// other result is rewritten as a single object.
		if(result instanceof ArrayList){
			ArrayList resultList = (ArrayList)result;
			for(int i = 0; i< resultList.size(); i++){
				Object obj = resultList.get(i);
				reWriteObjectValue(obj, fields);
			}
		}else{
			reWriteObjectValue(result, fields);
		}
		return result;
	}
	
	// For each name, it finds the declared field on the object's own class and calls its public
	// setter with the default for that field type. getDeclaredField does not search superclasses,
	// and its exception propagates out of intercept.
	private void reWriteObjectValue(Object obj, String[] permissionFields) throws Throwable{
		if(permissionFields == null || permissionFields.length == 0){
			return;
		}
		Class clazz = obj.getClass();
		for(int j = 0; j < permissionFields.length; j++){
			String field = this.toJavaAttributeName(permissionFields[j]);
			Field fieldRef = clazz.getDeclaredField(field);
			Method method = clazz.getMethod(this.toJavaSetMethodName(field), fieldRef.getType());
			method.invoke(obj, getDefaultValue(fieldRef.getType()));
		}
		if(log.isInfoEnabled()){
			log.info("数据权限处理【过滤结果】...");
		}
	}
	
	/**
	 * 将下划线转为驼峰
	 * @param dbColumnName
	 * @return
	 */
    public static String toJavaAttributeName(String dbColumnName){
        // For example, "USER_NAME": every letter is lowercased except the one after an underscore,
        // which is uppercased. That gives "user_Name", and removing the underscores gives
        // "userName". An empty string returns "".
        char ch[] = dbColumnName.toCharArray();
        for(int i=0; i < ch.length; i++){
            // 字符串首字母小写
            if(i == 0){
                ch[i] = Character.toLowerCase(ch[i]);
            }

            if((i + 1) < ch.length){
                if(ch[i] == '_'){
                    // 将下划线后的值转换为大写
                    ch[i + 1] = Character.toUpperCase(ch[i + 1]);
                }else{
                    ch[i + 1] = Character.toLowerCase(ch[i + 1]);
                }
            }

        }
        String javaAttrName = new String(ch);
        return javaAttrName.replace("_", "");
    }

    /**
     * 生成java属性数据写入方法名称
     * @param attributeName
     * @return 方法名称：setXXX
     */
    public static String toJavaSetMethodName(String attributeName){
        // For example, "userName" becomes "setUserName"; null or empty input is returned
        // unchanged.
        if( !(attributeName == null || attributeName.isEmpty()) ){
            attributeName = "set" + attributeName.substring(0,1).toUpperCase() + attributeName.substring(1);
        }
        return attributeName;
    }
	
	/**
	 * 类型默认值
	 * @param type
	 * @return
	 */
	public static Object getDefaultValue(Class<?> type){
		// Primitives get their zero; other types matched by none of the checks below get null.
		Object val = type.isPrimitive() ? Array.get(Array.newInstance(type, 1), 0) : null;
		// The checks compare lowercased class names, so a wrapper that is not listed, such as
		// Double or Short, keeps null.
		if(type.getName().toLowerCase().equals("java.lang.string")){
			val = "";
		}
		// 0 converted to the field's own number type, which the setter accepts.
		if(type.getName().toLowerCase().equals("java.lang.integer") || type.getName().toLowerCase().equals("java.lang.long") || type.getName().toLowerCase().equals("java.lang.float") || type.getName().toLowerCase().equals("java.math.bigdecimal")){
			val = NumberUtils.convertNumberToTargetClass(0, (Class<Number>) type);
		}
		if(type.getName().toLowerCase().equals("java.lang.boolean")){
			val = false;
		}
		return val;
	}
	
	/**
     * 获取需过滤的字段
     * @param className
     * @param execMethod
     * @param funcId
     * @return
     */
    protected String[] permissionFields(String className, String execMethod, String funcId){
    	String fieldList = "";
    	if(execMethod != null && !execMethod.isEmpty()){
	        Object[] params = new Object[]{funcId};
	        // ReflectUtil calls execMethod on className with funcId, and the result is cast to
	        // String.
	        fieldList = (String)ReflectUtil.reflectByPath(className, execMethod, params);
	        if(log.isInfoEnabled()){
	        	log.info("返回权限为"+fieldList);
	        }
    	}
    	
		// A null or blank list returns null, which reWriteObjectValue treats as nothing to filter.
		if(fieldList == null || fieldList.trim().isEmpty()){
			return null;
		}
		// Items are not trimmed, so "user_name, mobile" yields " mobile" with its leading space.
		return fieldList.split(",");
    }
}
