/*
 * Carries the four values an upload needs, bucket, policy, signature and url, all as strings. It
 * stores them as given, with no checking or encoding.
 */
package com.study.library.model;

/**
 * 又拍云上传签名
 */
public class SignatureInfo {

    private String bucket;
    private String policy;
    private String signature;
    private String url;

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getPolicy() {
        return policy;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
