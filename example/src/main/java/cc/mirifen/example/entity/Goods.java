/*
 * Goods row carried between the HTTP layer, the service and the mapper; besides plain accessors it
 * tells the generic service its key through accessPrimaryKeyValue and accessPrimaryKeyName, and
 * its value-based equals and hashCode make two filters with the same fields interchangeable.
 */
package cc.mirifen.example.entity;

import java.io.Serializable;
import java.util.Objects;

/**
 * 商品，表 t_goods
 */
public class Goods implements Serializable {

    /**
     * Null until an insert fills in the generated key.
     */
    private Long id;
    private String code;
    private String name;
    private Integer price;
    private Integer stock;

    /**
     * BaseService 取主键
     */
    public Long accessPrimaryKeyValue() {
        return id;
    }

    public String accessPrimaryKeyName() {
        return "id";
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public Integer getStock() {
        return stock;
    }

    public void setStock(Integer stock) {
        this.stock = stock;
    }

    /**
     * 作为查询条件时，相同条件得到相同的缓存键
     */
    @Override
    public boolean equals(Object o) {
        // instanceof also turns null and other types into false.
        if (!(o instanceof Goods)) {
            return false;
        }
        Goods g = (Goods) o;
        return Objects.equals(id, g.id) && Objects.equals(code, g.code) && Objects.equals(name, g.name)
                && Objects.equals(price, g.price) && Objects.equals(stock, g.stock);
    }

    @Override
    public int hashCode() {
        // Hashes the same five fields equals compares, so equal objects always hash alike.
        return Objects.hash(id, code, name, price, stock);
    }
}
