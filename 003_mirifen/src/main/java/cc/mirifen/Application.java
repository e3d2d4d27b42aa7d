/*
 * Prints eleven order numbers from OrderNoUtils.genId, all for the same input "123", to standard
 * output; main makes no call that starts the Spring application.
 */
package cc.mirifen;

import cc.mirifen.framework.common.utils.ids.OrderNoUtils;

import org.springframework.boot.autoconfigure.SpringBootApplication;

@SpringBootApplication
public class Application {
    public static void main(String[] args) throws InterruptedException {
        // Successive calls pass the same argument, so any difference between the printed ids comes
        // from genId itself.
        System.out.println(OrderNoUtils.genId("123"));
        System.out.println(OrderNoUtils.genId("123"));
        System.out.println(OrderNoUtils.genId("123"));
        System.out.println(OrderNoUtils.genId("123"));
        System.out.println(OrderNoUtils.genId("123"));
        System.out.println(OrderNoUtils.genId("123"));
        System.out.println(OrderNoUtils.genId("123"));
        System.out.println(OrderNoUtils.genId("123"));
        System.out.println(OrderNoUtils.genId("123"));
        System.out.println(OrderNoUtils.genId("123"));
        System.out.println(OrderNoUtils.genId("123"));

    }
}
