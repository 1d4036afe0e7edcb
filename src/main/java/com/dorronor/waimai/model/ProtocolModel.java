/*
 * Envelope plus data. The links are null when the answer has no data object or omits a key.
 */
package com.dorronor.waimai.model;

/**
 * The answer to "client/data/protocol": the user agreement and privacy links.
 */
public class ProtocolModel {
    public String error;
    public DataBean data;

    public static class DataBean {
        public String protocol;
        public String privacy_policy;
        public String privacy_protocol;
    }
}
