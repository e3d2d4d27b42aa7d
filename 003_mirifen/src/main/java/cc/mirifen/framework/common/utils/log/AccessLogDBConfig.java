/*
 * Writes each SQL log record as one line of JSON through the logger named accessLogDB.
 */
package cc.mirifen.framework.common.utils.log;

import com.alibaba.fastjson.JSON;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 数据库操作日志：每条记录一行 JSON，写到 accessLogDB 日志
 */
@Component
public class AccessLogDBConfig {

    private static final Logger logAccessDB = LoggerFactory.getLogger("accessLogDB");

    public void writeSqlDBLog(SqlLogEntity logEntity) {
        // false turns off pretty printing, and the JSON keys come from the entity's getters.
        logAccessDB.info(JSON.toJSONString(logEntity, false));
    }
}
