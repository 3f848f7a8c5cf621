/*
 * Translates numeric response-code strings into uppercase message text by comparing the input
 * against each stored code in turn and returning the label of the match. Codes outside the table
 * return null.
 */
package com.midadex.config;

import android.app.Activity;
import android.content.Context;

public class ResponseCodeActivity extends Activity {

    // APPEASY RESPONSE ERROR MESSAGE DECLARE
    private static String SUCCESS = "1000";
    /**
     * Each code is a four-digit string; the sequence skips "1001" and "1012", so those inputs fall
     * through to null like any unknown code.
     */
    private static String LOGINFAILED = "1002";
    private static String ACCESSDENIED = "1003";
    private static String APINOTASSIGNED = "1004";
    private static String INVALIDMOBILENUMBER = "1005";
    private static String INVALIDAMOUNT = "1006";
    private static String DUPLICATEREQID = "1007";
    private static String NETWORKERROR = "1008";
    private static String FREQUESTRECHARGE = "1009";
    private static String RECHARGEPENDING = "1010";
    private static String INTERNALERROR = "1011";
    private static String OPERATORDOWN = "1013";
    private static String REFUND = "1014";
    private static String INSUFFICIENTBALANCE = "1015";
    private static String INSUFFICIENTMINIMUMBALANCE = "1016";
    private static String REFUNDDECLINED = "1017";

    /**
     * Comparison is exact and case-sensitive through String.equals, so " 1000" with a leading
     * space returns null, and a null argument throws NullPointerException because equals is called
     * on it.
     */
    public static String getResponseMessage(Context c, String errormessage){
        String message=null;
        // Checks run top to bottom, and since the codes are distinct, at most one branch can
        // match.
        if(errormessage.equals(SUCCESS)){
            message="SUCCESS";
            return  message;
        }else if(errormessage.equals(LOGINFAILED)){
            message="LOGIN FAILED";
            return  message;
        }else if(errormessage.equals(ACCESSDENIED)){
            message="ACCESS DENIED";
            return  message;
        }else if(errormessage.equals(APINOTASSIGNED)){
            message="API NOT ASSIGNED";
            return  message;
        }else if(errormessage.equals(INVALIDMOBILENUMBER)){
            message="INVALID MOBILE NUMBER";
            return  message;
        }else if(errormessage.equals(INVALIDAMOUNT)){
            message="INVALID AMOUNT";
            return  message;
        }else if(errormessage.equals(DUPLICATEREQID)){
            message="DUPLICATE REQID";
            return  message;
        }else if(errormessage.equals(NETWORKERROR)){
            message="NETWORK ERROR";
            return  message;
        }else if(errormessage.equals(FREQUESTRECHARGE)){
            message="FREQUEST RECHARGE";
            return  message;
        }else if(errormessage.equals(RECHARGEPENDING)){
            message="RECHARGE PENDING";
            return  message;
        }else if(errormessage.equals(INTERNALERROR)){
            message="INTERNAL ERROR";
            return  message;
        }else if(errormessage.equals(OPERATORDOWN)){
            message="OPERATOR DOWN";
            return  message;
        }else if(errormessage.equals(REFUND)){
            message="REFUND";
            return  message;
        }else if(errormessage.equals(INSUFFICIENTBALANCE)){
            message="INSUFFICIENT BALANCE";
            return  message;
        }else if(errormessage.equals(INSUFFICIENTMINIMUMBALANCE)){
            message="INSUFFICIENT MINIMUM BALANCE";
            return  message;
        }else if(errormessage.equals(REFUNDDECLINED)){
            message="REFUND DECLINED";
            return  message;
        }else{
            // Reached for any unmatched code and returns the still-null message, so callers must
            // handle null; for example "1012" yields null.
            return  message;
        }
    }
}
