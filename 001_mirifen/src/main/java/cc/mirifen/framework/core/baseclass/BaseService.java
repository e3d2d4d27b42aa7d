/*
 * Wraps the generic MyBatis DAO with a Redis read cache for entity services. Reads look in Redis
 * under keys prefixed by the runtime class name, and outside transactions they fill Redis from the
 * DAO. Writes first clear the entries tied to the affected primary key. Cached list and getSingle
 * results are also recorded in a per-key Redis set, so clearing one key removes every cached query
 * whose result held that row. Keys and key field names are read reflectively from the entity.
 */
package cc.mirifen.framework.core.baseclass;

import cc.mirifen.framework.common.eureka.SpringUtil;
import cc.mirifen.framework.common.utils.cache.RedisCacheUtil;
import cc.mirifen.framework.common.utils.object.BeanUtils;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import com.alibaba.fastjson.JSON;
import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.github.pagehelper.util.StringUtil;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.lang.NullArgumentException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * 平台 Service 继承类  集成redis加速缓存
 *
 */
public abstract class BaseService<T, PK extends Serializable> implements BaseInterface<T, PK> {
    protected Logger logger = LoggerFactory.getLogger(this.getClass());
    /**
     * Injected by generic type, so the subclass's type arguments pick which mapper bean backs it.
     */
    @Autowired
    private BaseDao<T, PK> baseDao;  //數據庫sql 操作
    @Autowired
    protected RedisCacheUtil redisCacheUtil;

    //需要缓存的方法 key 前面需要加实体类以便区别
    private String cachselectByPrimaryKey = getClass().getName() + "_select_";//查询单个缓存
    /**
     * Every getList entry starts with this prefix, and remoteCache hands it to removePattern on
     * each write, so any write drops all list entries of this service.
     */
    private String cachgetList = getClass().getName() + "_getlist_";//列表查询缓存
    private String cachsingle = getClass().getName() + "_single_";//单个记录查询缓存
    private String cachexists = getClass().getName() + "_exists_";//主键查询缓存
    private String cachexistsEntity = getClass().getName() + "_existsEntity_";//根据对象查询缓存

    /**
     * The one-argument read methods use this 600-second default; a caller passing zero or less
     * skips both the cache read and the cache write.
     */
    private Long cacheExpired = 10 * 60L; //600秒
    /**
     * Only 1 turns on cache reads and writes, and only 0 makes remoteCache skip clearing, so any
     * other value keeps invalidation but disables caching.
     */
    @Value("${BaseService.isUserCache:1}")
    private int isUserCache; //0 禁用缓存 1 允许缓存
    /**
     * Names one Redis set per primary key that lists the cache keys whose results contain that
     * row; it is protected so subclasses can register their own keys.
     */
    protected String cachPrimaryKey2 = "PK2_"+getClass().getName()+"_";//辅助主键关联缓存 该缓存只是对应的  接口缓存key



    /**
     * Looks up another bean through SpringUtil at call time instead of by injection.
     */
    protected <T> T getService(Class<T> serviceClass) {
        return SpringUtil.getBean(serviceClass);
    }


    /**
     * Clears the key's entries before deleting; remoteCache returns true on every path, even when
     * Redis fails, so the DAO call always runs.
     */
    @Override
    public int deleteByPrimaryKey(PK primaryKey) {
        //先去掉缓存
        if (remoteCache(primaryKey))
            return baseDao.deleteByPrimaryKey(primaryKey);
        return 0;
    }


    /**
     * If the record has no key yet, getPrimaryKey yields null and only the list entries are
     * cleared before the insert.
     */
    @Override
    public int insert(T record) {
        //先去掉相关主键 包括单个主键和集合主键 其他缓存不处理
        if (this.remoteCache(record))
            return baseDao.insert(record);
        return 0;
    }


    @Override
    public int insertSelective(T record) {
        if (this.remoteCache(record))
            return baseDao.insertSelective(record);
        return 0;
    }

    @Override
    public int insertOrUpdate(T record) {
        if (this.remoteCache(record))
            return baseDao.insertOrUpdate(record);
        return 0;
    }


