/*
 * A form screen for requesting a payment: it collects an amount, a note, a payment mode, a bank
 * and an optional slip image, then posts them to the server. onCreateView fills the mode and bank
 * spinners either from a server fetch or straight from ModelStore, depending on two AppConfig
 * flags. The fragment passes itself as the StatusListener to each request manager, and onStatus
 * dismisses the progress dialog and branches on the returned type string. The spinner listeners
 * turn the chosen labels into paymentCode and modeCode, and the radio-selected transactionType
 * filters the banks. onClick validates the form in a fixed order before either submitting or
 * opening the image picker, whose result lands in onActivityResult as slipBitmap.
 */
package com.midadex.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.midadex.R;
import com.midadex.appsession.SessionManager;
import com.midadex.config.AppConfig;
import com.midadex.config.LookupHelper;
import com.midadex.config.ComponentRegistry;
import com.midadex.crop.ImageLoader;
import com.midadex.listener.StatusListener;
import com.midadex.requestmanager.BankListRequest;
import com.midadex.requestmanager.PaymentModeRequestManager;
import com.midadex.requestmanager.PaymentStatusRequestManager;
import com.midadex.utils.ModelStore;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kotlin.jvm.functions.Function1;
import com.imagepicker.ImagePicker;
import com.imagepicker.constant.ImageProvider;
import com.imagepicker.listener.DismissListener;
import kotlin.Unit;
import cn.pedant.SweetAlert.SweetAlertDialog;

/**
 * Handles clicks for both the submit and the slip buttons, and receives the replies of all three
 * request managers through onStatus.
 */
public class PaymentRequestFormFragment extends Fragment implements View.OnClickListener, StatusListener {

    public static final String TAG = PaymentRequestFormFragment.class.getSimpleName();
    public View rootView;
    public EditText amountInput;
    public TextView errorAmountText;
    public EditText infoInput;
    public TextView errorInfoText;
    public CoordinatorLayout coordinatorLayout;
    public Button paymentRequestButton;
    /**
     * Set to this in onCreate and handed to every sendRequest call, so each reply comes back to
     * onStatus.
     */
    public StatusListener responseListener;
    public ProgressDialog progressDialog;
    /**
     * Maps spinner labels to codes: findNameById for payment modes and findNameByCode for banks.
     */
    public LookupHelper sessionPreferences;
    /* Selected Payment Mode */
    public Spinner paymentModeSpinner;
    /**
     * Stays null until populatePaymentModeSpinner builds it; the mode listener checks for null and
     * skips the code lookup until then.
     */
    public ArrayList<String> paymentModeNames;

    /**
     * Null until the mode spinner reports a selection. While it is null, the equals call in
     * validatePaymentMode throws, and its catch returns false, so the form is not sent.
     */
    public String selectedPaymentMode = null;
    public SessionManager appSession;
    /**
     * Sent as paymentModeIdKey. When it is empty, validatePaymentCode blocks both the submit and
     * the slip actions.
     */
    public String paymentCode = "";
    /* Selected Bank */
    public Spinner bankSpinner;
    public ArrayList<String> bankNames;
    public String selectedBank = null;
    /**
     * Holds what findNameByCode returns for the selected bank, and is sent under bankIdKey. It is
     * reset to "" when the default bank label is chosen.
     */
    public String modeCode = "";
    /**
     * Always placed at index 0 of the mode list, and compared by equals in validatePaymentMode, so
     * it marks "no mode chosen".
     */
    public String defaultModeLabel = "Select PaymentMode";
    /**
     * Always placed at index 0 of the bank list. The bank listener compares against it to decide
     * whether to look up a code.
     */
    public String defaultBankLabel = "Select Bank";
    public ImageView slipImage;
    /**
     * Set in onCreate and again in onAttach. Both populate methods do nothing while it is null.
     */
    public Activity activity = null;
    public Uri slipUri;
    /**
     * Null until a slip image is picked, and reset to null after a successful PAY reply. While it
     * is null, submitPayment sends an empty slip string.
     */
    public Bitmap slipBitmap = null;
    public Context context;
    public LinearLayout dmrView;
    /* Payment Type*/
    public RadioGroup modeGroup;
    /**
     * Either "main" or "dmr". It selects which banks populateBankSpinner lists and is sent as
     * typeKey with the request.
     */
    public String transactionType = "main";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getActivity() is usable here because onAttach runs before onCreate in the fragment
        // lifecycle.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        super.onCreate(savedInstanceState);
        responseListener = this;
        context = getActivity();
        activity = getActivity();
        appSession = new SessionManager(getActivity());
        sessionPreferences = new LookupHelper(getActivity());
        // Cannot be cancelled, so the user cannot close it by hand; only dismissProgress, called
        // at the top of onStatus, closes it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        rootView = inflater.inflate(R.layout.fragment_payment_request, container, false);
        coordinatorLayout = rootView.findViewById(R.id.coordinator);
        amountInput = rootView.findViewById(R.id.input_amount);
        errorAmountText = rootView.findViewById(R.id.errorinputAmount);
        infoInput = rootView.findViewById(R.id.input_info);
        errorInfoText = rootView.findViewById(R.id.errorinputInfo);
        paymentRequestButton = rootView.findViewById(R.id.btn_payment_request);

