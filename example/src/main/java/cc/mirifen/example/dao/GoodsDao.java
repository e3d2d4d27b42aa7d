/*
 * MyBatis mapper for goods: BaseDaoEx supplies the generic queries keyed by Long and filtered with
 * GoodsExample, and selectPublicList adds a list whose hidden fields GoodsPermission.hiddenFields
 * picks for the PUBLIC_LIST function id.
 */
package cc.mirifen.example.dao;

import cc.mirifen.example.entity.Goods;
import cc.mirifen.example.entity.GoodsExample;
import cc.mirifen.example.permission.GoodsPermission;
import cc.mirifen.framework.core.baseclass.BaseDaoEx;
import cc.mirifen.framework.core.permission.PermissionAop;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface GoodsDao extends BaseDaoEx<Goods, Long, GoodsExample> {

    /**
     * 对外公开的商品列表：权限类给出的字段被清成默认值
     */
    @PermissionAop(permissionClass = GoodsPermission.class, permissionFieldsMethod = "hiddenFields", funcId = GoodsPermission.PUBLIC_LIST)
    List<Goods> selectPublicList(Goods record);
}