    @Override
    public int updateByPrimaryKeySelective(T record) {
        if (this.remoteCache(record))
            return baseDao.updateByPrimaryKeySelective(record);
        return 0;
    }


    @Override
    public int updateByPrimaryKey(T record) {
        if (this.remoteCache(record))
            return baseDao.updateByPrimaryKey(record);
        return 0;
    }

    @Override
    public int updateByEntity(T value, T filter) {
        // The key is read from filter and must be present; a null key throws before anything is
        // cleared or written.
        PK pk = getPrimaryKey(filter);
        if (pk == null) {
            throw new NullArgumentException("filter主键");
        }
        if (this.remoteCache(pk))
            return baseDao.updateByEntity(value, filter);
        return 0;
    }

    @Override
    public int updatePlusByEntity(T value, T filter) {
        PK pk = getPrimaryKey(filter);
        if (pk == null) {
            throw new NullArgumentException("filter主键");
        }
        if (this.remoteCache(pk))

            return baseDao.updatePlusByEntity(value, filter);
        return 0;
    }

    @Override
    public int updatePlusByPrimaryKey(T key) {
        if (this.remoteCache(key))
            return baseDao.updatePlusByPrimaryKey(key);
        return 0;
    }

    @Override
    public int updateSubtractByEntity(T value, T filter) {
        // Same check as updateByEntity; clearing by filter resolves the same key again through
        // remoteCache(T).
        PK pk = getPrimaryKey(filter);
        if (pk == null) {
            throw new NullArgumentException("filter主键");
        }
        if (this.remoteCache(filter))
            return baseDao.updateSubtractByEntity(value, filter);
        return 0;
    }

    @Override
    public int updateSubtractByPrimaryKey(T key) {
        if (this.remoteCache(key))
            return baseDao.updateSubtractByPrimaryKey(key);
        return 0;
    }

    @Override
    public int deleteByEntity(T entity) {

        if (this.remoteCache(entity))
            return baseDao.deleteByEntity(entity);
        return 0;
    }

    @Override
    public int batchInsert(List<T> recordList) {


        // Null or empty lists return 0 without reaching the DAO; the rows go straight to
        // batchInsert with no cache clearing.
        if (recordList == null || recordList.size() == 0) {
            return 0;
        }

        //初始化
        return baseDao.batchInsert(recordList);
    }


    @Override
    public int batchInsertIgnore(List<T> recordList) {


        if (recordList == null || recordList.size() == 0) {
            return 0;
        }

        //初始化
        return baseDao.batchInsertIgnore(recordList);
    }


    @Override
    public int batchUpdate(List<T> recordList) {
        if (recordList == null || recordList.size() == 0) {
            return 0;
        }
        //这种更新一般是批量更新
        for (T record : recordList) {
            // Clears each record's entries before the single batch statement runs.
            if (!this.remoteCache(record))
                return 0;
        }
        return baseDao.batchUpdate(recordList);
    }


    @Override
    public int batchDelete(PK[] primaryKeys) {
        if (primaryKeys == null || primaryKeys.length == 0) {
            return 0;
        }

        //逐个删除
        for (PK t : primaryKeys) {
            if (!this.remoteCache(t))
                return 0;
        }

        return baseDao.batchDelete(primaryKeys);
    }

    @Override
    public T selectByPrimaryKey(PK primaryKey) {
        return this.selectByPrimaryKey(primaryKey, cacheExpired);
    }

    @Override
    public T selectByPrimaryKey(PK primaryKey, long cacheExpiredSecond) {
        if (primaryKey == null)
            throw new NullArgumentException("主键");
        // Inside an actual transaction the cache is neither read nor written, so the query sees
        // uncommitted writes and they never reach other callers.
        if (!TransactionSynchronizationManager.isActualTransactionActive())//非事务模式下走缓存
        {

            // With a zero or negative lifetime the lookup is skipped, so the call always reaches
            // the database.
            if (isUserCache == 1 && cacheExpiredSecond > 0) {
                Object obj = redisCacheUtil.get(cachselectByPrimaryKey + primaryKey);
                if (obj != null)
                    return (T) obj;
            }
        }
        T result = baseDao.selectByPrimaryKey(primaryKey);
        // Resolves to the primary-key overload because primaryKey has type PK, so the row is
        // stored under the same key read above.
        addCache(primaryKey, result, cacheExpiredSecond);
        return result;
    }


