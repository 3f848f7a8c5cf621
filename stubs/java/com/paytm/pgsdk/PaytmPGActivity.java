/*
 * Stand-in for the Paytm All-in-One payment SDK's payment page screen (com.paytm.pgsdk), which
 * cannot run here. It shows the order's payment page in a WebView whose client is the project's
 * EasyPay PageClient, with an EasyPay action on this screen. Unpaid (the default) the user leaves
 * the page. Paid (PaytmPGService.setPaidForTest) the page posts ORDERID, TXNAMOUNT and STATUS to the
 * order's CALLBACK_URL and shows the merchant's answer page; there PageClient asks the page, through
 * its "HTMLOUT" bridge, for the hidden "response" field, which ends the payment. No JavaScript
 * engine runs here: PageWebView carries out that one request of PageClient's.
 */
package com.paytm.pgsdk;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.paytm.pgsdk.easypay.actions.EasypayAction;
import com.paytm.pgsdk.easypay.clients.PageClient;
import com.paytm.pgsdk.easypay.manager.EasypayManager;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PaytmPGActivity extends Activity {

    static final String PAGE = "https://securegw.paytm.in/theia/processTransaction";

    private PageWebView view;
    private PageClient client;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final PaytmPGService service = PaytmPGService.getProductionService();
        view = new PageWebView(this);
        client = new PageClient(this);
        view.setWebViewClient(client);
        setContentView(view);
        final Activity self = this;
        EasypayManager.getInstance().setCurrentAction(new EasypayAction() {
            public Activity getActivity() {
                return self;
            }

            public void onPageStarted(WebView v, String url) {
            }

            public void onPageResult(WebView v, String url, String result) {
            }
        });
        final Map<String, String> params = service.params();
        show(PAGE + "?ORDER_ID=" + (params != null ? params.get("ORDER_ID") : ""),
                "<html><body><h3>Paytm</h3><p>Pay Rs " + (params != null ? params.get("TXN_AMOUNT") : "") + "</p></body></html>");
        if (!service.paid || params == null) {
            new Handler(Looper.getMainLooper()).post(() -> {
                finish();
                service.cancelled();
            });
            return;
        }
        new Thread(() -> {
            String callbackUrl = params.get("CALLBACK_URL");
            String html = post(callbackUrl, "ORDERID=" + enc(params.get("ORDER_ID")) + "&TXNAMOUNT=" + enc(params.get("TXN_AMOUNT"))
                    + "&STATUS=TXN_SUCCESS&RESPMSG=" + enc("Txn Success") + "&MID=" + enc(params.get("MID")));
            new Handler(Looper.getMainLooper()).post(() -> show(callbackUrl, html));
        }).start();
    }

    private void show(String url, String html) {
        view.page = html;
        view.loadDataWithBaseURL(url, html, "text/html", "utf-8", null);
        client.onPageStarted(view, url, null);
        client.onPageFinished(view, url);
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    private static String post(String url, String form) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            return "<html><body>" + e + "</body></html>";
        }
    }

    /** The payment WebView; it answers PageClient's one script: the page's "response" field to the named bridge. */
    static class PageWebView extends WebView {
        String page = "";
        private final java.util.Map<String, Object> bridges = new java.util.HashMap<>();

        PageWebView(Context context) {
            super(context);
        }

        @Override
        public void addJavascriptInterface(Object object, String name) {
            super.addJavascriptInterface(object, name);
            bridges.put(name, object);
        }

        @Override
        public void loadUrl(String url) {
            super.loadUrl(url);
            Matcher script = Pattern.compile("javascript:window\\.(\\w+)\\.(\\w+)\\(document\\.getElementById\\('(\\w+)'\\)\\.value\\);").matcher(url);
            Object bridge = script.matches() ? bridges.get(script.group(1)) : null;
            if (bridge == null) return;
            Matcher field = Pattern.compile("id=\"" + script.group(3) + "\"\\s+value='([^']*)'").matcher(page);
            if (!field.find()) return;
            try {
                Method m = bridge.getClass().getMethod(script.group(2), String.class);
                m.invoke(bridge, field.group(1));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
