package cc.mirifen.framework.core.baseclass;

import java.io.Serializable;
import java.util.List;

/**
 * sql dao 访问层
 *
 * @param <T>
 */
public interface BaseInterfaceEx<T, PK extends Serializable, Example> extends BaseInterface<T, PK>{
    /**
     * 查询
     *
     * @param example
     * @return
     */
    int countByExample(Example example);

    /**
     * 查询
     *
     * @param example
     * @return
     */
    List<T> selectByExample(Example example);

}
