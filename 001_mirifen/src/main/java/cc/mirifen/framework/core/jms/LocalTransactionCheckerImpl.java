/*
 * Answers the broker's check on transaction messages whose local outcome is still open. It asks
 * the MessageBusinessInterface bean registered under the message tag whether the business work
 * committed.
 */
package cc.mirifen.framework.core.jms;

import cc.mirifen.framework.common.jms.MessageBusinessInterface;
import cc.mirifen.framework.common.utils.sign.HashUtil;

import com.aliyun.openservices.ons.api.Message;
import com.aliyun.openservices.ons.api.transaction.LocalTransactionChecker;
import com.aliyun.openservices.ons.api.transaction.TransactionStatus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 *  本地事务回查机制
 */
public class LocalTransactionCheckerImpl implements LocalTransactionChecker {

    private static final Logger log = LoggerFactory.getLogger("LocalTransactionCheckerImpl");

    private final Map<String,MessageBusinessInterface> messageBusinessInterfaceMap = new ConcurrentHashMap<>();


    /**
     * Copies the given map into its own ConcurrentHashMap; the no-argument constructor leaves it
     * empty, so every check then ends as Unknow.
     */
    @Autowired
    public LocalTransactionCheckerImpl (Map<String,MessageBusinessInterface> messageBusinessInterfaceMap){
        this.messageBusinessInterfaceMap.clear();
        messageBusinessInterfaceMap.forEach((k,v)->{
            this.messageBusinessInterfaceMap.put(k,v);
        });
    }

    public LocalTransactionCheckerImpl (){
    }

    @Override
    public TransactionStatus check(Message msg) {
        String msgId = msg.getMsgID();
        byte[] body = msg.getBody();
        HashUtil.crc32Code(body);
        // Unknow stays the result when no bean matches the tag or the bean throws, since both end
        // in the catch; true maps to commit and false to rollback.
        TransactionStatus transactionStatus = TransactionStatus.Unknow;
        try {
            boolean isCommit = messageBusinessInterfaceMap.get(msg.getTag()).checkbusinessService(msg);
            if(isCommit) {
                transactionStatus = TransactionStatus.CommitTransaction;
            } else {
                transactionStatus = TransactionStatus.RollbackTransaction;
            }
        } catch (Exception e){
            log.error("Message Id:{}", msgId, e);
        }
        log.warn("Message Id:{}transactionStatus:{}", msgId, transactionStatus.name());

        return transactionStatus;
    }
}
