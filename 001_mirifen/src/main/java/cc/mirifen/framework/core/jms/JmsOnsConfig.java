/*
 * Holds the Spring-injected settings for the Aliyun ONS message clients: one credential pair, a
 * shared name-server address, and a topic, producer ID and consumer ID for each of the base,
 * region-order, timer, transaction and customer-track channels, plus one status string per
 * consumer channel. JmsServiceConfig reads these through the getters once, while it builds each
 * producer and consumer bean, so every client takes its values at startup. Customer track is the
 * only channel with its own address. Its keys, like two of the status flags, fall back to built-in
 * defaults when the property is absent.
 */
package cc.mirifen.framework.core.jms;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.stereotype.Component;

@Component
@RefreshScope
public class JmsOnsConfig {

    //阿里云ONS
    @Value("${aliyun_ons.accessKey}")
    private String accessKey;

    /**
     * Sent with accessKey as the AccessKey/SecretKey pair to every producer and consumer,
     * including the customer-track ones that use a different address.
     */
    @Value("${aliyun_ons.secretKey}")
    private String secretKey;

    //链接
    @Value("${aliyun_ons.addr}")
    private String addr;

    //基础的消息服务
    @Value("${aliyun_ons.topic_base}")
    private String topic_base;

    /**
     * The base producer ID and consumer ID feed the producer and baseConsumer beans; baseConsumer
     * subscribes to topic_base with every tag.
     */
    @Value("${aliyun_ons.producer_id_base}")
    private String producer_id_base;

    @Value("${aliyun_ons.consumer_id_base}")
    private String consumer_id_base;


    /**
     * Region-order settings serve the ordered clients: orderProducer uses the producer ID, and
     * orderConsumer subscribes to this topic with the ordered listener instead of the shared base
     * listener.
     */
    @Value("${aliyun_ons.topic_region_order}")
    private String topic_region_order;

    @Value("${aliyun_ons.producer_id_region_order}")
    private String producer_id_region_order;

    @Value("${aliyun_ons.consumer_id_region_order}")
    private String consumer_id_region_order;




    /**
     * The timer channel has its own topic and IDs, but its consumer shares the base listener, so
     * that listener receives base and timer messages alike.
     */
    @Value("${aliyun_ons.topic_timer}")
    private String topic_timer;

    @Value("${aliyun_ons.producer_id_timer}")
    private String producer_id_timer;

    @Value("${aliyun_ons.consumer_id_timer}")
    private String consumer_id_timer;


    /**
     * The transaction producer ID goes to the TransactionProducer, whose open transaction messages
     * are checked by LocalTransactionCheckerImpl; the consumer ID and topic go to transConsumer.
     */
    @Value("${aliyun_ons.topic_trans}")
    private String topic_trans;

    @Value("${aliyun_ons.producer_id_trans}")
    private String producer_id_trans;

    @Value("${aliyun_ons.consumer_id_trans}")
    private String consumer_id_trans;

    //消息队列GID_CustomerTrack
    @Value("${aliyun_ons.ons_addr_customer_track:http://onsaddr.mq-internet-access.mq-internet.aliyuncs.com:80}")
    private String ons_addr_customer_track;


    /**
     * Customer-track topic and IDs default to fixed names when unset, while the other channels'
     * placeholders carry no default. They pair with ons_addr_customer_track rather than addr.
     */
    @Value("${aliyun_ons.topic_customer_track:CustomerTrack}")
    private String topic_customer_track;

    @Value("${aliyun_ons.producer_id_customer_track:PID_CustomerTrack}")
    private String producer_id_customer_track;

    @Value("${aliyun_ons.consumer_id_customer_track:GID_CustomerTrack}")
    private String consumer_id_customer_track;


    // 消费者的状态
    @Value("${jms.messagequeue.cosumer.base.status}")
    private String messagequeueCosumerBaseStatus;


    /**
     * Each status flag is kept as raw text and is not checked here; the order, timer and trans
     * flags, like the base flag above, have no default.
     */
    @Value("${jms.messagequeue.cosumer.order.status}")
    private String messagequeueCosumerOrderStatus;

    @Value("${jms.messagequeue.cosumer.timer.status}")
    private String messagequeueCosumerTimerStatus;

    @Value("${jms.messagequeue.cosumer.trans.status}")
    private String messagequeueCosumerTransStatus;


    /**
     * The wechat flag defaults to the string 0 when its property is missing; JmsServiceConfig
     * reads none of the status getters itself.
     */
    @Value("${jms.messagequeue.cosumer.wechat.status:0}")
    private String messagequeueCosumerWechatStatus;


    /**
     * Also defaults to the string 0; the lowercase c after Cosumer carries into the getter and
     * setter names.
     */
    @Value("${jms.messagequeue.cosumer.customerTrack.status:0}")
    private String messagequeueCosumercustomerTrackStatus;

    /**
     * The shared name-server address, passed as NAMESRV_ADDR to every client except the two
     * customer-track ones.
     */
    public String getAddr() {
        return addr;
    }