    @Override
    public List<T> getList(T record) {
        return this.getList(record, cacheExpired);
    }

    @Override
    public List<T> getList(T record, long cacheExpiredSecond) {
        if (!TransactionSynchronizationManager.isActualTransactionActive())//非事务模式下走缓存
        {
            // The key holds the filter's field values as JSON, so only equal filters share an entry.
            String key = this.cachgetList + JSON.toJSONString(record);//方法作为key

            if (isUserCache == 1 && cacheExpiredSecond > 0) {
                Object obj = redisCacheUtil.get(key);
                if (obj != null)
                    return (List<T>) obj;
            }
        }
        List<T> result = baseDao.getList(record);
        // Resolves to the List overload, which is more specific than the Object one, so the list
        // is stored under the getList prefix and linked into each row's key set.
        this.addCache(record, result, cacheExpiredSecond);
        return result;
    }


    @Override
    public int existsByEntity(T record) {
        return existsByEntity(record, cacheExpired);
    }

    /**
     * The lifetime is ignored: this always queries the DAO and never touches Redis.
     */
    @Override
    public int existsByEntity(T record, long cacheExpiredSecond) {
        return baseDao.existsByEntity(record);
    }


    @Override
    public int exists(PK primaryKey) {
        return exists(primaryKey, cacheExpired);
    }

    @Override
    public int exists(PK primaryKey, long cacheExpiredSecond) {
        if (!TransactionSynchronizationManager.isActualTransactionActive())//非事务模式下走缓存
        {
            if (isUserCache == 1 && cacheExpiredSecond > 0) {
                Object obj = redisCacheUtil.get(cachexists + primaryKey);
                if (obj != null)
                    return (Integer) obj;
            }
        }
        Integer result = baseDao.exists(primaryKey);
        // Written directly rather than through addCache, under the exists prefix that remoteCache
        // clears; unlike addCache, a result of 0 is cached too.
        if (result != null && isUserCache == 1 && cacheExpiredSecond > 0 && !TransactionSynchronizationManager.isActualTransactionActive())
            redisCacheUtil.set(cachexists + primaryKey, result, cacheExpiredSecond);
        return result;
    }


    @Override
    public T getSingle(T record) {
        return getSingle(record, cacheExpired);
    }

    @Override
    public T getSingle(T record, long cacheExpiredSecond) {
        if (!TransactionSynchronizationManager.isActualTransactionActive())//非事务模式下走缓存
        {
            if (isUserCache == 1 && cacheExpiredSecond > 0) {
                // Keyed by the filter as JSON, matching the key that addCache(T, Object, Long)
                // writes.
                Object obj = redisCacheUtil.get(cachsingle + JSON.toJSONString(record));
                if (obj != null)
                    return (T) obj;
            }
        }
        T result = baseDao.getSingle(record);
        // Resolves to the Object overload, which also links this entry into the found row's key
        // set.
        addCache(record, result, cacheExpiredSecond);
        return result;
    }


    /**
     * 验证值是否重复
     *
     * @param record
     * @param fieldName
     * @param fieldChinaName
     * @return errcode 为0则不重复，其他为失败
     */
    @Override
    public BaseJsonVo validateRepeat(T record, String fieldName, String fieldChinaName) {
        if (StringUtil.isEmpty(fieldName)) {
            return BaseJsonVo.error("fieldName不能为空");
        }
        PK pk = getPrimaryKey(record);
        Object fieldValue = BeanUtils.getFieldValue(record, fieldName);
        if (fieldValue == null) {
            return BaseJsonVo.error(fieldChinaName + "不能为空");
        }
        // Only an empty string is rejected here, so a value made of spaces reaches the query.
        if (StringUtil.isEmpty(fieldValue.toString())) {
            return BaseJsonVo.error(fieldChinaName + "不能为空");
        }
        // The record's own key is passed so its row is not counted, and it is null for a new
        // record; any count above 0 means another row already holds the value.
        int validate = baseDao.validateRepeat(pk, fieldName, fieldValue);
        if (validate > 0)
            return BaseJsonVo.error(fieldChinaName + "不允许重复：重复值：" + fieldValue.toString());
        return BaseJsonVo.success("验证成功");
    }


