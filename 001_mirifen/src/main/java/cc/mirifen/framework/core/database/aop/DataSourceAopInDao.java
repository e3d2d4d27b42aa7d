/*
 * Before each DAO call, puts a read or write marker in DataSourceContextHolder, and after every
 * DAO call clears it. The marker is chosen by method-name prefix or by the ReadDataSource and
 * WriteDataSource annotations. The routing data source in DataSourceConfiguration reads this
 * marker to pick a pool for each statement. A read inside an active transaction is turned into a
 * write. A read marker is only set when no marker is present.
 */
package cc.mirifen.framework.core.database.aop;

import cc.mirifen.framework.core.database.config.dbconfig.DataSourceContextHolder;

import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;
import org.springframework.transaction.NoTransactionException;
import org.springframework.transaction.support.TransactionSynchronizationManager;
import org.springframework.util.StringUtils;

@Aspect
@Component
public class DataSourceAopInDao {

    private static Logger log = LoggerFactory.getLogger(DataSourceAopInDao.class);

    /**
     * Read methods are find, get, query, select and exists on BaseDao subtypes. In dao packages
     * under cc.mirifen the same prefixes match, plus load. Any method annotated with
     * ReadDataSource also matches.
     */
    @Before("(execution(* cc.mirifen.framework.core.baseclass.BaseDao+.find*(..))  " +
            "or execution(* cc.mirifen.framework.core.baseclass.BaseDao+.get*(..))  " +
            "or execution(* cc.mirifen.framework.core.baseclass.BaseDao+.query*(..)) " +
            "or execution(* cc.mirifen.framework.core.baseclass.BaseDao+.select*(..)) " +
            "or execution(* cc.mirifen.framework.core.baseclass.BaseDao+.exists*(..)) " +
            "or execution(* cc.mirifen.*.dao..*.find*(..)) " +
            "or execution(* cc.mirifen.*.dao..*.load*(..)) " +
            "or execution(* cc.mirifen.*.dao..*.get*(..)) " +
            "or execution(* cc.mirifen.*.dao..*.query*(..)) " +
            "or execution(* cc.mirifen.*.dao..*.select*(..))) " +
            "or execution(* cc.mirifen.*.dao..*.exists*(..)) " +
            "or @annotation(cc.mirifen.framework.core.database.annotation.ReadDataSource) ")
    public void setReadDataSourceType() {
        try {
            // Inside an active Spring transaction the read goes to the write pool. This keeps
            // every statement of the transaction on the one connection the transaction manager has
            // bound.
            if(TransactionSynchronizationManager.isActualTransactionActive()){
                DataSourceContextHolder.setWrite();
                return;
            }
        } catch (NoTransactionException e) {
            // If the check throws, the stack trace is printed and control falls through to the
            // read-marker logic below.
            e.printStackTrace();
        }

        // An existing marker, such as write, is left in place. The read marker is applied only
        // when the holder is empty.
        if(StringUtils.isEmpty(DataSourceContextHolder.getReadOrWrite())) {
			DataSourceContextHolder.setRead();
		}
    }

    /**
     * Write methods are insert, delete, update, drop, truncate, alter and create on BaseDao
     * subtypes. In dao packages the same prefixes match, plus save, del and add. Methods annotated
     * with WriteDataSource also match.
     */
    @Before("execution(* cc.mirifen.framework.core.baseclass.BaseDao+.insert*(..))  " +
            "or execution(* cc.mirifen.framework.core.baseclass.BaseDao+.delete*(..))  " +
            "or execution(* cc.mirifen.framework.core.baseclass.BaseDao+.update*(..)) " +
            "or execution(* cc.mirifen.framework.core.baseclass.BaseDao+.drop*(..)) " +
            "or execution(* cc.mirifen.framework.core.baseclass.BaseDao+.truncate*(..)) " +
            "or execution(* cc.mirifen.framework.core.baseclass.BaseDao+.alter*(..)) " +
            "or execution(* cc.mirifen.framework.core.baseclass.BaseDao+.create*(..)) " +
            "or execution(* cc.mirifen.*.dao..*.insert*(..)) " +
            "or execution(* cc.mirifen.*.dao..*.delete*(..)) " +
            "or execution(* cc.mirifen.*.dao..*.update*(..)) " +
            "or execution(* cc.mirifen.*.dao..*.drop*(..)) " +
            "or execution(* cc.mirifen.*.dao..*.truncate*(..)) " +
            "or execution(* cc.mirifen.*.dao..*.alter*(..)) " +
            "or execution(* cc.mirifen.*.dao..*.create*(..)) " +
            "or execution(* cc.mirifen.*.dao..*.save*(..)) " +
            "or execution(* cc.mirifen.*.dao..*.del*(..)) " +
            "or execution(* cc.mirifen.*.dao..*.add*(..)) " +
            "or @annotation(cc.mirifen.framework.core.database.annotation.WriteDataSource) ")
    public void setWriteDataSourceType() {
        // Overwrites any marker already present, so write always wins when this advice runs.
        DataSourceContextHolder.setWrite();
    }

    /**
     * After advice runs whether the DAO method returns or throws. The marker therefore never
     * carries over to the next DAO call, and each call starts with an empty holder.
     */
    @After("execution(* cc.mirifen.framework.core.baseclass.BaseDao+.*(..)) or execution(* cc.mirifen.*.dao..*.*(..))")
    public void clearDataSourceType(){
        DataSourceContextHolder.clear();
    }
}
