/*
 * Declares an aspect over every method in cc.mirifen service packages. It turns on class-based
 * proxies that expose the current proxy, and reports order 1. Both advice methods have empty
 * bodies, so this aspect puts no marker in DataSourceContextHolder.
 */
package cc.mirifen.framework.core.database.aop;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.core.PriorityOrdered;
import org.springframework.stereotype.Component;

/**
 * Service层的配置
 * EnableAspectJAutoProxy(exposeProxy = true) 表示aop代理中增加代理对象信息
 * PriorityOrdered 表示制定aop的优先级 这里为1
 */
@Aspect
@EnableAspectJAutoProxy(exposeProxy = true, proxyTargetClass = true)
@Component
public class DataSourceAopInService implements PriorityOrdered {

    private static Logger log = LoggerFactory.getLogger(DataSourceAopInService.class);

    @Before("execution(* cc.mirifen.*.service..*.*(..))  and @annotation(cc.mirifen.framework.core.database.annotation.ReadDataSource) ")
    public void setReadDataSourceType() {
    }

    @Before("execution(* cc.mirifen.*.service..*.*(..))")
    public void setWriteDataSourceType() {
    }

    @Override
    public int getOrder() {
        // Spring runs PriorityOrdered aspects with lower values first, so this aspect comes before
        // aspects with larger or default order values.
        return 1;
    }
}