    /**
     * @param record
     * @param fieldNames
     * @return
     */
    @Override
    public BaseJsonVo validateRepeats(T record, String... fieldNames) {

        // Only a null array is rejected here.
        if (fieldNames == null) {
            return BaseJsonVo.error("fieldNames不能为空");
        }
        PK pk = getPrimaryKey(record);
        try {
            // Builds an empty probe of the record's runtime class through its no-arg constructor
            // and copies only the named fields into it, so getList filters on those fields alone.
            T tt = (T) record.getClass().newInstance();
            BeanUtils.beanCopy(record, tt, fieldNames);
            // Queries the DAO directly, so this check never reads a cached list.
            List<T> lst = baseDao.getList(tt);
            if (lst.size() > 0) {
                for (T t : lst) {
                    // Reads each match's key through the key field name the record reports; a
                    // match whose key equals the record's own is the record itself and is skipped.
                    Object o = BeanUtils.getFieldValue(t, getPrimaryKeyName(record));
                    if (pk != null && pk.equals(o))//pk跟主键一样说明是同一条记录
                    {

                    } else {
                        // The first other row ends the check; with fields name and code holding a
                        // and b, the message lists "name,code" and then "a,b".
                        return BaseJsonVo.error(String.join(",", fieldNames) + "不允许重复：重复值："
                                + Arrays.stream(fieldNames).map(f -> String.valueOf(BeanUtils.getFieldValue(record, f))).collect(Collectors.joining(",")));
                    }

                }
                return BaseJsonVo.success("验证成功");
            }
            return BaseJsonVo.success("验证成功");
        } catch (InstantiationException e) {
        } catch (IllegalAccessException e) {
        }
        // Reached only when the probe cannot be created; the caught exceptions are discarded.
        return BaseJsonVo.error("对象转换异常");
    }

    @Override
    public PageInfo<T> getPageList(int pageNum, int pageSize, T record) {
        // startPage binds paging to the next query on this thread; calling the DAO directly
        // ensures a query runs and fills page, so the returned list is not needed.
        Page<T> page = PageHelper.startPage(pageNum, pageSize);
        baseDao.getList(record);
        return page.toPageInfo();
    }


    @Override
    public PageInfo<T> getPageList(int pageNum, int pageSize, T record, String orderBy) {
        // orderBy is SQL ordering text such as "id desc".
        Page<T> page = PageHelper.startPage(pageNum, pageSize, orderBy);
        baseDao.getList(record);
        return page.toPageInfo();
    }


    /**
     * Null results are not cached, so a lookup for a missing key reaches the database every time.
     * Nothing read inside an actual transaction is cached, since it may yet roll back.
     */
    protected void addCache(PK primaryKey, Object result, Long cacheExpiredSecond) {
        // The key is the prefix plus the key's string form; for example, key 42 gives the class
        // name followed by _select_42.
        if (result != null && isUserCache == 1 && cacheExpiredSecond > 0 && !TransactionSynchronizationManager.isActualTransactionActive())
            redisCacheUtil.set(cachselectByPrimaryKey + primaryKey, result, cacheExpiredSecond);
    }

