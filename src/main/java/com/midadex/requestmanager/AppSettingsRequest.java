/*
 * Fetches app-wide settings with one POST and spreads the reply across the app. sendRequest queues
 * a PostRequest whose success and error callbacks are this object. onResponse parses a JSON object
 * and saves the support, background, GST and login fields, plus four transfer-service names,
 * through the shared SessionManager. It then places five freshly built transfer-settings models in
 * static holders. Because the service names live on the singleton, a reply without a service
 * section keeps the name from the last reply that had one, or "IMPS". Errors are only logged.
 */
package com.midadex.requestmanager;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.ipaydmr.utils.DmrStore;
import com.midadex.clare.claremodel.ClareTransferSettings;
import com.midadex.listener.StatusListener;
import com.midadex.network.PostRequest;
import com.midadex.network.VolleyManager;
import com.midadex.rbldmr.model.RblTransferSettings;
import com.midadex.appstate.utils.AppStore;
import com.midadex.spdmr.utils.TransferHolder;
import com.midadex.utils.ModelStore;

import org.json.JSONObject;

import java.util.Map;

public class AppSettingsRequest implements Response.Listener<String>, Response.ErrorListener {

    /**
     * Log tag for every message here; nothing is printed unless AppConfig.isEnabled is true.
     */
    public static final String TAG = "e";
    /**
     * Static and created only in getInstance with the first context. onResponse needs it to save
     * settings, so an instance built with the constructor alone fails in the catch block unless
     * getInstance ran earlier.
     */
    public static SessionManager session;
    public RequestQueue requestQueue;
    public StatusListener listener;
    public static AppSettingsRequest instance;
    public Context context;
    /**
     * These five models are rebuilt at the start of each onResponse. A service section absent from
     * a reply leaves its model at its defaults when it is published.
     */
    public com.midadex.spdmr.transfermodel.SpdmrTransferSettings spdmrModel;
    public RblTransferSettings rblModel;
    public com.midadex.ipaydmr.model.IPayTransferSettings ipayModel;
    public com.midadex.model.EkoDmrSettings ekoModel;
    public ClareTransferSettings clareModel;
    /**
     * Each starts as "IMPS" and is overwritten only when a reply carries that service's section.
     * The values survive between replies because the instance is shared. saveSettings receives
     * spdmrName, ekoName, clareName and ipayName.
     */
    public String spdmrName = "IMPS", ekoName = "IMPS", clareName = "IMPS", rblName = "IMPS", ipayName = "IMPS";

