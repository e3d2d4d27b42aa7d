/*
 * Local transaction for orderPay messages: the body is deserialized to its parameter map,
 * execbusinessService decides at send time and checkbusinessService answers a later check.
 */
package cc.mirifen.example.jms;

import cc.mirifen.framework.common.jms.MessageBusinessInterface;
import cc.mirifen.framework.common.utils.ids.Serializer;

import com.aliyun.openservices.ons.api.Message;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * tag 为 orderPay 的事务消息的本地事务：参数 decision 为 commit 提交、rollback 回滚，其他值不作决定（之后由回查决定）；
 * 回查时参数 check 为 commit 提交，否则回滚
 */
@Component("orderPay")
public class OrderPayBusiness implements MessageBusinessInterface {

    private static final Logger log = LoggerFactory.getLogger(OrderPayBusiness.class);

    @Override
    public boolean execbusinessService(Message mg) {
        Object decision = params(mg).get("decision");
        log.info("orderPay execute key={} decision={}", mg.getKey(), decision);
        // commit returns true and rollback false; a missing decision also falls through to the
        // exception.
        if ("commit".equals(decision) || "rollback".equals(decision)) {
            return "commit".equals(decision);
        }
        throw new IllegalStateException("本地事务未决：" + mg.getKey());
    }

    @Override
    public boolean checkbusinessService(Message mg) {
        Object check = params(mg).get("check");
        log.info("orderPay check key={} check={}", mg.getKey(), check);
        // Any value but commit, including none, rolls back.
        return "commit".equals(check);
    }

    private static Map<String, Object> params(Message mg) {
        // The body must hold a serialized map, or the cast fails.
        return (Map<String, Object>) Serializer.deserialize(mg.getBody());
    }
}
