package cc.mirifen.framework.core.baseclass;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * 平台 Service 继承类
 *
 * @param <T>
 */
public abstract class BaseServiceEx<T, PK extends Serializable,Example> extends BaseService<T, PK> implements  BaseInterfaceEx<T, PK,Example> {
    @Autowired
    private BaseDaoEx<T, PK,Example> baseDao;
    private String cachgetSelectExample= getClass().getName()+"_SelectExample_";//方法列表缓存
    private String cachgetCountExample= getClass().getName()+"_CountExample_";


    @Override
    public List<T> selectByExample(Example example) {


        // Unlike the base getList, this cache is read even inside a transaction and ignores the
        // isUserCache switch; results read inside a transaction are not cached. The key holds the
        // example's values as JSON, so only equal examples share an entry.
        String key = cachgetSelectExample + JSON.toJSONString(example);//方法作为key
        //从有效期内获取
        Object obj = redisCacheUtil.get(key);
        if (obj != null)
            return (List<T>) obj;
        List<T> result = baseDao.selectByExample(example);
        if (result != null && result.size() > 0 && !TransactionSynchronizationManager.isActualTransactionActive()) {

            //为了避免部分缓存不及时，记录数大于100条不缓存
            if (result.size() > 100) {
                return result; //大于100条记录不进行
            }

            // The lifetime is fixed at 600 seconds rather than taken from a caller-supplied value.
            redisCacheUtil.set(key, result, 600L);

            //关联主键关系
            for (T r : result) {
                PK pk = getPrimaryKey(r);
                // The set lives seven days, as in the base class.
                redisCacheUtil.setCacheSet(cachPrimaryKey2 + pk, 60 * 60 * 24 * 7L, key);// 如果关联主键关系 和列表缓存
            }

        }
        return result;
    }

    @Override
    public int countByExample(Example example) {
        // Counts are never cached.
        return baseDao.countByExample(example);
    }

}
