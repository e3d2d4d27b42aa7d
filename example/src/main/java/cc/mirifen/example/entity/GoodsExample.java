/*
 * Filter for the example queries, compared by value so two examples with the same fields are
 * equal.
 */
package cc.mirifen.example.entity;

import java.util.Objects;

/**
 * 商品的组合查询条件：名称包含、最低价格
 */
public class GoodsExample {

    /**
     * Matched as a substring: ban finds both banana and bandana.
     */
    private String nameLike;
    /**
     * A price of 3 fails a minimum of 10 while 30 passes.
     */
    private Integer minPrice;

    public String getNameLike() {
        return nameLike;
    }

    public void setNameLike(String nameLike) {
        this.nameLike = nameLike;
    }

    public Integer getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(Integer minPrice) {
        this.minPrice = minPrice;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof GoodsExample)) {
            return false;
        }
        GoodsExample e = (GoodsExample) o;
        return Objects.equals(nameLike, e.nameLike) && Objects.equals(minPrice, e.minPrice);
    }

    @Override
    public int hashCode() {
        return Objects.hash(nameLike, minPrice);
    }
}
