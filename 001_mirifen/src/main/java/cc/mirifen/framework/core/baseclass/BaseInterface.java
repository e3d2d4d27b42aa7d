package cc.mirifen.framework.core.baseclass;

import cc.mirifen.framework.common.vo.BaseJsonVo;

import com.github.pagehelper.PageInfo;

import java.io.Serializable;
import java.util.List;

/**
 * sql
 */
public interface BaseInterface<T, PK extends Serializable> {
    /**
     * 主键删除
     *
     * @param primaryKey
     * @return
     */
    public int deleteByPrimaryKey(PK primaryKey);

    /**
     * 保存
     *
     * @param record
     * @return
     */
    public int insert(T record);

    /**
     * 保存非空字段
     *
     * @param record
     * @return
     */
    public int insertSelective(T record);

    /**
     * 强制更新
     *
     * @param record
     * @return
     */
    public int insertOrUpdate(T record);

    /**
     * 通过主键查询
     *
     * @param primaryKey
     * @return
     */
    public T selectByPrimaryKey(PK primaryKey);

    /**
     * 因查询
     *
     * @param record
     * @return
     */
    public List<T> getList(T record);


    /**
     * 通过主键更新非空字段
     *
     * @param record
     * @return
     */
    public int updateByPrimaryKeySelective(T record);


    /**
     * 通过主键更新所欲字段
     *
     * @param record
     * @return
     */
    public int updateByPrimaryKey(T record);

    /**
     * 根据对象查询
     *
     * @param record
     * @return
     */
    public int existsByEntity(T record);

    /**
     * 根据主键查询
     *
     * @param primaryKey
     * @return
     */
    public int exists(PK primaryKey);

    /**
     * 查询一条记录
     *
     * @param record
     * @return
     */
    public T getSingle(T record);

    /**
     * 批量保存
     *
     * @param recordList
     * @return
     */
    public int batchInsert(java.util.List<T> recordList);

    /**
     * 批量忽略插入
     *
     * @param recordList
     * @return
     */
    public int batchInsertIgnore(java.util.List<T> recordList);

    /**
     * 批量更新
     *
     * @param recordList
     * @return
     */
    public int batchUpdate(java.util.List<T> recordList);

    /**
     * 批量删除
     *
     * @param primaryKeys
     * @return
     */
    public int batchDelete(PK[] primaryKeys);


    /**
     * 根据fieldName查询相关字段
     * value 必须有主键
     *
     * @param value
     * @param filter
     * @return
     */
    int updateByEntity(T value, T filter);

    /**
     * 数据增加
     * value  必须有主键
     *
     * @param value
     * @param filter
     * @return
     */
    int updatePlusByEntity(T value, T filter);

    /**
     * Clears that row's caches first, then adds onto the row named by the key's primary key.
     */
    int updatePlusByPrimaryKey(T key);

    /**
     * 根据fieldName查询相关字段
     *
     * @param value
     * @param filter
     * @return
     */
    int updateSubtractByEntity(T value, T filter);

    /**
     * Clears that row's caches first, then subtracts from the row named by the key's primary key.
     */
    int updateSubtractByPrimaryKey(T key);

    /**
     * 根据entity删除
     *
     * @param record
     * @return
     */
    int deleteByEntity(T record);

    /**
     * 通过主键查询
     *
     * @param primaryKey
     * @param cacheExpiredSecond 缓存失效时间
     * @return
     */
    public T selectByPrimaryKey(PK primaryKey, long cacheExpiredSecond);

    /**
     * 查询列表
     *
     * @param record
     * @param cacheExpiredSecond 缓存失效时间
     * @return
     */
    public List<T> getList(T record, long cacheExpiredSecond);

    /**
     * 根据对象查询
     *
     * @param record
     * @param cacheExpiredSecond 缓存失效时间
     * @return
     */
    public int existsByEntity(T record, long cacheExpiredSecond);

    /**
     * 根据主键查询
     *
     * @param primaryKey
     * @param cacheExpiredSecond 缓存失效时间
     * @return
     */
    public int exists(PK primaryKey, long cacheExpiredSecond);


    /**
     * 查询一条数据
     *
     * @param record
     * @param cacheExpiredSecond 缓存失效时间
     * @return
     */
    public T getSingle(T record, long cacheExpiredSecond);

    /**
     * 验证冲突
     * @param record
     * @param fieldName
     * @param fieldChinaName
     * @return errcode 为0则不重复，其他为失败
     */
    public BaseJsonVo validateRepeat(T record, String fieldName, String fieldChinaName);



    /**
     * pagehelper 公共查询
     * @param pageNum
     * @param pageSize
     * @param record selectmode
     * @return
     */
    public PageInfo<T> getPageList(int pageNum, int pageSize, T record);

    /**
     * 分页查询
     * @param pageNum
     * @param pageSize
     * @param record
     * @param orderBy order by id desc
     * @return
     */
    public PageInfo<T> getPageList(int pageNum, int pageSize, T record, String orderBy);

    /**
     * 联合验证重复 属性
     * @param record
     * @param fieldName
     * @return
     */
    public BaseJsonVo validateRepeats(T record, String ... fieldName);

}
