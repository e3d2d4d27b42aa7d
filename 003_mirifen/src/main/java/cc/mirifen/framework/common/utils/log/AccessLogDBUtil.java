/*
 * Exposes the Spring-managed AccessLogDBConfig through a static method. After injection, init
 * copies the bean into a static field, and writeSqlDBLog forwards each log entity to it. Calls
 * made before this component is initialized find that field null.
 */
package cc.mirifen.framework.common.utils.log;

import jakarta.annotation.PostConstruct;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 数据库操作日志辅助类
 */
@Component
public class AccessLogDBUtil {
    private static AccessLogDBConfig accessLogDBConfig;

    @Autowired
    private     AccessLogDBConfig                           _accessLogDBConfig;

    @PostConstruct
    public void init() { accessLogDBConfig = _accessLogDBConfig;}

    public static void writeSqlDBLog(SqlLogEntity logEntity){
        accessLogDBConfig.writeSqlDBLog(logEntity);
    }
}
