package cc.mirifen.framework.core.baseclass;

import java.io.Serializable;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * sql dao 访问层
 * @param <T>
 */
@Mapper
public interface BaseDao<T,PK extends Serializable> {
    /**
     *主键删除
     * @param primaryKey
     * @return
     */
    public int deleteByPrimaryKey(PK primaryKey);

    /**
     * 保存
     * @param record
     * @return
     */
    public int insert(T record);

    /**
     * 保存非空字段
     * @param record
     * @return
     */
    public int insertSelective(T record);

    /**
     * 强制更新
     * @param record
     * @return
     */
    public int insertOrUpdate(T record);

    /**
     * 通过主键查询
     * @param primaryKey
     * @return
     */
    public T selectByPrimaryKey(PK primaryKey);

    /**
     * 因查询
     * @param record
     * @return
     */
    public List<T> getList(T record);


    /**
     * 通过主键更新非空字段
     * @param record
     * @return
     */
    public int updateByPrimaryKeySelective(T record);


    /**
     * 通过主键更新所欲字段
     * @param record
     * @return
     */
    public int updateByPrimaryKey(T record);

    /**
     * 根据对象查询
     * @param record
     * @return
     */
    public int existsByEntity(T record);

    /**
     * 根据主键查询
     * @param primaryKey
     * @return
     */
    public int exists(PK primaryKey);


    /**
     * 查询一条记录
     * @param record
     * @return
     */
    public T getSingle(T record);

    /**
     * 批量保存
     * @param recordList
     * @return
     */
    public int batchInsert(@Param("recordList") java.util.List<T> recordList);

    /**
     * 批量忽略插入
     * @param recordList
     * @return
     */
    public int batchInsertIgnore(@Param("recordList") java.util.List<T> recordList);

    /**
     * 批量更新
     * @param recordList
     * @return
     */
    public int batchUpdate(@Param("recordList") java.util.List<T> recordList);

    /**
     * 批量删除
     * @param primaryKeys
     * @return
     */
    public int batchDelete(@Param("ids") PK[] primaryKeys);


    /**
     * 根据fieldName查询相关字段
     * @param value
     * @param filter
     * @return
     */
    int updateByEntity(@Param("value")T value, @Param("filter")T filter);

    /**
     * 数据增加
     * @param value
     * @param filter
     * @return
     */
    int updatePlusByEntity(@Param("value")T value, @Param("filter")T filter);

    /**
     * Adds the given values onto the row named by the key's primary key; returns the number of
     * rows affected.
     */
    int updatePlusByPrimaryKey(T key);

    /**
     * 根据fieldName查询相关字段
     * @param value
     * @param filter
     * @return
     */
    int updateSubtractByEntity(@Param("value")T value, @Param("filter")T filter);

    /**
     * Returns the number of rows affected.
     */
    int updateSubtractByPrimaryKey(T key);

    /**
     * 根据entity删除
     * @param record
     * @return
     */
    int deleteByEntity(T record);

	 /**
     * 验证唯一键
     *
     * @param primaryKey 主键，用于修改值时排除自己修改重复报错（不传主键用于新增）
     * @param fieldName
     * @param fieldValue
     * @return
     */
    int validateRepeat(@Param("primaryKey") PK primaryKey,@Param("fieldName") String fieldName,  @Param("fieldValue")Object fieldValue);
}
