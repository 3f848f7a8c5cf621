/*
 * Fetches the app settings, saves the site and support details through SessionManager, and
 * publishes per-service transfer settings to static holders. Each onResponse builds five fresh
 * model objects and parses a JSON object whose fourteen top-level keys are all required. It then
 * fills a model from each of the optional "spaisadmr", "rbldmr", "ipaydmr", "ekodmr" and
 * "claredmr" sections. Saving, publishing and the "SET" status happen only after every read has
 * succeeded, so a failed parse leaves the previously stored settings and models in place. The five
 * service-name fields persist across calls and start as "IMPS".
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
import com.midadex.listener.StatusListener;
import com.midadex.network.PostRequest;
import com.midadex.network.VolleyManager;
import com.midadex.appstate.utils.AppStore;
import com.midadex.spdmr.utils.TransferHolder;
import com.midadex.utils.ModelStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.json.JSONObject;

import java.util.Map;

public class SettingsRequestManager implements Response.Listener<String>, Response.ErrorListener {
    public static final String TAG = "u0";
    public static SettingsRequestManager instance;
    public static SessionManager appSession;
    public Context context;
    public RequestQueue requestQueue;
    public StatusListener listener;
    public String lastRequest = "blank";

    // Per-service transfer settings parsed from the response
    public com.midadex.spdmr.transfermodel.SpdmrTransferSettings spdmrTransferModel;
    /**
     * All five model fields are replaced at the start of every onResponse, before parsing. After a
     * failed reply, they hold new, partly filled objects that were never published.
     */
    public com.midadex.rbldmr.model.RblTransferSettings rbldmrModel;
    public com.midadex.ipaydmr.model.IPayTransferSettings ipayDmrModel;
    public com.midadex.model.EkoDmrSettings ekoDmrModel;
    public com.midadex.clare.claremodel.ClareTransferSettings clareModel;

    /**
     * onResponse does not reset these. Each keeps "IMPS" until a section supplies a name, and a
     * later reply without that section keeps the earlier name, which saveSettings then stores
     * again.
     */
    public String spdmrName = "IMPS";
    public String ekoName = "IMPS";
    public String clareName = "IMPS";
    public String rbldmrName = "IMPS";
    public String ipayName = "IMPS";

    public SettingsRequestManager(Context context) {
        this.context = context;
        this.requestQueue = VolleyManager.getInstance(context).getRequestQueue();
    }

    /**
     * Only the first call builds the instance and the session from its context; later calls return
     * the same instance and ignore their argument.
     */
    public static SettingsRequestManager getInstance(Context context) {
        if (instance == null) {
            instance = new SettingsRequestManager(context);
            appSession = new SessionManager(context);
        }
        return instance;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        try {
            // The status message follows the response code when the error carries a response body.
            // Errors without one get the generic error message.
            if (!(volleyError.networkResponse == null || volleyError.networkResponse.data == null)) {
                // Only 404, 500, 503 and 504 have their own message; other codes, e.g. 401, get
                // the internal-server-error message, and only this branch logs.
                if (volleyError.networkResponse.statusCode == 404) {
                    listener.onStatus("ERROR", AppConfig.NOT_FOUND_MESSAGE);
                } else if (volleyError.networkResponse.statusCode == 500) {
                    listener.onStatus("ERROR", AppConfig.GENERIC_ERROR_MESSAGE);
                } else if (volleyError.networkResponse.statusCode == 503) {
                    listener.onStatus("ERROR", AppConfig.maintenanceMessage);
                } else if (volleyError.networkResponse.statusCode == 504) {
                    listener.onStatus("ERROR", AppConfig.GATEWAY_TIMEOUT_MESSAGE);
                } else {
                    listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
                }
                if (AppConfig.isEnabled) {
                    Log.e(TAG, "onErrorResponse  :: " + volleyError.getMessage());
                }
            } else {
                listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
            }
        } catch (Exception e) {
            // A listener that throws inside the branches above causes a second "ERROR" status from
            // here.
            e.printStackTrace();
            listener.onStatus("ERROR", AppConfig.INTERNAL_SERVER_ERROR_MESSAGE);
        }
        // Recorded after every error, together with the text of the latest request.
        FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+volleyError.toString()));
    }

    @Override
    public void onResponse(String response) {

        try {

            // Created before parsing, so a service whose section is absent is still published with
            // a default model.
            spdmrTransferModel = new com.midadex.spdmr.transfermodel.SpdmrTransferSettings();
            rbldmrModel = new com.midadex.rbldmr.model.RblTransferSettings();
            ipayDmrModel = new com.midadex.ipaydmr.model.IPayTransferSettings();
            ekoDmrModel = new com.midadex.model.EkoDmrSettings();
            clareModel = new com.midadex.clare.claremodel.ClareTransferSettings();

            // Parsing happens before the emptiness test, so a reply of "", "null" or "[]" throws
            // into the catch and never reaches the "ELSE" status.
            JSONObject result1 = new JSONObject(response);

            if ((!response.equals("null") && !response.equals("")) && !response.equals("[]")) {

                // All fourteen reads are required; a single missing key ends the call in the catch
                // before anything is saved or published.
                String websiteName = result1.getString("websitename");
                String supportContact = result1.getString("supportcontact");
                String supportEmail = result1.getString("supportemail");
                String supportAddress = result1.getString("supportaddress");
                String supportHours = result1.getString("supporthrs");
                String showBackground = result1.getString("showbackground");
                String backgroundImagePath = result1.getString("backgroundimagepath");
                String isUsernameMobileNumber = result1.getString("isusernamemobilenumber");
                String supportCallButtonNumber = result1.getString("supportcallbuttonnumber");
                String checkGst = result1.getString("checkgst");
                String forceGst = result1.getString("forcegst");
                String gstFieldsReadOnly = result1.getString("gstfieldsreadonly");
                String allowGstSkip = result1.getString("allowgstskip");
                String whatsappNumber = result1.getString("whatsappnumber");

                // A section is used only when its key is present and its value does not read as
                // the text "null"; otherwise its model keeps the fresh defaults.
                if (result1.has("spaisadmr")) {
                    if (!result1.getString("spaisadmr").equals("null")) {
                        final JSONObject object = result1.getJSONObject("spaisadmr");
                        // The name field is set before the model, so it keeps the new name even if
                        // a later key in this section is missing and the whole call fails.
                        spdmrName = object.getString("name");
                        spdmrTransferModel.setName(object.getString("name"));
                        spdmrTransferModel.setMinAmount(object.getString("minamt"));
                        spdmrTransferModel.setMaxAmount(object.getString("maxamt"));
                        spdmrTransferModel.setDisplayMessage(object.getString("displaymessage"));
                        spdmrTransferModel.setValidationMessage(object.getString("validationmessage"));
                    }
                }

                if (result1.has("rbldmr")) {
                    if (!result1.getString("rbldmr").equals("null")) {
                        final JSONObject object = result1.getJSONObject("rbldmr");
                        // Needs the same five keys as the spaisadmr section, each going to the
                        // setter of matching meaning; a missing one fails the whole call.
                        rbldmrName = object.getString("name");
                        // Slot mapping here: displaymessage into remarks.
                        rbldmrModel.setName(object.getString("name"));
                        rbldmrModel.setMinAmount(object.getString("minamt"));
                        rbldmrModel.setMaxAmount(object.getString("maxamt"));
                        rbldmrModel.setDisplayMessage(object.getString("displaymessage"));
                        rbldmrModel.setValidationMessage(object.getString("validationmessage"));
                    }
                }

                if (result1.has("ipaydmr")) {
                    if (!result1.getString("ipaydmr").equals("null")) {
                        final JSONObject object = result1.getJSONObject("ipaydmr");
                        ipayName = object.getString("name");
                        // For this service, the name becomes the toolbar title, and displaymessage
                        // becomes the info message.
                        ipayDmrModel.setToolbarTitle(object.getString("name"));
                        ipayDmrModel.setMinAmount(object.getString("minamt"));
                        ipayDmrModel.setMaxAmount(object.getString("maxamt"));

                        ipayDmrModel.setInfoMessage(object.getString("displaymessage"));
                        ipayDmrModel.setValidationMessage(object.getString("validationmessage"));
                    }
                }

                if (result1.has("ekodmr")) {
                    if (!result1.getString("ekodmr").equals("null")) {
                        final JSONObject object = result1.getJSONObject("ekodmr");
                        ekoName = object.getString("name");
                        // maxamt goes into beneficiaryIfsc.
                        ekoDmrModel.setPaymentMode(object.getString("name"));
                        ekoDmrModel.setMinAmount(object.getString("minamt"));
                        ekoDmrModel.setMaxAmount(object.getString("maxamt"));

                        ekoDmrModel.setMessage(object.getString("displaymessage"));
                        ekoDmrModel.setMinAmountMessage(object.getString("validationmessage"));
                    }
                }

                if (result1.has("claredmr")) {
                    if (!result1.getString("claredmr").equals("null")) {
                        final JSONObject object = result1.getJSONObject("claredmr");
                        clareName = object.getString("name");
                        // This section also requires transfermodes.
                        clareModel.setTitle(object.getString("name"));
                        clareModel.setMinAmount(object.getString("minamt"));
                        clareModel.setMaxAmount(object.getString("maxamt"));

                        clareModel.setDisplayMessage(object.getString("displaymessage"));
                        clareModel.setAmountErrorMessage(object.getString("validationmessage"));
                        clareModel.setPaymentModes(object.getString("transfermodes"));
                    }
                }

                // The argument order differs from the read order: the four GST flags come before
                // isUsernameMobileNumber, and the names go spdmr, eko, clare, ipay, with
                // rbldmrName not passed. This order must stay in step with the saveSettings
                // signature.
                appSession.saveSettings(websiteName, supportContact, supportEmail, supportAddress, supportHours, showBackground, backgroundImagePath, checkGst, forceGst, gstFieldsReadOnly, allowGstSkip, isUsernameMobileNumber, spdmrName, ekoName, clareName, ipayName, supportCallButtonNumber, whatsappNumber);

                // Published only after saving, so a listener that reacts to "SET" finds both the
                // session values and the new models.
                TransferHolder.transfer = spdmrTransferModel;
                AppStore.tertiaryModel = rbldmrModel;
                DmrStore.transferRequest = ipayDmrModel;
                ModelStore.transferLimit = ekoDmrModel;
                ModelStore.clareStore = clareModel;

                listener.onStatus("SET", "Setting");

            } else {
                listener.onStatus("ELSE", "Server not Responding!");
            }

        } catch (Exception e) {
            listener.onStatus("ERROR", "Something wrong happening!!");
            // The report includes the raw reply, which shows which required key was missing or
            // malformed.
            FirebaseCrashlytics.getInstance().recordException(new Exception(lastRequest+" "+response));
            if (AppConfig.isEnabled) {
                Log.e(TAG, e.toString());
            }
        }
        if (AppConfig.isEnabled) {
            // The raw reply is logged on every path, after the status has already gone out.
            Log.e(TAG, "Response  :: " + response);
        }
    }

    public void sendRequest(StatusListener listener, String url, Map<String, String> params) {
        this.listener = listener;
        Request<String> strRequest = new PostRequest(url,
                params, this, this);
        if (AppConfig.isEnabled) {
            Log.e(TAG, url.toString() + params.toString());
        }
        lastRequest = url.toString() + params.toString();
        // Uses a 300000 ms timeout and one retry. Volley adds timeout × multiplier on retry, so
        // the second attempt can run up to 600000 ms.
        strRequest.setRetryPolicy(new DefaultRetryPolicy(300000, 1, 1.0F));
        requestQueue.add(strRequest);
    }
}
