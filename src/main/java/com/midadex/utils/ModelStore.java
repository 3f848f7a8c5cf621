/*
 * Holds app-wide data in public static fields: mostly lists of model objects, plus a few single
 * model objects. Each is created at class load, so none starts null. Any class can read, fill,
 * clear or replace them, and they last as long as the class stays loaded. Nothing here loads,
 * saves or validates data; the calling code decides when each one is filled or emptied.
 */
package com.midadex.utils;

import com.midadex.clare.claremodel.ClareTransferSettings;
import com.midadex.clare.claremodel.ClareBeneficiary;
import com.midadex.clare.claremodel.ClareTransaction;
import com.midadex.dthconnmodel.DthPlan;
import com.midadex.ekodmr.ekomodel.BankModel;
import com.midadex.ekodmr.ekomodel.PaymentModel;
import com.midadex.ekodmr.ekomodel.TransferLimit;
import com.midadex.ekosettlement.model.SettlementAccount;
import com.midadex.micro.AepsTransaction;
import com.midadex.model.AccountEntry;
import com.midadex.model.BankAccount;
import com.midadex.model.SeventhFieldOption;
import com.midadex.model.AmountSummary;
import com.midadex.model.Notice;
import com.midadex.model.PaymentMode;
import com.midadex.model.FourthFieldOption;
import com.midadex.model.BillDetails;
import com.midadex.model.ThirdFieldOption;
import com.midadex.model.RecentTransaction;
import com.midadex.model.DmrHistoryEntry;
import com.midadex.model.TransactionHistoryEntry;
import com.midadex.model.PaymentRequestItem;
import com.midadex.model.EighthFieldOption;
import com.midadex.model.FundEntry;
import com.midadex.model.DownlineUser;
import com.midadex.model.TransactionRecord;
import com.midadex.model.DefaultValueModel;
import com.midadex.model.FifthFieldOption;
import com.midadex.model.UserAccount;
import com.midadex.model.UserPackage;
import com.midadex.model.MainBalanceSummary;
import com.midadex.model.BottomBanner;
import com.midadex.model.FundTransferEntry;
import com.midadex.model.SixthFieldOption;
import com.midadex.model.KeyValueItem;
import com.midadex.model.BankIfsc;
import com.midadex.model.NinthFieldOption;
import com.midadex.model.UserRole;
import com.midadex.model.CommissionSlab;
import com.midadex.model.PaymentRequest;
import com.midadex.model.SecondFieldOption;
import com.midadex.model.FirstFieldOption;
import com.midadex.model.ProviderCommission;
import com.midadex.model.DownlineTransaction;
import com.midadex.model.WalletProvider;
import com.midadex.model.CommissionGroup;
import com.midadex.model.AmountOption;
import com.midadex.model.ProviderConfig;
import com.midadex.model.TopBanner;
import com.midadex.model.EkoDmrSettings;
import com.midadex.model.TenthFieldOption;
import com.midadex.model.WinnerModel;
import com.midadex.notificationModel.NotificationModel;
import com.midadex.settlement.model.Settlement;
import com.midadex.spdmr.transfermodel.TransactionDetails;
import com.midadex.spdmr.transfermodel.BeneficiaryModel;
import com.midadex.spdmr.transfermodel.TransferDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * All members are static and non-final, so any code can reassign a field; references taken before
 * a reassignment keep pointing at the old object.
 */
public class ModelStore {

