package com.midadex.utils;

import com.midadex.clare.claremodel.BulkRechargeRequest;
import com.midadex.clare.claremodel.ClareTransactionRequest;
import com.midadex.clare.claremodel.ClareTransactionResponse;
import com.midadex.dthconnmodel.DthPlan;
import com.midadex.ekodmr.ekomodel.BankModel;
import com.midadex.ekodmr.ekomodel.PaymentModel;
import com.midadex.ekodmr.ekomodel.TransactionModel;
import com.midadex.ekosettlement.model.SettlementAccount;
import com.midadex.micro.AepsTransaction;
import com.midadex.model.AccountEntry;
import com.midadex.model.AddressInfo;
import com.midadex.model.AddressInfo2;
import com.midadex.model.AmountSummary;
import com.midadex.model.AnnotatedNamePair;
import com.midadex.model.AttributePair;
import com.midadex.model.BankInfo;
import com.midadex.model.BillDetails;
import com.midadex.model.CategoryInfo;
import com.midadex.model.ComplaintDetail;
import com.midadex.model.ComplaintForm;
import com.midadex.model.ComplaintItem;
import com.midadex.model.ContactDetails;
import com.midadex.model.ContactInfo;
import com.midadex.model.CreditDetails;
import com.midadex.model.CustomerIdentity;
import com.midadex.model.CustomerRecord;
import com.midadex.model.DefaultValueModel;
import com.midadex.model.DeviceInfo2;
import com.midadex.model.DeviceSettings;
import com.midadex.model.EmptyStringPair;
import com.midadex.model.ExtendedAmountSummary;
import com.midadex.model.HeadingBody;
import com.midadex.model.InsurancePolicy;
import com.midadex.model.ItemInfo;
import com.midadex.model.KeyValueItem;
import com.midadex.model.LabelValue;
import com.midadex.model.MerchantInfo;
import com.midadex.model.NameValuePair2;
import com.midadex.model.PageCursor;
import com.midadex.model.PaymentRequest;
import com.midadex.model.ProductInfo;
import com.midadex.model.ProviderInfo;
import com.midadex.model.QuestionItem;
import com.midadex.model.RemittanceInfo;
import com.midadex.model.RequestParams;
import com.midadex.model.SectionGroup;
import com.midadex.model.SerializedKeyValue;
import com.midadex.model.TicketRecord;
import com.midadex.model.TitleSubtitle;
import com.midadex.model.TransferRequest;
import com.midadex.model.VendorInfo;
import com.midadex.model.WinnerModel;
import com.midadex.notificationModel.NotificationModel;
import com.midadex.settlement.model.Settlement;
import com.midadex.spdmr.transfermodel.BeneficiaryDetails;
import com.midadex.spdmr.transfermodel.BeneficiaryModel;
import com.midadex.spdmr.transfermodel.TransferDetails;

import java.util.ArrayList;
import java.util.List;

public class ModelStore {

    public static List<Object> objectRecords = new ArrayList<>();
    public static List<ComplaintItem> transferRecords = new ArrayList<>();
    public static List<ComplaintForm> jRecords = new ArrayList<>();
    public static List<TicketRecord> accountRecords = new ArrayList<>();
    public static List<BillDetails> billRecords = new ArrayList<>();
    public static List<KeyValueItem> profileRecords = new ArrayList<>();
    public static List<CustomerRecord> r0Records = new ArrayList<>();
    public static List<AnnotatedNamePair> noticeRecords = new ArrayList<>();
    public static List<AddressInfo> banks = new ArrayList<>();
    public static List<SectionGroup> iRecords = new ArrayList<>();
    public static List<QuestionItem> questionItemRecords = new ArrayList<>();
    public static List<PageCursor> pageCursorRecords = new ArrayList<>();
    public static List<BeneficiaryModel> transferListRecords = new ArrayList<>();
    public static List<LabelValue> dRecords = new ArrayList<>();
    public static List<BeneficiaryDetails> transferCRecords = new ArrayList<>();
    public static TransferDetails transferStore = new TransferDetails();
    public static List<AttributePair> attributeRecords = new ArrayList<>();
    public static List<DeviceSettings> userList = new ArrayList<>();
    public static List<DeviceSettings> fosList = new ArrayList<>();
    public static List<ContactDetails> paymentRequests = new ArrayList<>();
    public static List<PaymentRequest> paymentRequestList = new ArrayList<>();
    public static List<AccountEntry> accountEntryList = new ArrayList<>();
    public static DefaultValueModel userDetail = new DefaultValueModel();
    public static List<CustomerIdentity> mRecords = new ArrayList<>();
    public static List<RemittanceInfo> lRecords = new ArrayList<>();
    public static List<ProviderInfo> providerInfoList = new ArrayList<>();
    public static List<ProductInfo> productInfoList = new ArrayList<>();
    public static List<CategoryInfo> categoryInfoRecords = new ArrayList<>();
    public static List<BankInfo> bankInfoRecords = new ArrayList<>();
    public static List<DeviceInfo2> deviceInfoRecords = new ArrayList<>();
    public static List<ItemInfo> itemInfoRecords = new ArrayList<>();
    public static List<AddressInfo2> addressInfo2Records = new ArrayList<>();
    public static List<ContactInfo> contactInfoRecords = new ArrayList<>();
    public static List<MerchantInfo> merchantInfoRecords = new ArrayList<>();
    public static List<VendorInfo> vendorInfoRecords = new ArrayList<>();
    public static List<NotificationModel> notificationRecords = new ArrayList<>();
    public static ExtendedAmountSummary settingsStore = new ExtendedAmountSummary();
    public static AmountSummary preferenceStore = new AmountSummary();
    public static List<NameValuePair2> roleList = new ArrayList<>();
    public static List<EmptyStringPair> packageList = new ArrayList<>();
    public static List<InsurancePolicy> userFundList = new ArrayList<>();
    public static List<CreditDetails> fundList = new ArrayList<>();
    public static List<DthPlan> dthRecords = new ArrayList<>();
    public static List<TitleSubtitle> bannerRecords = new ArrayList<>();
    public static List<HeadingBody> bannerList = new ArrayList<>();

    public static List<ComplaintDetail> d0Records = new ArrayList<>();

    public static List<TransactionModel> ekoRecords = new ArrayList<>();
    public static List<BankModel> ekoARecords = new ArrayList<>();
    public static List<com.midadex.ekodmr.ekomodel.BeneficiaryModel> ekoBRecords = new ArrayList<>();
    public static List<PaymentModel> ekoDRecords = new ArrayList<>();

    public static TransferRequest transferLimit = new TransferRequest();

    public static List<WinnerModel> winnerRecords = new ArrayList<>();

    public static BulkRechargeRequest clareStore = new BulkRechargeRequest();
    public static List<ClareTransactionRequest> clareARecords = new ArrayList<>();
    public static List<ClareTransactionResponse> clareCRecords = new ArrayList<>();

    public static List<Settlement> settlementList = new ArrayList<>();

    public static List<SettlementAccount> ekoSettlementRecords = new ArrayList<>();

    public static List<SerializedKeyValue> bRecords = new ArrayList<>();
    public static List<RequestParams> requestParamsList = new ArrayList<>();
    public static List<Object> extraRecords = new ArrayList<>();
    public static List<AepsTransaction> microRecords = new ArrayList<>();

}
