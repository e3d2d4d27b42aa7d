/*
 * Chooses the pool name for each connection from the thread's choice in DataSourceContextHolder.
 * AbstractRoutingDataSource looks the returned name up in its target map, so these three names
 * must be keys there.
 */
package cc.mirifen.framework.core.database.config.dbconfig;

import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.jdbc.datasource.lookup.AbstractRoutingDataSource;

/**
 * 按 DataSourceContextHolder 的选择路由：读在两个读库间轮流，其余（写、未选择、事务开始时）走写库
 */
public class ReadWriteRoutingDataSource extends AbstractRoutingDataSource {

    private final AtomicInteger readCount = new AtomicInteger();

    @Override
    protected Object determineCurrentLookupKey() {
        if (DataSourceContextHolder.READ.equals(DataSourceContextHolder.getReadOrWrite())) {
            // Counts 0, 2, 4… go to readDataSource01 and 1, 3, 5… to readDataSource02. The low-bit
            // test keeps alternating after the int wraps from MAX_VALUE (odd) to MIN_VALUE (even).
            return (readCount.getAndIncrement() & 1) == 0 ? "readDataSource01" : "readDataSource02";
        }
        return "writeDataSource";
    }
}
