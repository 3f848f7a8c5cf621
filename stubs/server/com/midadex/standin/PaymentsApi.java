/*
 * Backend stand-in: the add-money, UPI, payment-gateway and AEPS calls.
 *
 * Add money: every order (UPI, Razorpay, PayU, Paytm) is a row of "pgorders" {orderid, uid, gateway,
 * type main|dmr, amt, apitoken, vpa, paid, status}. An order is paid only when its gateway says so:
 * a UPI order when money reaches its own VPA (upiPay, the UPI network a test's UPI app uses), a
 * Razorpay order when the payment's signature checks out under the merchant secret, a PayU or Paytm
 * order when the gateway posts its success to the merchant callback. The first confirmation of a
 * paid order credits the order's own amount to the wallet of its type; later ones change nothing.
 * QR/UPI payments out of the wallet go to "vpatransfers"; payees are in the seed "upipayees".
 * AEPS: Eko KYC by OTP and the Eko gateway start; the AEPS SDK's initiate/process calls work on the
 * customers' bank accounts of the seed "aepsaccounts" and record "aepstxns" (the report's rows;
 * a seed row's "daysago" dates it that many days before today).
 */
package com.midadex.standin;

import static com.midadex.standin.ReportApi.num;
import static com.midadex.standin.Store.find;
import static com.midadex.standin.Store.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class PaymentsApi {

    static final String V5 = AccountApi.V5;
    static final String HOST = "https://www.retailhub.example";
    /** The merchant's Razorpay key secret (the keys are razorpay_key / razorpay_key_dmr of the profile). */
    public static final String RAZORPAY_SECRET = "rzp_standin_secret";
    static final String PAYU_KEY = "payu_standin_key", PAYU_SALT = "payu_standin_salt";
    static final String NO_SESSION = "Session expired, please login again";
    static final String UPI_CALLBACK = "/ws/upinative/callback", UPI_SDK_CALLBACK = "/ws/upinative/callback_v5";
    static final String PAYTM_CALLBACK = "/integrations/PayTM/callbackpg.ashx";

    private PaymentsApi() {
    }

    static void register(StandInServer s) {
        s.route(V5 + "generatororderupinative_v5", PaymentsApi::upiOrderV5);
        for (String v : new String[]{"v3", "v6", "mg"}) {
            s.route(V5 + "generatororderupinative_" + v, c -> upiOrder(c, "upi_" + v));
        }
        s.route(UPI_CALLBACK, PaymentsApi::upiCallback);
        s.route(UPI_SDK_CALLBACK, PaymentsApi::upiSdkCallback);
        s.route(V5 + "generatororderrazorpay", PaymentsApi::razorpayOrder);
        s.route("/integrations/Razorpay/razorpay.ashx", PaymentsApi::razorpayCallback);
        s.route(V5 + "generatororderpayumoney", PaymentsApi::payuOrder);
        s.route("/ws/getPayUData", PaymentsApi::payuHash);
        s.route("/integrations/PayUMoney/callbackPayUSuccess.ashx", c -> payuCallback(c, true));
        s.route("/integrations/PayUMoney/callbackPayUFail.ashx", c -> payuCallback(c, false));
        s.route(V5 + "getpaytmpgcharges", PaymentsApi::paytmCharges);
        s.route(V5 + "paytmchecksum", c -> paytmOrder(c, false));
        s.route(V5 + "paytmchecksumupiintent", c -> paytmOrder(c, true));
        s.route(PAYTM_CALLBACK, PaymentsApi::paytmCallback);
        s.route("/integrations/PayTM/callbackpgapp.ashx", PaymentsApi::paytmStatus);
        s.route(V5 + "generatemyqr_razorpay", c -> myQr(c, false));
        s.route(V5 + "generatemyqr_icici", c -> myQr(c, true));
        s.route("/ws/dmt/verifyupi", PaymentsApi::verifyUpi);
        s.route(V5 + "vpatransfer", PaymentsApi::vpaTransfer);
        s.route("/ws/ekokyc/RequestOTP", PaymentsApi::ekoKycOtp);
        s.route("/ws/ekokyc/VerifyUser", PaymentsApi::ekoKycVerify);
        s.route(V5 + "initiateekoaeps", PaymentsApi::initiateEkoAeps);
        s.route(V5 + "getaeptxns", PaymentsApi::aepsTxns);
        s.route(V5 + "initiateipayaeps", PaymentsApi::initiateAeps);
        s.route(V5 + "processaeps", PaymentsApi::processAeps);
    }

    // ---- for tests: the world outside the backend ----

    /**
     * The UPI network: a UPI app paid amount to vpa. Money paid to an order's VPA pays the order
     * (the backend learns it from its bank); money paid to a retailer's QR (rh<uid>[d]@standin)
     * goes straight to its main [DMR] wallet. Returns the UPI app's answer text, as UPI apps hand
     * it back ("txnId=..&responseCode=00&Status=SUCCESS&txnRef=..").
     */
    public static String upiPay(StandInServer s, String vpa, String amount) {
        synchronized (s.store) {
            java.util.regex.Matcher qr = java.util.regex.Pattern.compile("rh(\\d+)(d?)@standin").matcher(vpa);
            if (qr.matches() && s.store.user(qr.group(1)) != null && num(amount).signum() > 0) {
                // a retailer's own QR: the money goes to the wallet the QR was made for
                s.store.user(qr.group(1)).credit(qr.group(2).isEmpty() ? "balance" : "dmrbalance", num(amount));
                return "txnId=UPI" + s.store.nextId() + "&responseCode=00&Status=SUCCESS&txnRef=";
            }
            JsonObject o = find(s.store.table("pgorders"), "vpa", vpa);
            if (o == null || num(amount).compareTo(num(str(o, "amt"))) != 0) {
                return "txnId=&responseCode=ZM&Status=FAILURE&txnRef=";
            }
            o.addProperty("paid", true);
            return "txnId=UPI" + s.store.nextId() + "&responseCode=00&Status=SUCCESS&txnRef=" + str(o, "orderid");
        }
    }

    /** The signature Razorpay gives a payment of an order: hex HMAC-SHA256 of "order|payment" under the key secret. */
    public static String razorpaySignature(String orderId, String paymentId, String secret) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return hex(mac.doFinal((orderId + "|" + paymentId).getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- orders ----

    /** A new order of the signed-in user after the amount checks, or the FAILED answer (in "error"). */
    static JsonObject newOrder(StandInServer.Call c, Store.User u, String gateway, String type, String amt, String min, String max) {
        JsonObject o = new JsonObject();
        BigDecimal a = num(amt);
        if (a.signum() <= 0) return error("Invalid amount");
        if (a.compareTo(num(min)) < 0) return error("Minimum amount is " + min);
        if (a.compareTo(num(max)) > 0) return error("Maximum amount is " + max);
        if (!type.equals("main") && !type.equals("dmr")) return error("Invalid wallet type");
        long id = c.store.nextId();
        o.addProperty("orderid", (gateway.startsWith("upi") ? "UPI" : gateway.equals("razorpay") ? "order_" : gateway.toUpperCase(Locale.ROOT)) + id);
        o.addProperty("uid", u.uid());
        o.addProperty("gateway", gateway);
        o.addProperty("type", type);
        o.addProperty("amt", a.setScale(2, RoundingMode.HALF_UP).toPlainString());
        o.addProperty("apitoken", c.p("apiToken"));
        o.addProperty("vpa", "retailhub." + id + "@standin");
        o.addProperty("paid", false);
        o.addProperty("status", "PENDING");
        o.addProperty("timestamp", Store.now());
        c.store.table("pgorders").add(o);
        return o;
    }

    static String limit(Store.User u, String key, String otherwise) {
        return u.get(key).isEmpty() ? otherwise : u.get(key);
    }

    /**
     * Settles an order the gateway confirmed: the first time, its amount goes to its wallet. The
     * answer names the credit, or why nothing was credited.
     */
    static JsonObject settle(Store store, JsonObject o) {
        if (o == null) return AccountApi.status("FAILED", "Order not found");
        if (str(o, "status").equals("SUCCESS")) return AccountApi.status("FAILED", "Order " + str(o, "orderid") + " already processed");
        if (!o.get("paid").getAsBoolean()) {
            o.addProperty("status", "FAILED");
            return AccountApi.status("FAILED", "Payment not received for order " + str(o, "orderid"));
        }
        Store.User u = store.user(str(o, "uid"));
        String type = str(o, "type");
        u.credit(type.equals("dmr") ? "dmrbalance" : "balance", num(str(o, "amt")));
        o.addProperty("status", "SUCCESS");
        return AccountApi.status("SUCCESS", "Rs " + str(o, "amt") + " added to " + (type.equals("dmr") ? "DMR" : "Main")
                + " wallet, order " + str(o, "orderid"));
    }

    // ---- UPI ----

    /** The UPI helper's order (JSON body ApiToken, Amt, Type...) or, posted as a form, the UPI intent screen's. */
    static Object upiOrderV5(StandInServer.Call c) {
        if (!c.body.trim().startsWith("{")) return upiOrder(c, "upi_v5");
        JsonObject req = JsonParser.parseString(c.body).getAsJsonObject();
        String token = str(req, "ApiToken");
        Store.User u = c.store.userByToken(token);
        JsonObject answer = new JsonObject();
        if (u == null) return sdkStatus(answer, "FAILED", NO_SESSION);
        c.form.put("apiToken", token);
        String type = str(req, "Type").isEmpty() ? "main" : str(req, "Type");
        JsonObject o = newOrder(c, u, "upi_sdk", type, str(req, "Amt"), limit(u, "pgupinativeminamt", "10"), limit(u, "pgupinativemaxamt", "50000"));
        if (o.has("error")) return sdkStatus(answer, "FAILED", str(o, "error"));
        o.addProperty("sdkamt", str(req, "Amt"));
        sdkStatus(answer, "SUCCESS", "Order created");
        answer.addProperty("orderId", str(o, "orderid"));
        answer.addProperty("hash", sha512(token + "|" + str(o, "orderid")));
        JsonObject intent = new JsonObject();
        JsonArray pa = new JsonArray();
        pa.add(str(o, "vpa"));
        intent.add("pa", pa);
        intent.addProperty("pn", "Retail Hub");
        intent.addProperty("tn", "Wallet load " + str(o, "orderid"));
        answer.add("intentParams", intent);
        answer.addProperty("callback", HOST + UPI_SDK_CALLBACK);
        return answer;
    }

    static JsonObject sdkStatus(JsonObject o, String code, String message) {
        o.addProperty("statusCode", code);
        o.addProperty("status", message);
        return o;
    }

    /** apiToken, type, amt: an order paid by any UPI app through its deeplink. */
    static Object upiOrder(StandInServer.Call c, String gateway) {
        Store.User u = c.user();
        if (u == null) return AccountApi.status("FAILED", NO_SESSION);
        JsonObject o = newOrder(c, u, gateway, c.p("type"), c.p("amt"), limit(u, "pgupinativeminamt", "10"), limit(u, "pgupinativemaxamt", "50000"));
        if (o.has("error")) return AccountApi.status("FAILED", str(o, "error"));
        JsonObject a = AccountApi.status("SUCCESS", "Order created");
        a.addProperty("orderid", str(o, "orderid"));
        a.addProperty("deeplink", "upi://pay?pa=" + str(o, "vpa") + "&pn=Retail%20Hub&tr=" + str(o, "orderid") + "&am=" + str(o, "amt") + "&cu=INR");
        a.addProperty("callback", HOST + UPI_CALLBACK);
        return a;
    }

    /** {"orderId"}: the order's state as the backend's bank knows it. */
    static Object upiCallback(StandInServer.Call c) {
        String id = str(JsonParser.parseString(c.body).getAsJsonObject(), "orderId");
        return settle(c.store, find(c.store.table("pgorders"), "orderid", id));
    }

    /** The UPI helper's report (JSON TransactionResponse, ?hash=): checked against the order's token and amount. */
    static Object upiSdkCallback(StandInServer.Call c) {
        JsonObject r = JsonParser.parseString(c.body).getAsJsonObject();
        JsonObject o = find(c.store.table("pgorders"), "orderid", str(r, "orderId"));
        JsonObject a;
        if (o == null) {
            a = AccountApi.status("FAILED", "Order not found");
        } else if (!sha512(str(o, "orderid") + "|" + str(o, "apitoken") + "|" + str(o, "sdkamt") + "|null|" + str(r, "status")).equals(c.p("hash"))) {
            a = AccountApi.status("FAILED", "Hash mismatch");
        } else if (!o.get("paid").getAsBoolean() && str(r, "status").equalsIgnoreCase("SUCCESS")) {
            a = AccountApi.status("PENDING", "Payment of order " + str(o, "orderid") + " is awaiting confirmation from the bank");
        } else {
            a = settle(c.store, o);
        }
        a.addProperty("orderId", str(r, "orderId"));
        return a;
    }

    // ---- Razorpay ----

    static Object razorpayOrder(StandInServer.Call c) {
        Store.User u = c.user();
        if (u == null) return AccountApi.status("FAILED", NO_SESSION);
        JsonObject o = newOrder(c, u, "razorpay", c.p("type"), c.p("amt"), limit(u, "pgminamt", "10"), limit(u, "pgmaxamt", "50000"));
        if (o.has("error")) return AccountApi.status("FAILED", str(o, "error"));
        JsonObject a = AccountApi.status("SUCCESS", "Order created");
        a.addProperty("orderid", str(o, "orderid"));
        return a;
    }

    /** razorpay_payment_id, razorpay_order_id, razorpay_signature (no apiToken: Razorpay's own fields). */
    static Object razorpayCallback(StandInServer.Call c) {
        JsonObject o = find(c.store.table("pgorders"), "orderid", c.p("razorpay_order_id"));
        if (o == null) return AccountApi.status("FAILED", "Order not found");
        if (c.p("razorpay_payment_id").isEmpty()) {
            o.addProperty("status", "FAILED");
            return AccountApi.status("FAILED", "Payment cancelled for order " + str(o, "orderid"));
        }
        if (!razorpaySignature(str(o, "orderid"), c.p("razorpay_payment_id"), RAZORPAY_SECRET).equals(c.p("razorpay_signature"))) {
            return AccountApi.status("FAILED", "Payment signature mismatch");
        }
        if (!str(o, "status").equals("SUCCESS")) o.addProperty("paid", true);
        return settle(c.store, o);
    }

    // ---- PayU ----

    static Object payuOrder(StandInServer.Call c) {
        Store.User u = c.user();
        if (u == null) return AccountApi.status("FAILED", NO_SESSION);
        JsonObject o = newOrder(c, u, "payu", c.p("type"), c.p("amt"), "1", limit(u, "pgmaxamt", "50000"));
        if (o.has("error")) return AccountApi.status("FAILED", str(o, "error"));
        JsonObject a = AccountApi.status("SUCCESS", "Order created");
        a.addProperty("orderid", str(o, "orderid"));
        return a;
    }

    /** key, txnid, amount, productInfo, firstName, email, udf1..: the payment hash {status "0", result}. */
    static Object payuHash(StandInServer.Call c) {
        JsonObject a = new JsonObject();
        if (!c.p("key").equals(PAYU_KEY)) {
            a.addProperty("status", "1");
            a.addProperty("result", "Invalid merchant key");
            return a;
        }
        a.addProperty("status", "0");
        a.addProperty("result", sha512(PAYU_KEY + "|" + c.p("txnid") + "|" + c.p("amount") + "|" + c.p("productInfo") + "|"
                + c.p("firstName") + "|" + c.p("email") + "|" + c.p("udf1") + "|" + c.p("udf2") + "|||||||||" + PAYU_SALT));
        return a;
    }

    /** PayU's post to the merchant's surl/furl: key, txnid, amount, status. */
    static Object payuCallback(StandInServer.Call c, boolean success) {
        JsonObject o = find(c.store.table("pgorders"), "orderid", c.p("txnid"));
        if (o == null || !c.p("key").equals(PAYU_KEY)) return AccountApi.status("FAILED", "Unknown transaction");
        if (success && c.p("status").equals("success") && num(c.p("amount")).compareTo(num(str(o, "amt"))) == 0) {
            o.addProperty("paid", true);
        }
        return settle(c.store, o);
    }

    // ---- Paytm ----

    static Object paytmCharges(StandInServer.Call c) {
        if (c.user() == null) return AccountApi.status("FAILED", NO_SESSION);
        JsonObject a = AccountApi.status("SUCCESS", "Charges");
        a.addProperty("dcupi", "0.40 %");
        a.addProperty("ccwallet", "1.90 %");
        a.addProperty("netbanking", "1.20 %");
        return a;
    }

    /** ?apiToken&type&mode, TXN_AMOUNT: the checksummed Paytm order (or, for UPI intent, its deeplink). */
    static Object paytmOrder(StandInServer.Call c, boolean upiIntent) {
        Store.User u = c.user();
        if (u == null) return AccountApi.status("FAILED", NO_SESSION);
        JsonObject o = newOrder(c, u, "paytm", c.p("type"), c.p("TXN_AMOUNT"), limit(u, "pgminamt", "10"), limit(u, "pgmaxamt", "50000"));
        if (o.has("error")) return AccountApi.status("FAILED", str(o, "error"));
        o.addProperty("mode", c.p("mode"));
        if (upiIntent) {
            JsonObject link = new JsonObject();
            link.addProperty("deepLink", "upi://pay?pa=" + str(o, "vpa") + "&pn=Retail%20Hub&tr=" + str(o, "orderid") + "&am=" + str(o, "amt") + "&cu=INR");
            link.addProperty("orderId", str(o, "orderid"));
            JsonObject body = new JsonObject();
            body.addProperty("deepLinkInfo", link.toString());
            JsonObject response = new JsonObject();
            response.addProperty("body", body.toString());
            JsonObject a = AccountApi.status("SUCCESS", "Order created");
            a.addProperty("paytmintent_response", response.toString());
            return a;
        }
        JsonObject a = new JsonObject();
        a.addProperty("MID", "RetailHubStandin");
        a.addProperty("ORDER_ID", str(o, "orderid"));
        a.addProperty("CUST_ID", u.uid());
        a.addProperty("MOBILE_NO", u.uid());
        a.addProperty("EMAIL", u.get("email"));
        a.addProperty("CHANNEL_ID", "WAP");
        a.addProperty("TXN_AMOUNT", str(o, "amt"));
        a.addProperty("WEBSITE", "APPSTAGING");
        a.addProperty("INDUSTRY_TYPE_ID", "Retail");
        a.addProperty("CALLBACK_URL", HOST + PAYTM_CALLBACK);
        a.addProperty("CHECKSUMHASH", sha512(str(o, "orderid") + "|" + str(o, "amt") + "|paytm_standin_key"));
        return a;
    }

    /**
     * Paytm's post to the merchant's CALLBACK_URL (ORDERID, TXNAMOUNT, STATUS): records the
     * payment and renders the page the SDK reads its answer from (the hidden input "response").
     */
    static Object paytmCallback(StandInServer.Call c) {
        JsonObject o = find(c.store.table("pgorders"), "orderid", c.p("ORDERID"));
        if (o != null && c.p("STATUS").equals("TXN_SUCCESS") && num(c.p("TXNAMOUNT")).compareTo(num(str(o, "amt"))) == 0) {
            o.addProperty("paid", true);
        }
        JsonObject r = new JsonObject();
        for (String k : new String[]{"ORDERID", "TXNAMOUNT", "STATUS", "RESPMSG"}) r.addProperty(k, c.p(k));
        return "<html><body><input type=\"hidden\" id=\"response\" value='" + r + "'/></body></html>";
    }

    /** ?ORDERID=..&RESPONSE=..: the app asks for the order's state after the payment page closed. */
    static Object paytmStatus(StandInServer.Call c) {
        return settle(c.store, find(c.store.table("pgorders"), "orderid", c.p("ORDERID")));
    }

    // ---- QR: receive money by any UPI app, pay out to a UPI ID ----

    /** type main|dmr: the user's own collection QR (its VPA per wallet). */
    static Object myQr(StandInServer.Call c, boolean icici) {
        Store.User u = c.user();
        if (u == null) return AccountApi.status("FAILED", NO_SESSION);
        String type = c.p("type");
        if (!type.equals("main") && !type.equals("dmr")) return AccountApi.status("FAILED", "Invalid wallet type");
        String link = HOST + "/qr/" + (icici ? "icici/" : "razorpay/") + qrVpa(u, type) + ".png";
        JsonObject a = AccountApi.status("SUCCESS", "QR code");
        if (icici) {
            a.addProperty("qrcodelink", link);
        } else {
            JsonObject data = new JsonObject();
            data.addProperty("image_url", link);
            a.add("data", data);
        }
        return a;
    }

    /** The UPI ID a retailer's QR for a wallet collects to. */
    public static String qrVpa(Store.User u, String type) {
        return "rh" + u.uid() + (type.equals("dmr") ? "d" : "") + "@standin";
    }

    /** apiToken, transferer, upihandle: the payee's name at its bank. */
    static Object verifyUpi(StandInServer.Call c) {
        if (c.user() == null) return EkoSpClareApi.remark("FAILED", NO_SESSION);
        JsonObject p = find(c.store.table("upipayees"), "vpa", c.p("upihandle").toLowerCase(Locale.ROOT));
        JsonObject a = EkoSpClareApi.remark(p == null ? "FAILED" : "SUCCESS", p == null ? "UPI ID " + c.p("upihandle") + " not found" : "UPI ID verified");
        a.addProperty("acname", p == null ? "" : str(p, "acname"));
        return a;
    }

    /** apiToken, upidata (a UPI ID or a upi://pay link), amount, paymentinfo: pays out of the main wallet. */
    static Object vpaTransfer(StandInServer.Call c) {
        Store.User u = c.user();
        String vpa = c.p("upidata");
        if (vpa.startsWith("upi://pay?")) {
            for (String kv : vpa.substring(10).split("&")) if (kv.startsWith("pa=")) vpa = URLDecoder.decode(kv.substring(3), StandardCharsets.UTF_8);
        }
        JsonObject payee = find(c.store.table("upipayees"), "vpa", vpa.toLowerCase(Locale.ROOT));
        BigDecimal amt = num(c.p("amount"));
        String fail = u == null ? NO_SESSION : payee == null ? "UPI ID " + vpa + " not found" : amt.signum() <= 0 ? "Invalid amount"
                : u.wallet("balance").compareTo(amt) < 0 ? "Insufficient balance" : null;
        if (fail != null) return EkoSpClareApi.remark("FAILED", fail);
        u.credit("balance", amt.negate());
        JsonObject t = new JsonObject();
        String ref = "VPA" + c.store.nextId();
        t.addProperty("id", ref);
        t.addProperty("uid", u.uid());
        t.addProperty("vpa", vpa);
        t.addProperty("amt", amt.toPlainString());
        t.addProperty("paymentinfo", c.p("paymentinfo"));
        t.addProperty("timestamp", Store.now());
        c.store.table("vpatransfers").add(t);
        return EkoSpClareApi.remark("SUCCESS", "Rs " + amt.toPlainString() + " paid to " + str(payee, "acname") + " (" + vpa + "), ref " + ref);
    }

    // ---- Eko AEPS gateway ----

    static JsonObject eko(String status, String message, String type, String statusId) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        o.addProperty("response_type_id", type);
        o.addProperty("response_status_id", statusId);
        return o;
    }

    static boolean ekoKycDone(Store.User u) {
        return !u.get("isekokycapproved").equals("false");
    }

    static Object ekoKycOtp(StandInServer.Call c) {
        Store.User u = c.user();
        if (u == null) return eko("1", NO_SESSION, "-1", "-1");
        if (ekoKycDone(u)) return eko("0", "Your Eko KYC is already approved", "1317", "-1");
        c.store.newOtp("eko" + u.uid());
        return eko("0", "OTP sent to " + u.uid(), "1282", "-1");
    }

    static Object ekoKycVerify(StandInServer.Call c) {
        Store.User u = c.user();
        if (u == null) return eko("1", NO_SESSION, "-1", "-1");
        if (!c.store.useOtp("eko" + u.uid(), c.p("otp"))) return eko("302", "Wrong OTP, please enter the OTP again", "-1", "1");
        u.set("isekokycapproved", "true");
        return eko("876", "Eko KYC verified", "0", "0");
    }

    static Object initiateEkoAeps(StandInServer.Call c) {
        Store.User u = c.user();
        if (u == null) return AccountApi.status("FAILED", NO_SESSION);
        if (!ekoKycDone(u)) return AccountApi.status("FAILED", "Complete your Eko KYC first");
        String ts = String.valueOf(System.currentTimeMillis());
        JsonObject a = AccountApi.status("SUCCESS", "AEPS gateway ready");
        a.addProperty("environment", "uat");
        a.addProperty("product", "aeps");
        a.addProperty("secret_key_timestamp", ts);
        a.addProperty("secret_key", razorpaySignature(ts, u.uid(), "eko_standin_key"));
        a.addProperty("developer_key", "eko_standin_developer");
        a.addProperty("initiator_id", "9876599999");
        a.addProperty("callback_url", HOST + "/ws/ekoaeps/callback");
        a.addProperty("user_code", "EKO" + u.uid());
        a.addProperty("initiator_logo_url", HOST + "/Images/logo.png");
        a.addProperty("partner_name", "Retail Hub");
        return a;
    }

    // ---- AEPS (the SDK) and its report ----

    /** dt1, dt2 (yyyy-MM-dd): the user's AEPS transactions of those days. */
    static Object aepsTxns(StandInServer.Call c) {
        Store.User u = c.user();
        if (u == null) return AccountApi.status("FAILED", NO_SESSION);
        JsonArray rows = new JsonArray();
        String from = c.p("dt1"), to = c.p("dt2");
        for (JsonObject t : c.store.table("aepstxns")) {
            String day = istOf(t).substring(0, 10);
            if (str(t, "username").equals(u.uid()) && day.compareTo(from) >= 0 && day.compareTo(to) <= 0) {
                JsonObject r = t.deepCopy();
                r.remove("daysago");
                r.addProperty("ist", istOf(t));
                rows.add(r);
            }
        }
        if (rows.size() == 0) return AccountApi.status("FAILED", "No record found");
        JsonObject a = AccountApi.status("SUCCESS", rows.size() + " records");
        a.add("data", rows);
        return a;
    }

    static String istOf(JsonObject t) {
        if (!t.has("daysago")) return str(t, "ist");
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT).format(new Date(System.currentTimeMillis() - 86400000L * t.get("daysago").getAsInt()));
    }

    /** apiToken, amt, sp_key (WAP/BAP/SAP/...): opens an AEPS transaction for the retailer's agent id. */
    static Object initiateAeps(StandInServer.Call c) {
        Store.User u = c.user();
        if (u == null) return AccountApi.status("FAILED", NO_SESSION);
        if (!u.get("enableaeps").isEmpty() && !u.get("enableaeps").equals("true")) return AccountApi.status("FAILED", "AEPS is not enabled");
        JsonObject t = new JsonObject();
        t.addProperty("agent_id", "AG" + c.store.nextId());
        t.addProperty("uid", u.uid());
        t.addProperty("sp_key", c.p("sp_key"));
        t.addProperty("amt", c.p("amt"));
        c.store.table("aepsinitiated").add(t);
        JsonObject a = AccountApi.status("SUCCESS", "Transaction initiated");
        JsonArray list = new JsonArray();
        JsonObject agent = new JsonObject();
        agent.addProperty("agent_id", str(t, "agent_id"));
        list.add(agent);
        a.add("transactions", list);
        return a;
    }

    /**
     * JSON {apiToken, request{aadhar, bank_iin, mobile_no, amount, txn_type, pid_Data, sessionKey,
     * hmac, agent_id...}}: the customer's bank (seed "aepsaccounts") answers; a withdrawal moves
     * the amount from the customer's account to the retailer's wallet (the retailer pays cash).
     */
    static Object processAeps(StandInServer.Call c) {
        JsonObject body = JsonParser.parseString(c.body).getAsJsonObject();
        JsonObject r = body.getAsJsonObject("request");
        Store.User u = c.store.userByToken(str(body, "apiToken"));
        if (u == null) return AccountApi.status("FAILED", NO_SESSION);
        JsonObject init = find(c.store.table("aepsinitiated"), "agent_id", str(r, "agent_id"));
        String type = str(r, "txn_type");
        if (init == null || !str(init, "uid").equals(u.uid()) || !str(init, "sp_key").equals(type)) {
            return AccountApi.status("FAILED", "Transaction was not initiated");
        }
        c.store.table("aepsinitiated").remove(init);
        if (str(r, "pid_Data").isEmpty() || str(r, "sessionKey").isEmpty() || str(r, "hmac").isEmpty()) {
            return AccountApi.status("FAILED", "Biometric data missing");
        }
        JsonObject acct = null;
        for (JsonObject a : c.store.table("aepsaccounts")) {
            if (str(a, "aadhar").equals(str(r, "aadhar")) && str(a, "bank_iin").equals(str(r, "bank_iin"))) acct = a;
        }
        if (acct == null) return AccountApi.status("FAILED", "No account linked to this Aadhaar at the selected bank");
        BigDecimal amt = num(str(r, "amount"));
        BigDecimal balance = num(str(acct, "balance"));
        String id = "AEPS" + c.store.nextId();
        if (type.equals("WAP")) {
            if (amt.signum() <= 0) return AccountApi.status("FAILED", "Invalid amount");
            if (balance.compareTo(amt) < 0) return AccountApi.status("FAILED", "Insufficient funds in customer account");
            balance = balance.subtract(amt).setScale(2, RoundingMode.HALF_UP);
            acct.addProperty("balance", balance.toPlainString());
            JsonArray st = acct.has("statement") ? acct.getAsJsonArray("statement") : new JsonArray();
            JsonObject line = new JsonObject();
            line.addProperty("date", Store.now().substring(0, 10));
            line.addProperty("narration", "AEPS withdrawal " + id);
            line.addProperty("amount", amt.setScale(2, RoundingMode.HALF_UP).toPlainString());
            line.addProperty("txnType", "DR");
            st.add(line);
            acct.add("statement", st);
            u.credit("balance", amt);
        } else if (!type.equals("BAP") && !type.equals("SAP")) {
            return AccountApi.status("FAILED", "Transaction type " + type + " is not supported");
        }
        JsonObject data = new JsonObject();
        data.addProperty("amount", type.equals("WAP") ? amt.setScale(2, RoundingMode.HALF_UP).toPlainString() : "0");
        data.addProperty("balance", balance.toPlainString());
        data.addProperty("wallet_txn_id", id);
        JsonArray mini = new JsonArray();
        if (type.equals("SAP") && acct.has("statement")) {
            JsonArray all = acct.getAsJsonArray("statement");
            for (int i = Math.max(0, all.size() - 10); i < all.size(); i++) mini.add(all.get(i));
        }
        data.add("mini_statement", mini);
        JsonObject row = new JsonObject();
        row.addProperty("username", u.uid());
        row.addProperty("FirstName", u.get("firstname"));
        row.addProperty("MiddleName", "");
        row.addProperty("LastName", u.get("lastname"));
        row.addProperty("outletname", u.get("outletname"));
        row.addProperty("amt", data.get("amount").getAsString());
        row.addProperty("settledamt", "0");
        row.addProperty("status", "SUCCESS");
        row.addProperty("pgrefno", id);
        row.addProperty("aeps_matm_bank", str(acct, "bank_name"));
        row.addProperty("aeps_aadhaar_matm_card", "XXXXXXXX" + str(r, "aadhar").substring(8));
        row.addProperty("aeps_matm_type", type);
        row.addProperty("aeps_matm_mobile", str(r, "mobile_no"));
        row.addProperty("ist", Store.now());
        c.store.table("aepstxns").add(row);
        JsonObject a = AccountApi.status("TXN", "Transaction successful");
        a.add("data", data);
        return a;
    }

    // ---- helpers ----

    static JsonObject error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o;
    }

    static String sha512(String s) {
        try {
            return hex(MessageDigest.getInstance("SHA-512").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }
}