    /**
     * Setters only change this instance; clients copy values when their beans are created, so a
     * later call does not reach running producers or consumers.
     */
    public void setAddr(String addr) {
        this.addr = addr;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getTopic_base() {
        return topic_base;
    }

    public void setTopic_base(String topic_base) {
        this.topic_base = topic_base;
    }

    public String getProducer_id_base() {
        return producer_id_base;
    }

    public void setProducer_id_base(String producer_id_base) {
        this.producer_id_base = producer_id_base;
    }

    public String getConsumer_id_base() {
        return consumer_id_base;
    }

    public void setConsumer_id_base(String consumer_id_base) {
        this.consumer_id_base = consumer_id_base;
    }

    public String getTopic_region_order() {
        return topic_region_order;
    }

    public void setTopic_region_order(String topic_region_order) {
        this.topic_region_order = topic_region_order;
    }

    public String getProducer_id_region_order() {
        return producer_id_region_order;
    }

    public void setProducer_id_region_order(String producer_id_region_order) {
        this.producer_id_region_order = producer_id_region_order;
    }

    public String getConsumer_id_region_order() {
        return consumer_id_region_order;
    }

    public void setConsumer_id_region_order(String consumer_id_region_order) {
        this.consumer_id_region_order = consumer_id_region_order;
    }

    public String getTopic_timer() {
        return topic_timer;
    }

    public void setTopic_timer(String topic_timer) {
        this.topic_timer = topic_timer;
    }

    public String getProducer_id_timer() {
        return producer_id_timer;
    }

    public void setProducer_id_timer(String producer_id_timer) {
        this.producer_id_timer = producer_id_timer;
    }

    public String getConsumer_id_timer() {
        return consumer_id_timer;
    }

    public void setConsumer_id_timer(String consumer_id_timer) {
        this.consumer_id_timer = consumer_id_timer;
    }

    public String getTopic_trans() {
        return topic_trans;
    }

    public void setTopic_trans(String topic_trans) {
        this.topic_trans = topic_trans;
    }

    public String getProducer_id_trans() {
        return producer_id_trans;
    }

    public void setProducer_id_trans(String producer_id_trans) {
        this.producer_id_trans = producer_id_trans;
    }

    public String getConsumer_id_trans() {
        return consumer_id_trans;
    }

    public void setConsumer_id_trans(String consumer_id_trans) {
        this.consumer_id_trans = consumer_id_trans;
    }

    /**
     * This address is used only by customerTrackProducer and customerTrackConsumer.
     */
    public String getOns_addr_customer_track() {
        return ons_addr_customer_track;
    }

    public void setOns_addr_customer_track(String ons_addr_customer_track) {
        this.ons_addr_customer_track = ons_addr_customer_track;
    }

    public String getTopic_customer_track() {
        return topic_customer_track;
    }

    public void setTopic_customer_track(String topic_customer_track) {
        this.topic_customer_track = topic_customer_track;
    }

    public String getProducer_id_customer_track() {
        return producer_id_customer_track;
    }

    public void setProducer_id_customer_track(String producer_id_customer_track) {
        this.producer_id_customer_track = producer_id_customer_track;
    }

    public String getConsumer_id_customer_track() {
        return consumer_id_customer_track;
    }

    public void setConsumer_id_customer_track(String consumer_id_customer_track) {
        this.consumer_id_customer_track = consumer_id_customer_track;
    }

    /**
     * Status getters return the raw property text; callers decide what each value means.
     */
    public String getMessagequeueCosumerBaseStatus() {
        return messagequeueCosumerBaseStatus;
    }

    public String getMessagequeueCosumerOrderStatus() {
        return messagequeueCosumerOrderStatus;
    }

    public String getMessagequeueCosumerTimerStatus() {
        return messagequeueCosumerTimerStatus;
    }

    public String getMessagequeueCosumerTransStatus() {
        return messagequeueCosumerTransStatus;
    }

    public void setMessagequeueCosumerBaseStatus(String messagequeueCosumerBaseStatus) {
        this.messagequeueCosumerBaseStatus = messagequeueCosumerBaseStatus;
    }

    public void setMessagequeueCosumerOrderStatus(String messagequeueCosumerOrderStatus) {
        this.messagequeueCosumerOrderStatus = messagequeueCosumerOrderStatus;
    }

    public void setMessagequeueCosumerTimerStatus(String messagequeueCosumerTimerStatus) {
        this.messagequeueCosumerTimerStatus = messagequeueCosumerTimerStatus;
    }

    public void setMessagequeueCosumerTransStatus(String messagequeueCosumerTransStatus) {
        this.messagequeueCosumerTransStatus = messagequeueCosumerTransStatus;
    }

    public String getMessagequeueCosumerWechatStatus() {
        return messagequeueCosumerWechatStatus;
    }

    public void setMessagequeueCosumerWechatStatus(String messagequeueCosumerWechatStatus) {
        this.messagequeueCosumerWechatStatus = messagequeueCosumerWechatStatus;
    }

    public String getMessagequeueCosumercustomerTrackStatus() {
        return messagequeueCosumercustomerTrackStatus;
    }

    public void setMessagequeueCosumercustomerTrackStatus(String messagequeueCosumercustomerTrackStatus) {
        this.messagequeueCosumercustomerTrackStatus = messagequeueCosumercustomerTrackStatus;
    }
}
