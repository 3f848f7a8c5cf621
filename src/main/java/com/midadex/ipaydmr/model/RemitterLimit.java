package com.midadex.ipaydmr.model;

/**
 * recipient and remitter start null and are filled only through their setters, so readers must
 * check them before dereferencing.
 */
public class RemitterLimit {
    public static class TransferModes{
        public String mobile;
        public String name;

        public void setName(String name) {
            this.name = name;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }
    }

    public static class LimitAmounts{
        public String id;
        public String name;
        public String ifsc;

        public void setName(String name) {
            this.name = name;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIfsc(String ifsc) {
            this.ifsc = ifsc;
        }
    }

    public LimitAmounts recipient;
    public TransferModes remitter;
    public String txnId;
    public String referenceId;

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public void setRecipient(LimitAmounts recipient) {
        this.recipient = recipient;
    }

    public void setRemitter(TransferModes remitter) {
        this.remitter = remitter;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }
}
