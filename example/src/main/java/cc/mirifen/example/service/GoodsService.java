/*
 * Goods service built on BaseServiceEx's generic reads, writes and checks, adding the
 * permission-filtered public list from GoodsDao and a total count for the scheduled job.
 */
package cc.mirifen.example.service;

import cc.mirifen.example.dao.GoodsDao;
import cc.mirifen.example.entity.Goods;
import cc.mirifen.example.entity.GoodsExample;
import cc.mirifen.framework.core.baseclass.BaseServiceEx;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class GoodsService extends BaseServiceEx<Goods, Long, GoodsExample> {

    @Autowired
    private GoodsDao goodsDao;

    public List<Goods> selectPublicList(Goods record) {
        return goodsDao.selectPublicList(record);
    }

    /**
     * 定时任务调用：商品总数
     */
    public int countAll() {
        // An example with no conditions counts every row.
        return countByExample(new GoodsExample());
    }
}
