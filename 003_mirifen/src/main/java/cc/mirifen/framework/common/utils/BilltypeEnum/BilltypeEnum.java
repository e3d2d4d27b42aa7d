package cc.mirifen.framework.common.utils.BilltypeEnum;

/**
 * Each constant carries a string code equal to its constant name in lower case, e.g. SA_ORDER
 * holds "sa_order".
 */
public enum BilltypeEnum {
    SA_ORDER("sa_order"),//订货
    SA_DISPATCH("sa_dispatch"),//调拨
    SA_SELL_IN("sa_sell_in"),//代销入
    SA_SELL_OUT("sa_sell_out"),//代销出
    SA_INVOICE("sa_invoice"),//销售发票
    PU_PLAN("pu_plan"),//物料需求计划
    PU_ORDER("pu_order"),//采购入库单
    PU_STOCK_IN("pu_stock_in"),//采购暂估入库
    PU_STOCK_OUT("pu_stock_out"),//采购暂估退货
    PU_INVOICE("pu_invoice"),//采购发票
    ARP_RECEIPT("arp_receipt"),//应收单
    ARP_PAYMENT("arp_payment"),//应付单
    IC_QT_OUT("ic_qt_out"),//材料其他出库单
    IC_QT_PUT("ic_qt_put"),//材料其他入库单
    IC_CL_OUT("ic_cl_out"),//成品其他出库单
    IC_CL_PUT("ic_cl_put"),//成品其他入库单
    SA_TRANSPORT("sa_transport"),//成品自提发货
    IC_DBD("ic_dbd"),//调拨单
    IC_CHECK_INVENTORY("ic_check_inventory"),//盘点单
    IC_INIT_INVENTORY("ic_init_inventory");//初始库存
    /**
     * Read through getName. Enum name() still gives the uppercase constant, not this code.
     */
    private String name;

    BilltypeEnum(String name){
        this.name=name;
    }

    public String getName() {
        return name;
    }

}
