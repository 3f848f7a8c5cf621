/*
 * Holds a remitter's limit reply. The nested LimitAmounts keeps remaining, consumed and total as
 * strings, TransferModes keeps one string each for NEFT and IMPS, and status and code sit at the
 * top level. The classes expose setters only, so values are read through the public fields. Both
 * nested classes are static, so they are created without a RemitterLimit instance.
 */
package com.midadex.ipaydmr.model;

/**
 * limit and mode start null and are filled only through their setters, so readers must
 * check them before dereferencing.
 */
public class RemitterLimit {
    public static class TransferModes{
        public String neft;
        public String imps;

        public void setImps(String imps) {
            this.imps = imps;
        }

        public void setNeft(String neft) {
            this.neft = neft;
        }
    }

    public static class LimitAmounts{
        public String remaining;
        public String consumed;
        public String total;

        public void setConsumed(String consumed) {
            this.consumed = consumed;
        }

        public void setRemaining(String remaining) {
            this.remaining = remaining;
        }

        public void setTotal(String total) {
            this.total = total;
        }
    }

    public LimitAmounts limit;
    public TransferModes mode;
    public String status;
    public String code;

    public void setCode(String code) {
        this.code = code;
    }

    public void setLimit(LimitAmounts limit) {
        this.limit = limit;
    }

    public void setMode(TransferModes mode) {
        this.mode = mode;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