    /**
     * The cache entry is keyed by the filter's values as JSON, but the reverse link uses the result's
     * primary key, so an update to that row clears this entry.
     */
    protected void addCache(T record, Object result, Long cacheExpiredSecond) {
        if (result != null && isUserCache == 1 && cacheExpiredSecond > 0 && !TransactionSynchronizationManager.isActualTransactionActive()) {

            redisCacheUtil.set(cachsingle + JSON.toJSONString(record), result, cacheExpiredSecond);
            //关联主键关系
            PK pk = getPrimaryKey((T) result);
            // The link set lasts seven days (604800 seconds), whatever the entry's own lifetime.
            redisCacheUtil.setCacheSet(cachPrimaryKey2 + pk, 60 * 60 * 24 * 7L, cachsingle + JSON.toJSONString(record));

        }
    }

    protected void addCache(T record, List<T> result, Long cacheExpiredSecond) {
        // Empty lists are not cached, so an empty result is queried again on every call.
        if (result != null && result.size() > 0 && isUserCache == 1 && cacheExpiredSecond > 0 && !TransactionSynchronizationManager.isActualTransactionActive()) {
            //为了避免部分缓存不及时，记录数大于100条不缓存
            if (result.size() > 100)
                return;
            // Each row's key set gets this list key, so a write to any listed row clears it; a
            // 3-row list adds one link to each of 3 sets.
            redisCacheUtil.set(cachgetList + JSON.toJSONString(record), result, cacheExpiredSecond);

            for (T r : result) {
                PK pk = getPrimaryKey(r);
                redisCacheUtil.setCacheSet(cachPrimaryKey2 + pk, 60 * 60 * 24 * 7L, cachgetList + JSON.toJSONString(record));
            }

        }
    }


    /**
     * 删除主键相关的缓存：单个查询缓存、所有列表缓存以及通过 set 关联到该主键的缓存 key
     * 主键为空时只删除所有列表缓存
     * @param t
     * @return
     */
    protected boolean remoteCache(PK t) {
        if (isUserCache == 0)
            return true;
        try {
            // A keyless write can still change any list, which is why the list entries go even
            // without a key.
            if (null == t) {
                redisCacheUtil.removePattern(cachgetList); //删除所有列表缓存
                return true;
            }
            redisCacheUtil.remove(cachselectByPrimaryKey + t); //删除 selectByPrimaryKey缓存
            redisCacheUtil.remove(cachexists + t); //删除 exists缓存
            //删除所有 getList 缓存
            redisCacheUtil.removePattern(cachgetList);

            //删除 set 中关联该主键的所有缓存 key
            Set<String> keys = redisCacheUtil.getCacheSet(cachPrimaryKey2 + t);
            // The set itself is deleted only after the keys it names, and only when it held some.
            if(keys!=null&& keys.size()>0) {
                redisCacheUtil.remove(keys);
                redisCacheUtil.remove(cachPrimaryKey2 + t);//删除set 容器
            }

        } catch (Exception e) {
            // Redis errors are printed and swallowed and true is still returned, so the write
            // proceeds even if entries remain.
            e.printStackTrace();
        }
        return true;

    }


    /**
     * 取实体的主键并删除其相关缓存
     * @param entity
     * @return
     */
    protected boolean remoteCache(T entity) {
        PK pk = this.getPrimaryKey(entity);
        return remoteCache(pk);

    }

    /**
     * Calls the entity's public no-arg accessPrimaryKeyValue reflectively; a missing method, a
     * null entity or a failing call is printed and yields null, which callers treat as no key.
     */
    protected PK getPrimaryKey(T entity) {
        PK t = null;
        try {
            //获得实体类
            Method getMethod = entity.getClass().getMethod("accessPrimaryKeyValue", null);
            Object o = getMethod.invoke(entity, null);
            if (o != null) //有的实现不返回主键
                t = (PK) o;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }

    /**
     * Uses the same reflective pattern with accessPrimaryKeyName, which validateRepeats needs to
     * read each match's key field; returns null when that name is unavailable.
     */
    protected String getPrimaryKeyName(T entity) {
        String t = null;
        try {
            //获得实体类
            Method getMethod = entity.getClass().getMethod("accessPrimaryKeyName", null);
            Object o = getMethod.invoke(entity, null);
            if (o != null) //有的实现不返回主键
                t = (String) o;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return t;
    }
}