        paymentModeSpinner = rootView.findViewById(R.id.select_paymentmode);
        bankSpinner = (Spinner) rootView.findViewById(R.id.select_bank);

        // While flagActive is set, the modes come from the server. onStatus clears the flag on the
        // MODE reply, so later views build the list from ModelStore.attributeRecords instead.
        if (AppConfig.flagActive) {
            fetchPaymentModes();
        } else {
            populatePaymentModeSpinner();
        }
        // Same pattern for banks: flagVisible is cleared on the BANK reply, after which
        // populateBankSpinner reads ModelStore.banks directly.
        if (AppConfig.flagVisible) {
            fetchBanks();
        } else {
            populateBankSpinner(transactionType);
        }

        dmrView = rootView.findViewById(R.id.dmr_view);
        modeGroup = (RadioGroup) rootView.findViewById(R.id.radiogroupdmr);
        // The main/dmr choice is wired up only when this session value is the string "true";
        // otherwise transactionType stays "main".
        if (appSession.getSeparateDmrBalance().equals("true")) {
            dmrView.setVisibility(View.VISIBLE);
            modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (checkedId == R.id.main) {
                        transactionType = "main";
                    } else if (checkedId == R.id.dmr) {
                        transactionType = "dmr";
                    }
                    // Rebuilds the bank list for the new type, because banks are filtered by
                    // getIsMain or getIsDmr.
                    populateBankSpinner(transactionType);
                }
            });
        }

        //// Spinner Item Click Listener
        paymentModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {

                    //On selecting a spinner item
                    selectedPaymentMode = paymentModeSpinner.getSelectedItem().toString();
                    if (paymentModeNames != null) {
                        // The selected label, including the default label, goes to findNameById,
                        // and the result becomes the code sent as paymentModeIdKey.
                        paymentCode = sessionPreferences.findNameById(getActivity(), selectedPaymentMode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Spinner Item Click Listener
        bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {

                    //On selecting a spinner item
                    selectedBank = bankSpinner.getSelectedItem().toString();
                    // A missing list or the default label gives modeCode "", so no bank code is
                    // looked up for the placeholder entry.
                    if (bankNames != null && !selectedBank.equals(defaultBankLabel)) {
                        modeCode = sessionPreferences.findNameByCode(activity, selectedBank);
                    } else {
                        modeCode = "";
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        // Both buttons route to onClick, which tells them apart by view id.
        rootView.findViewById(R.id.btn_slip).setOnClickListener(this);
        slipImage = (ImageView) rootView.findViewById(R.id.slip_img);
        // The preview stays hidden until onActivityResult receives a picked image.
        slipImage.setVisibility(View.GONE);
        rootView.findViewById(R.id.btn_payment_request).setOnClickListener(this);

        // One watcher class serves both fields; afterTextChanged picks the branch by the id of the
        // view it was built with.
        amountInput.addTextChangedListener(new AmountInfoWatcher(amountInput));
        infoInput.addTextChangedListener(new AmountInfoWatcher(infoInput));

        return rootView;
    }

    /**
     * Compresses the image to JPEG at quality 80 and Base64-encodes the bytes with NO_WRAP, so the
     * result has no line breaks. It returns "" when the image is null or the encoding throws.
     */
    public String encodeBitmap(Bitmap image) {
        if (image != null) {
            Bitmap immagex = image;
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                immagex.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                byte[] b = baos.toByteArray();
                String imageEncoded = Base64.encodeToString(b, Base64.NO_WRAP);
                return imageEncoded;

            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().log(TAG);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }

        return "";
    }

    /**
     * Shows the progress dialog and posts the API token and format key to paymentModesUrl.
     * onStatus handles the MODE type by clearing flagActive and filling the spinner. When offline,
     * it shows a warning and sends nothing, and the progress dialog is never shown.
     */
    public void fetchPaymentModes() {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(activity)) {
                progressDialog.setMessage("Please wait Loading.....");
                showProgress();
                final Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put(AppConfig.API_TOKEN_KEY, appSession.getApiToken());
                paramsMap.put(AppConfig.formatKey, AppConfig.jsonKey);
                PaymentModeRequestManager.getInstance(activity).sendRequest(responseListener, AppConfig.paymentModesUrl, paramsMap);
            } else {
                new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Index 0 is always defaultModeLabel, and mode j sits at index j+1. Example: 3 modes give 4
     * entries. The spinner keeps its old adapter when activity is null or ModelStore.attributeRecords
     * is empty.
     */
    public final void populatePaymentModeSpinner() {
        try {
            if (activity != null) {
                if (ModelStore.attributeRecords != null && ModelStore.attributeRecords.size() > 0) {
                    // Spinner Drop down elements
                    paymentModeNames = new ArrayList<String>();
                    //Adding Default
                    paymentModeNames.add(0, defaultModeLabel);
                    // cInc is the next free index; it starts at 1 after the default label and
                    // rises with every mode, so it always equals j+1.
                    int cInc = 1;
                    for (int j = 0; j < ModelStore.attributeRecords.size(); j++) {
                        // These getPaymentMode labels are the exact strings the mode listener
                        // later passes to findNameById.
                        paymentModeNames.add(cInc, ModelStore.attributeRecords.get(j).getPaymentMode());
                        cInc++;
                    }
                    // Creating adapter for spinner
                    ArrayAdapter<String> paymentModeAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, paymentModeNames);
                    // Drop down layout style
                    paymentModeAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                    // attaching data adapter to spinner
                    paymentModeSpinner.setAdapter(paymentModeAdapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Index 0 is always defaultBankLabel. For "main" only banks whose getIsMain() is "true" are
     * listed, and for "dmr" only those whose getIsDmr() is "true". Each is labelled by
     * getBankName(). Example: 5 banks, 2 with getIsMain() "true", gives 3 entries for "main". Any
     * other type leaves just the default label. Nothing changes when activity is null or
     * ModelStore.banks is empty.
     */
    public final void populateBankSpinner(String type) {
        try {
            if (activity != null) {
                if (ModelStore.banks != null && ModelStore.banks.size() > 0) {
                    // Spinner Drop down elements
                    bankNames = new ArrayList<String>();
                    //Adding Default
                    bankNames.add(0, defaultBankLabel);
                    // cInc rises only when a bank matches, so the matching banks are packed from
                    // index 1 with no gaps. Example: if banks 0 and 3 match, they land at indices
                    // 1 and 2.
                    int cInc = 1;
                    for (int j = 0; j < ModelStore.banks.size(); j++) {
                        // Since type holds a single value, at most one of the two checks can
                        // match, so a bank flagged for both types still appears only once.
                        if (type.equals("main")) {
                            if (ModelStore.banks.get(j).getIsMain().equals("true")) {
                                bankNames.add(cInc, ModelStore.banks.get(j).getBankName());
                                cInc++;
                            }
                        }

                        if (type.equals("dmr")) {
                            if (ModelStore.banks.get(j).getIsDmr().equals("true")) {
                                bankNames.add(cInc, ModelStore.banks.get(j).getBankName());
                                cInc++;
                            }
                        }
                    }
                    // Creating adapter for spinner
                    ArrayAdapter<String> bankAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, bankNames);
                    // Drop down layout style
                    bankAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
                    // attaching data adapter to spinner
                    bankSpinner.setAdapter(bankAdapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as fetchPaymentModes, but with AppConfig.pleaseWaitMessage and banksUrl. onStatus
     * handles the BANK type by clearing flagVisible and refilling the bank spinner.
     */
    public final void fetchBanks() {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(activity)) {
                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                showProgress();
                final Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put(AppConfig.API_TOKEN_KEY, appSession.getApiToken());
                paramsMap.put(AppConfig.formatKey, AppConfig.jsonKey);
                BankListRequest.getInstance(activity).sendRequest(responseListener, AppConfig.banksUrl, paramsMap);
            } else {
                new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The bank code comes first in the parameter list and the payment mode comes fourth; onClick
     * passes modeCode and paymentCode in those positions. transactionType is read from the field,
     * not passed in.
     */
    public final void submitPayment(String bankCode, String amount, String additionalInfo, String paymentMode, Bitmap paymentSlip) {
        try {
            if (ComponentRegistry.NetworkChecker.isConnected(activity)) {
                progressDialog.setMessage(AppConfig.pleaseWaitMessage);
                showProgress();
                String encodedSlip = "";
                // encodeBitmap also returns "" for null, so this guard only skips the call.
                if (paymentSlip != null) {
                    encodedSlip = encodeBitmap(paymentSlip);
                }
                final Map<String, String> paramsMap = new HashMap<>();
                paramsMap.put(AppConfig.API_TOKEN_KEY, appSession.getApiToken());
                paramsMap.put(AppConfig.amtKey, amount);
                paramsMap.put(AppConfig.paymentModeIdKey, paymentMode);

                paramsMap.put(AppConfig.bankIdKey, bankCode);
                // Sends whichever of "main" or "dmr" the radio group last set, or "main" if the
                // group was never shown.
                paramsMap.put(AppConfig.typeKey, transactionType);

                paramsMap.put(AppConfig.paymentInfoKey, additionalInfo);
                // The "slip" key is always present and is "" when no image was picked.
                paramsMap.put("slip", encodedSlip);

                // onStatus handles the PAY type by clearing the form and showing the server
                // message as a success.
                paramsMap.put(AppConfig.formatKey, AppConfig.jsonKey);

                PaymentStatusRequestManager.getInstance(activity).sendRequest(responseListener, AppConfig.paymentRequestUrl, paramsMap);
            } else {
                new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(getString(R.string.network_conn))
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Both buttons run the same four checks in the same order: mode, code, amount, info. && stops
     * at the first failure, so only one error is shown at a time. The two selection checks show a
     * dialog; amount and info show inline errors.
     */
    @Override
    public void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btn_payment_request:
                    try {
                        if (validatePaymentMode() && validatePaymentCode() && validateAmount() && validateInfo()) {
                            // modeCode holds the bank code and paymentCode holds the mode code,
                            // matching submitPayment's parameter order.
                            submitPayment(modeCode, amountInput.getText().toString().trim(), infoInput.getText().toString().trim(), paymentCode, slipBitmap);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
                case R.id.btn_slip:
                    try {
                        if (validatePaymentMode() && validatePaymentCode() && validateAmount() && validateInfo()) {
                            // A slip can only be picked once the rest of the form is valid.
                            pickSlipImage();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Opens the picker with cropping, compress(1024) and a 1080x1080 result limit. The request
     * code 203 is the one onActivityResult checks. The interceptor and dismiss listener only log,
     * and only when AppConfig.isEnabled is set.
     */
    public void pickSlipImage() {
        try {
            ImagePicker.with(PaymentRequestFormFragment.this)
                    .crop()
                    .compress(1024)
                    .maxResultSize(1080,1080)
                    .setImageProviderInterceptor(new Function1<ImageProvider, Unit>() {
                        @Override
                        public Unit invoke(ImageProvider imageProvider) {
                            if (AppConfig.isEnabled){
                                Log.d("ImagePicker","Selected ImageProvider: " + imageProvider.toString());
                            }
                            // Returning null satisfies the Function1<ImageProvider, Unit>
                            // signature; the return value is not used here.
                            return null;
                        }
                    })
                    .setDismissListener(new DismissListener() {
                        @Override
                        public void onDismiss() {
                            if (AppConfig.isEnabled){
                                Log.d("ImagePicker","Dialog Dismiss");
                            }
                        }
                    })
                    .start(203);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Refreshes activity from the attaching context, so the field matches the current host.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Only RESULT_OK reads data; the error and cancel branches just show a toast.
            if (resultCode == Activity.RESULT_OK) {
                Uri uri = data.getData();
                // 203 must stay equal to the request code passed to start(203) in pickSlipImage.
                if (requestCode == 203) {
                    slipUri = data.getData();
                    slipImage.setVisibility(View.VISIBLE);
                    slipImage.setImageURI(slipUri);
                    Bitmap bitmap;
                    // Takes the bitmap that setImageURI just placed in the view. If that drawable
                    // is not a BitmapDrawable, the cast throws, the catch records it, and
                    // slipBitmap keeps its old value.
                    bitmap = ((BitmapDrawable) slipImage.getDrawable()).getBitmap();
                    slipBitmap = bitmap;
                    // Loads the same URI into the view a second time through ImageLoader, after
                    // slipBitmap has already been taken from the first load.
                    ImageLoader.loadUriImage(slipImage, uri, false);
                }
            } else if (resultCode == ImagePicker.RESULT_ERROR) {
                Toast.makeText(getActivity(), ImagePicker.getError(data), Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), "Task Cancelled", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * The progress dialog is dismissed first for every type, including the no-op "ELSE". FAILED,
     * ERROR and any unknown type all show the same warning with the server message.
     */
    @Override
    public void onStatus(final String type, String message) {
        try {
            dismissProgress();
            if (type.equals("PAY")) {
                // After a successful payment, the shared listenerBridge, if one is set, is
                // notified with three nulls.
                if (AppConfig.listenerBridge != null) {
                    (AppConfig.listenerBridge).onResult(null, null, null);
                }
                new SweetAlertDialog(activity, SweetAlertDialog.SUCCESS_TYPE)
                        .setTitleText(getString(R.string.success))
                        .setContentText(message)
                        .show();

                amountInput.setText("");
                infoInput.setText("");
                // Rebuilding both spinners from ModelStore gives them new adapters headed by the
                // default labels; transactionType keeps its current value.
                populatePaymentModeSpinner();
                populateBankSpinner(transactionType);
                slipImage.setImageDrawable(getResources().getDrawable(
                        R.drawable.ic_transparent));
                slipImage.setVisibility(View.GONE);
                // Clearing the bitmap means the next submit sends an empty slip unless a new image
                // is picked.
                slipBitmap = null;
            } else if (type.equals("MODE")) {
                // Clearing the flag makes later onCreateView calls skip the fetch and read
                // ModelStore.attributeRecords directly.
                AppConfig.flagActive = false;
                populatePaymentModeSpinner();
            } else if (type.equals("BANK")) {
                // Clearing the flag makes later onCreateView calls skip the fetch and read
                // ModelStore.banks directly.
                AppConfig.flagVisible = false;
                populateBankSpinner(transactionType);
            } else if (type.equals("FAILED")) {
                new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else if (type.equals("ELSE")) {
            } else if (type.equals("ERROR")) {
                new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            } else {
                new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(getString(R.string.oops))
                        .setContentText(message)
                        .show();
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    public final void showProgress() {
        // Guards against calling show twice when the mode and bank fetches overlap.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public final void dismissProgress() {
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Changes the soft input mode only if the view actually took focus.
     */
    public final void focusAndShowKeyboard(View view) {
        if (view.requestFocus()) {
            activity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * Only checks that the trimmed text is not empty: "  5 " passes and "   " fails. Nothing here
     * checks that the text is a number. If an exception is caught, it still returns true.
     */
    public final boolean validateAmount() {
        try {
            if (amountInput.getText().toString().trim().length() < 1) {
                errorAmountText.setText(getString(R.string.err_msg_amount));
                errorAmountText.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(amountInput);
                return false;
            } else {
                errorAmountText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * Same rule as validateAmount, applied to the info field with its own error text. An exception
     * also falls through to true.
     */
    public final boolean validateInfo() {
        try {
            if (infoInput.getText().toString().trim().length() < 1) {
                errorInfoText.setText(getString(R.string.err_v_msg_info));
                errorInfoText.setVisibility(View.VISIBLE);
                focusAndShowKeyboard(infoInput);
                return false;
            } else {
                errorInfoText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return true;
    }

    /**
     * Validating form
     */
    public final boolean validatePaymentMode() {
        try {

            if (selectedPaymentMode.equals(defaultModeLabel)) {
                new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(activity.getResources().getString(R.string.oops))
                        .setContentText(activity.getResources().getString(R.string.select_payment))
                        .show();

                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Fails when the mode lookup produced null or "", which happens when findNameById finds no
     * code for the selected label.
     */
    public final boolean validatePaymentCode() {
        try {

            if (paymentCode == null || paymentCode.equals("")) {
                new SweetAlertDialog(activity, SweetAlertDialog.WARNING_TYPE)
                        .setTitleText(activity.getResources().getString(R.string.oops))
                        .setContentText(activity.getResources().getString(R.string.select_payment_id))
                        .show();

                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Clears inline errors as the user types. After its own non-blank check, the validate call can
     * only take its success branch, so any typing hides the error. An empty field is only reported
     * when a button runs the validations.
     */
    public class AmountInfoWatcher implements TextWatcher {

        public View view;

        public AmountInfoWatcher(View view) {
            this.view = view;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void afterTextChanged(Editable editable) {
            try {
                // Switching on the stored view's id lets one class serve both the amount and the
                // info fields.
                switch (view.getId()) {
                    case R.id.input_amount:
                        if (!amountInput.getText().toString().trim().isEmpty()) {
                            validateAmount();
                        } else {
                            errorAmountText.setVisibility(View.GONE);
                        }
                        break;
                    case R.id.input_info:
                        if (!infoInput.getText().toString().trim().isEmpty()) {
                            validateInfo();
                        } else {
                            errorInfoText.setVisibility(View.GONE);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
    }
}
