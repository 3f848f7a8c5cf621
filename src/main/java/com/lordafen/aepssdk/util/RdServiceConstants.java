/*
 * Holds the RD service INFO and CAPTURE intent actions, the PID options extra key, numeric codes,
 * and the extra keys the SDK's screens pass between each other. Every value is a public static
 * field that is not final, so callers may read it directly or through the INSTANCE getters, which
 * return the same static values, and any assignment changes it for all readers. IntentExtras
 * groups the extra names, which sender and receiver must share for a value to arrive.
 */
package com.lordafen.aepssdk.util;

public final class RdServiceConstants {

    public static String infoAction = "in.gov.uidai.rdservice.fp.INFO";
    public static String captureAction = "in.gov.uidai.rdservice.fp.CAPTURE";
    /**
     * Key under which PID options are put on the intent sent to the RD service.
     */
    public static String pidOptionsKey = "PID_OPTIONS";
    public static int infoErrorCode  = 10201;
    public static int captureErrorCode  = 11201;
    public static int captureFailCode  = 11202;
    public static int pidVersion  = 310;
    /**
     * Besides its name here, LocationHelper uses this value as the request code for the location
     * settings dialog.
     */
    public static int pidTimeout  = 312;
    /**
     * Shared instance through which the getters are called; the getters add nothing beyond reading
     * the static fields.
     */
    public static final RdServiceConstants INSTANCE = new RdServiceConstants();

    public final String getCaptureAction() {
        return this.captureAction;
    }

    public final String getInfoAction() {
        return infoAction;
    }

    public final int getInfoErrorCode() {
        return this.infoErrorCode;
    }

    public final int getPidVersion() {
        return this.pidVersion;
    }

    public final int getCaptureFailCode() {
        return this.captureFailCode;
    }

    public final int getCaptureErrorCode() {
        return this.captureErrorCode;
    }

    /**
     * String keys for Intent extras; a value put under one of these keys is read back only with
     * the same key.
     */
    public static final class IntentExtras {
        public static String miniStatementData = "mini_statement_data";
        public static String action = "action";
        public static String message = "message";

        public static String deviceName = "deviceName";
        public static String selectedMode = "selectedMode";
        public static String selectedBank = "selectedBank";

        public static String customerMobile = "customerMobile";
        public static String customerAadhar = "customerAadhar";
        public static String enteredAmount = "enteredAmount";
        public static String transactionType = "transactionType";

        public static String processSuccessMessage = "processSuccessMessage";
        public static String processCancelMessage = "processCancelMessage";
        public static String processTransactionType = "processTransactionType";

        /**
         * Shared instance for calling the IntentExtras getters, which return the static keys
         * above.
         */
        public static final IntentExtras INSTANCE = new IntentExtras();

        public final String getAction() {
            return this.action;
        }

        public final String getCustomerAadhar() {
            return customerAadhar;
        }

        public final String getCustomerMobile() {
            return customerMobile;
        }

        public final String getEnteredAmount() {
            return enteredAmount;
        }

        public final String getMessage() {
            return this.message;
        }

        public final String getMiniStatementData() {
            return this.miniStatementData;
        }

        public final String getProcessCancelMessage() {
            return this.processCancelMessage;
        }

        public final String getProcessSuccessMessage() {
            return processSuccessMessage;
        }

        public final String getProcessTransactionType() {
            return this.processTransactionType;
        }

        public final String getSelectedBank() {
            return this.selectedBank;
        }

        public final String getDeviceName() {
            return deviceName;
        }


        public final String getSelectedMode() {
            return selectedMode;
        }


        public final String getTransactionType() {
            return transactionType;
        }

    }

}