    /**
     * Takes the request queue from VolleyManager for this context. It does not create the session;
     * only getInstance does.
     */
    public AppSettingsRequest(Context context) {
        this.context = context;
        requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * Lazy singleton: the first context passed is kept, and later calls return the same object
     * whatever context they pass.
     */
    public static AppSettingsRequest getInstance(Context context) {
        if (instance == null) {
            instance = new AppSettingsRequest(context);
            session = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onResponse(String response) {
        try {
            spdmrModel = new com.midadex.spdmr.transfermodel.SpdmrTransferSettings();
            rblModel = new RblTransferSettings();
            ipayModel = new com.midadex.ipaydmr.model.IPayTransferSettings();
            ekoModel = new com.midadex.model.EkoDmrSettings();
            clareModel = new ClareTransferSettings();
            // Parsing happens before the emptiness test. Any body that is not a JSON object throws
            // here and ends in the catch with nothing saved or published.
            JSONObject jsonResponse = new JSONObject(response);
            if (!response.equals("null") && !response.equals("") && !response.equals("[]")) {


                // getString throws when a key is absent, so all fourteen top-level keys are
                // required. One missing key aborts the whole reply before anything is saved.
                String websiteName = jsonResponse.getString("websitename");
                String supportContact = jsonResponse.getString("supportcontact");
                String supportEmail = jsonResponse.getString("supportemail");
                String supportAddress = jsonResponse.getString("supportaddress");
                String supporthours = jsonResponse.getString("supporthrs");
                String showBackground = jsonResponse.getString("showbackground");
                String backgroundImagePath = jsonResponse.getString("backgroundimagepath");
                String isUserMobileNumber = jsonResponse.getString("isusernamemobilenumber");
                String supportCallButtonNumber = jsonResponse.getString("supportcallbuttonnumber");
                String checkGst = jsonResponse.getString("checkgst");
                String forceGst = jsonResponse.getString("forcegst");
                String gstFieldsReadOnly = jsonResponse.getString("gstfieldsreadonly");
                String allowGstSkip = jsonResponse.getString("allowgstskip");
                String whatsappNumber = jsonResponse.getString("whatsappnumber");


                // A section is read only when its key exists and is not JSON null, which getString
                // renders as the text "null". Inside a section all five fields are required. If a
                // later field is missing, spdmrName has already changed and keeps the new value on
                // the singleton even though nothing is saved.
                if (jsonResponse.has("spaisadmr") && !jsonResponse.getString("spaisadmr").equals("null")) {
                    JSONObject spdmrJson = jsonResponse.getJSONObject("spaisadmr");
                    spdmrName = spdmrJson.getString("name");
                    spdmrModel.setName(spdmrJson.getString("name"));
                    spdmrModel.setMinAmount(spdmrJson.getString("minamt"));
                    spdmrModel.setMaxAmount(spdmrJson.getString("maxamt"));
                    spdmrModel.setDisplayMessage(spdmrJson.getString("displaymessage"));
                    spdmrModel.setValidationMessage(spdmrJson.getString("validationmessage"));
                }

                if (jsonResponse.has("rbldmr") && !jsonResponse.getString("rbldmr").equals("null")) {
                    JSONObject rblJson = jsonResponse.getJSONObject("rbldmr");
                    rblName = rblJson.getString("name");
                    rblModel.setName(rblJson.getString("name"));
                    // Mapping here: display message in remarks.
                    rblModel.setMinAmount(rblJson.getString("minamt"));
                    rblModel.setMaxAmount(rblJson.getString("maxamt"));
                    rblModel.setDisplayMessage(rblJson.getString("displaymessage"));
                    rblModel.setValidationMessage(rblJson.getString("validationmessage"));
                }

                // This section has the same JSON fields but maps them onto this model's own
                // setters: name becomes the toolbar title and displaymessage the info message.
                if (jsonResponse.has("ipaydmr") && !jsonResponse.getString("ipaydmr").equals("null")) {
                    JSONObject ipayJson = jsonResponse.getJSONObject("ipaydmr");
                    ipayName = ipayJson.getString("name");
                    ipayModel.setToolbarTitle(ipayJson.getString("name"));
                    ipayModel.setMinAmount(ipayJson.getString("minamt"));
                    ipayModel.setMaxAmount(ipayJson.getString("maxamt"));
                    ipayModel.setInfoMessage(ipayJson.getString("displaymessage"));
                    ipayModel.setValidationMessage(ipayJson.getString("validationmessage"));
                }
                // Here name goes into the payment mode and validationmessage into the
                // minimum-amount message.
                if (jsonResponse.has("ekodmr") && !jsonResponse.getString("ekodmr").equals("null")) {
                    JSONObject ekoJson = jsonResponse.getJSONObject("ekodmr");
                    ekoName = ekoJson.getString("name");
                    ekoModel.setPaymentMode(ekoJson.getString("name"));
                    // Mapping here: max amount in beneficiaryIfsc.
                    ekoModel.setMinAmount(ekoJson.getString("minamt"));
                    ekoModel.setMaxAmount(ekoJson.getString("maxamt"));
                    ekoModel.setMessage(ekoJson.getString("displaymessage"));
                    ekoModel.setMinAmountMessage(ekoJson.getString("validationmessage"));
                }


                // Only this section also reads transfermodes, which is required whenever the
                // section is present.
                if (jsonResponse.has("claredmr") && !jsonResponse.getString("claredmr").equals("null")) {
                    JSONObject clareJson = jsonResponse.getJSONObject("claredmr");
                    clareName = clareJson.getString("name");
                    clareModel.setTitle(clareJson.getString("name"));
                    clareModel.setMinAmount(clareJson.getString("minamt"));
                    clareModel.setMaxAmount(clareJson.getString("maxamt"));
                    clareModel.setDisplayMessage(clareJson.getString("displaymessage"));
                    clareModel.setAmountErrorMessage(clareJson.getString("validationmessage"));
                    clareModel.setPaymentModes(clareJson.getString("transfermodes"));
                }

                // This runs only after every section parsed, so an earlier exception leaves the
                // saved settings and all static holders as the previous reply set them. The
                // arguments are all strings, so their order must match saveSettings' parameters; a
                // swap would still compile.
                session.saveSettings(websiteName, supportContact, supportEmail, supportAddress, supporthours, showBackground, backgroundImagePath, checkGst, forceGst, gstFieldsReadOnly, allowGstSkip, isUserMobileNumber, spdmrName, ekoName, clareName, ipayName, supportCallButtonNumber, whatsappNumber);
                // Published even when the section was absent; the holder then receives the default
                // model built at the top of this call.
                TransferHolder.transfer = spdmrModel;
                AppStore.tertiaryModel = rblModel;
                DmrStore.transferRequest = ipayModel;
                ModelStore.transferLimit = ekoModel;
                ModelStore.clareStore = clareModel;

            }


        } catch (Exception e) {
            // The failure is swallowed and, at most, logged.
            if (AppConfig.isEnabled)
                Log.e(TAG, e.toString());
        }
        // The raw body is logged on both the success and the failure path.
        if (AppConfig.isEnabled)
            Log.e(TAG, "Response  :: " + response);
    }


    public void sendRequest(final StatusListener listener, String URL, Map<String, String> params) {

        this.listener = listener;
        Request<String> postRequest = new PostRequest(URL, params, this, this);
        if (AppConfig.isEnabled)
            Log.e(TAG, URL.toString() + params.toString());
        // The timeout is 300,000 ms with one retry and a multiplier of 1.0. Volley adds timeout ×
        // multiplier on each retry, so the retry waits up to 600,000 ms, about fifteen minutes in
        // all.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0f));
        requestQueue.add(postRequest);
    }

    /**
     * Only logs; neither the session settings nor the static holders change.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        if (AppConfig.isEnabled)
            Log.e(TAG, "onErrorResponse  :: " + error.toString());
    }


}
