/*
 * Exposes GoodsService over HTTP, each method passing its arguments straight through and returning
 * the service's result as the response. Records, filters, id arrays and examples come from the
 * JSON request body, while single ids, field names, paging values and the sort clause come from
 * request parameters; caching, key generation and field hiding all happen in the service and
 * mapper.
 */
package cc.mirifen.example.api;

import cc.mirifen.example.entity.Goods;
import cc.mirifen.example.entity.GoodsExample;
import cc.mirifen.example.service.GoodsService;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import com.github.pagehelper.PageInfo;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 商品接口：每个 BaseService 调用一个地址，条件与数据以 JSON 请求体传入
 */
@RestController
@RequestMapping("goods")
public class GoodsApi {

    @Autowired
    private GoodsService goodsService;

    /**
     * Returns the same object it was given, which the insert fills with its generated id, so the
     * caller learns the new key.
     */
    @RequestMapping("insert")
    public Goods insert(@RequestBody Goods goods) {
        goodsService.insert(goods);
        return goods;
    }

    @RequestMapping("get")
    public Goods get(Long id) {
        return goodsService.selectByPrimaryKey(id);
    }

    @RequestMapping("list")
    public List<Goods> list(@RequestBody Goods filter) {
        return goodsService.getList(filter);
    }

    @RequestMapping("single")
    public Goods single(@RequestBody Goods filter) {
        return goodsService.getSingle(filter);
    }

    /**
     * Answers 1 when a row with that id exists and 0 when none does.
     */
    @RequestMapping("exists")
    public int exists(Long id) {
        return goodsService.exists(id);
    }

    /**
     * Only fields set in the body are written; a body with just id and price changes the price and
     * keeps the name.
     */
    @RequestMapping("update")
    public int update(@RequestBody Goods goods) {
        return goodsService.updateByPrimaryKeySelective(goods);
    }

    @RequestMapping("delete")
    public int delete(Long id) {
        return goodsService.deleteByPrimaryKey(id);
    }

    @RequestMapping("batchInsert")
    public int batchInsert(@RequestBody List<Goods> goods) {
        return goodsService.batchInsert(goods);
    }

    @RequestMapping("batchUpdate")
    public int batchUpdate(@RequestBody List<Goods> goods) {
        return goodsService.batchUpdate(goods);
    }

    @RequestMapping("batchDelete")
    public int batchDelete(@RequestBody Long[] ids) {
        return goodsService.batchDelete(ids);
    }

    /**
     * fieldName names the property checked for a duplicate, and fieldChinaName is the label used
     * in the returned message.
     */
    @RequestMapping("validateRepeat")
    public BaseJsonVo validateRepeat(@RequestBody Goods goods, String fieldName, String fieldChinaName) {
        return goodsService.validateRepeat(goods, fieldName, fieldChinaName);
    }

    @RequestMapping("validateRepeats")
    public BaseJsonVo validateRepeats(@RequestBody Goods goods, String[] fieldNames) {
        return goodsService.validateRepeats(goods, fieldNames);
    }

    /**
     * Without orderBy the overload taking no sort clause is used; pages count from 1, so pageNum 2
     * with pageSize 3 returns the fourth to sixth rows.
     */
    @RequestMapping("page")
    public PageInfo<Goods> page(@RequestBody Goods filter, int pageNum, int pageSize, String orderBy) {
        return orderBy == null ? goodsService.getPageList(pageNum, pageSize, filter) : goodsService.getPageList(pageNum, pageSize, filter, orderBy);
    }

    @RequestMapping("selectByExample")
    public List<Goods> selectByExample(@RequestBody GoodsExample example) {
        return goodsService.selectByExample(example);
    }

    @RequestMapping("countByExample")
    public int countByExample(@RequestBody GoodsExample example) {
        return goodsService.countByExample(example);
    }

    /**
     * Same filter as list, but price and stock come back as default values.
     */
    @RequestMapping("publicList")
    public List<Goods> publicList(@RequestBody Goods filter) {
        return goodsService.selectPublicList(filter);
    }
}
