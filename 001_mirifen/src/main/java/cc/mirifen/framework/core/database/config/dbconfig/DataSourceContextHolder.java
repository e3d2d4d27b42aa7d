/*
 * Keeps one read or write choice per thread in a ThreadLocal. A caller sets it before a database
 * call, the routing data source reads it when a connection is taken, and clear ends it, so a
 * pooled thread carries no earlier choice.
 */
package cc.mirifen.framework.core.database.config.dbconfig;

/**
 * 当前线程的读写选择，由 DataSourceAopInDao 设置，ReadWriteRoutingDataSource 读取
 */
public class DataSourceContextHolder {

    public static final String READ = "read";
    public static final String WRITE = "write";

    private static final ThreadLocal<String> readOrWrite = new ThreadLocal<>();

    public static void setRead() {
        readOrWrite.set(READ);
    }

    public static void setWrite() {
        readOrWrite.set(WRITE);
    }

    public static String getReadOrWrite() {
        return readOrWrite.get();
    }

    public static void clear() {
        readOrWrite.remove();
    }
}
