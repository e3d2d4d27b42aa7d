package cc.mirifen.framework.core.baseclass;

import java.io.Serializable;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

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
        // isUserCache switch.
        String key = cachgetSelectExample + example.hashCode();//方法作为key
        //从有效期内获取
        Object obj = redisCacheUtil.get(key);
        if (obj != null)
            return (List<T>) obj;
        List<T> result = baseDao.selectByExample(example);
        if (result != null && result.size() > 0) {

            //为了避免部分缓存不及时，记录数大于100条不缓存
            if (result.size() > 100) {
                return result; //大于100条记录不进行
            }

            // The lifetime is fixed at 600 seconds rather than taken from a caller-supplied value.
            redisCacheUtil.set(key, result, 600L);

            //关联主键关系
            for (T r : result) {
                PK pk = getPrimaryKey(r);
                // This set is written with no lifetime, unlike the seven-day lifetime used in the
                // base class.
                redisCacheUtil.setCacheSet(cachPrimaryKey2 + pk, key);// 如果关联主键关系 和列表缓存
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
