/*
 * Holds the OSS endpoint, credentials, bucket and key prefix, all fixed by the constructor. The
 * class exposes no getters, so the values are reachable only by reading the fields directly.
 */
package cc.mirifen.framework.gatewaynewserver.util;

/**
 * 阿里云 OSS 配置
 */
public class AliOssVo {

    private final String endpoint;
    private final String accessKeyId;
    private final String accessKeySecret;
    private final String bucketName;
    private final String ossPrefix;

    public AliOssVo(String endpoint, String accessKeyId, String accessKeySecret, String bucketName, String ossPrefix) {
        this.endpoint = endpoint;
        this.accessKeyId = accessKeyId;
        this.accessKeySecret = accessKeySecret;
        this.bucketName = bucketName;
        this.ossPrefix = ossPrefix;
    }
}