    /**
     * Element type is Object, so readers must cast each item, and a wrong cast fails only at
     * runtime with a ClassCastException.
     */
    public static List<Object> objectRecords = new ArrayList<>();
    public static List<TransactionHistoryEntry> transferRecords = new ArrayList<>();
    public static List<DmrHistoryEntry> dmrHistoryEntries = new ArrayList<>();
    public static List<ProviderConfig> accountRecords = new ArrayList<>();
    public static List<BillDetails> billRecords = new ArrayList<>();
    public static List<KeyValueItem> profileRecords = new ArrayList<>();
    /**
     * Holds TransactionRecord items; code reading it must go by this element type.
     */
    public static List<TransactionRecord> r0Records = new ArrayList<>();
    public static List<Notice> noticeRecords = new ArrayList<>();
    public static List<BankAccount> banks = new ArrayList<>();
    /**
     * Element types are CommissionGroup here, ProviderCommission and CommissionSlab in the next
     * two lists; readers should rely on those types rather than the field names.
     */
    public static List<CommissionGroup> iRecords = new ArrayList<>();
    public static List<ProviderCommission> questionItemRecords = new ArrayList<>();
    public static List<CommissionSlab> pageCursorRecords = new ArrayList<>();
    /**
     * BeneficiaryModel here is the spdmr transfer model named in the imports, not the Eko model
     * held by ekoBRecords.
     */
    public static List<BeneficiaryModel> transferListRecords = new ArrayList<>();
    public static List<BankIfsc> dRecords = new ArrayList<>();
    public static List<TransactionDetails> spdmrTransactions = new ArrayList<>();
    /**
     * A single object rather than a list; replacing it with a new instance does not update
     * references already handed out.
     */
    public static TransferDetails transferStore = new TransferDetails();
    public static List<PaymentMode> attributeRecords = new ArrayList<>();
    /**
     * userList and fosList share the UserAccount type but are separate instances, so changes to
     * one never show in the other.
     */
    public static List<UserAccount> userList = new ArrayList<>();
    public static List<UserAccount> fosList = new ArrayList<>();
    public static List<PaymentRequestItem> paymentRequests = new ArrayList<>();
    public static List<PaymentRequest> paymentRequestList = new ArrayList<>();
    public static List<AccountEntry> accountEntryList = new ArrayList<>();
    /**
     * A single DefaultValueModel, created with its no-argument constructor, so its fields start at
     * that constructor's defaults.
     */
    public static DefaultValueModel userDetail = new DefaultValueModel();
    public static List<DownlineUser> downlineUsers = new ArrayList<>();
    public static List<DownlineTransaction> downlineTransactions = new ArrayList<>();
    /**
     * Ten lists follow, one for each of the FirstFieldOption to TenthFieldOption types; each has a
     * distinct element type, so items cannot be moved between them without a cast.
     */
    public static List<FirstFieldOption> providerInfoList = new ArrayList<>();
    public static List<SecondFieldOption> productInfoList = new ArrayList<>();
    public static List<ThirdFieldOption> categoryInfoRecords = new ArrayList<>();
    public static List<FourthFieldOption> bankInfoRecords = new ArrayList<>();
    public static List<FifthFieldOption> deviceInfoRecords = new ArrayList<>();
    public static List<SixthFieldOption> itemInfoRecords = new ArrayList<>();
    public static List<SeventhFieldOption> addressInfo2Records = new ArrayList<>();
    public static List<EighthFieldOption> contactInfoRecords = new ArrayList<>();
    public static List<NinthFieldOption> merchantInfoRecords = new ArrayList<>();
    public static List<TenthFieldOption> vendorInfoRecords = new ArrayList<>();
    public static List<NotificationModel> notificationRecords = new ArrayList<>();
    /**
     * settingsStore and preferenceStore are single summary objects of the MainBalanceSummary and
     * AmountSummary types, not settings lists.
     */
    public static MainBalanceSummary settingsStore = new MainBalanceSummary();
    public static AmountSummary preferenceStore = new AmountSummary();
    public static List<UserRole> roleList = new ArrayList<>();
    public static List<UserPackage> packageList = new ArrayList<>();
    public static List<FundTransferEntry> userFundList = new ArrayList<>();
    public static List<FundEntry> fundList = new ArrayList<>();
    public static List<DthPlan> dthRecords = new ArrayList<>();
    /**
     * Top and bottom banners are kept in separate lists of different types.
     */
    public static List<TopBanner> bannerRecords = new ArrayList<>();
    public static List<BottomBanner> bannerList = new ArrayList<>();

    public static List<RecentTransaction> recentTransactions = new ArrayList<>();

    public static List<TransferLimit> ekoRecords = new ArrayList<>();
    public static List<BankModel> ekoARecords = new ArrayList<>();
    /**
     * Fully qualified because the simple name BeneficiaryModel already refers to the spdmr import;
     * writing it unqualified would pick that type instead.
     */
    public static List<com.midadex.ekodmr.ekomodel.BeneficiaryModel> ekoBRecords = new ArrayList<>();
    public static List<PaymentModel> ekoDRecords = new ArrayList<>();

    /**
     * A single EkoDmrSettings object, despite the field name, not a TransferLimit list.
     */
    public static EkoDmrSettings transferLimit = new EkoDmrSettings();

    public static List<WinnerModel> winnerRecords = new ArrayList<>();

    /**
     * clareStore is one settings object; the next two fields are lists for beneficiaries and
     * transactions.
     */
    public static ClareTransferSettings clareStore = new ClareTransferSettings();
    public static List<ClareBeneficiary> clareBeneficiaries = new ArrayList<>();
    public static List<ClareTransaction> clareTransactions = new ArrayList<>();

    public static List<Settlement> settlementList = new ArrayList<>();

    public static List<SettlementAccount> ekoSettlementRecords = new ArrayList<>();

    public static List<AmountOption> bRecords = new ArrayList<>();
    public static List<WalletProvider> requestParamsList = new ArrayList<>();
    /**
     * Untyped like objectRecords, so items need a cast when read.
     */
    public static List<Object> extraRecords = new ArrayList<>();
    public static List<AepsTransaction> microRecords = new ArrayList<>();

}
