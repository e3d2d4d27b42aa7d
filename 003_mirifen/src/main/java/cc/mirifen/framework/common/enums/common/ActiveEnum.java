/*
 * Gives each tracked activity kind a string code from "1" to "17" and a name identical to the
 * constant's own identifier.
 */
package cc.mirifen.framework.common.enums.common;

public enum ActiveEnum {
    /**
     * Codes are strings, so they must be compared with equals. If they are sorted as text, "10"
     * comes before "2", so their numeric order is lost.
     */
    subscribe("1","subscribe"),
    unsubscribe("2","unsubscribe"),
    scanCode("3","scanCode"),
    getCashTicket("4","getCashTicket"),
    cashTicketExpire("5","cashTicketExpire"),
    memberUpgrade("6","memberUpgrade"),
    memberTaskComplate("7","memberTaskComplate"),
    addShoppingCart("8","addShoppingCart"),
    commitOrder("9","commitOrder"),
    paySuccess("10","paySuccess"),
    useAccountBalance("11","useAccountBalance"),
    useCashTicket("12","useCashTicket"),
    cancelOrder("13","cancelOrder"),
    returnCashTicket("14","returnCashTicket"),
    returnAccountBalance("15","returnAccountBalance"),
    deliverNotice("16","deliverNotice"),
    orderComplateNotice("17","orderComplateNotice")
    ;


    private String value;
    private String name;


    ActiveEnum(String value, String name) {
        this.value = value;
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    /**
     * Enum constants are single shared instances, so a setter call changes the value or name seen
     * by every user of that constant in the running JVM.
     */
    public void setValue(String value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
