package cc.mirifen.framework.core.baseclass;

import java.io.Serializable;
import java.util.List;

import org.apache.ibatis.annotations.Mapper;

/**
 * sql dao 访问层
 * @param <T>
 */
@Mapper
public interface BaseDaoEx<T,PK extends Serializable,Example> extends BaseDao<T, PK>{
    /**
     * 查询
     * @param example
     * @return
     */
    int countByExample(Example example);

    /**
     * 查询
     * @param example
     * @return
     */
    List<T> selectByExample(Example example);

}
