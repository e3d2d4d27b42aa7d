/*
 * Holds one logged database call: the calling method, the SQL text, its parameters as a string and
 * the time it took. AccessLogDBConfig writes these as JSON keys of the same names.
 */
package cc.mirifen.framework.common.utils.log;

/**
 * 数据库操作日志记录
 */
public class SqlLogEntity {

    private String method;
    private String sql;
    private String params;
    /**
     * Written as a bare JSON number. No unit is fixed here, so the caller decides it.
     */
    private long costTime;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getSql() {
        return sql;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public long getCostTime() {
        return costTime;
    }

    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }
}
