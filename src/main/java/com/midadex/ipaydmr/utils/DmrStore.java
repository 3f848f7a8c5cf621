/*
 * Holds process-wide DMR data in public static fields, each created once when the class loads, so
 * the lists start empty and are never null at that point. Any class can read, fill or replace them
 * directly, and nothing here synchronizes access or resets the data.
 */
package com.midadex.ipaydmr.utils;

import com.midadex.ipaydmr.model.BankInfo;
import com.midadex.ipaydmr.model.Beneficiary;
import com.midadex.ipaydmr.model.RemitterLimit;
import com.midadex.ipaydmr.model.ReservedModel;
import com.midadex.ipaydmr.model.SpareModel;
import com.midadex.ipaydmr.model.TransactionInfo;
import com.midadex.ipaydmr.model.IPayTransferSettings;

import java.util.ArrayList;
import java.util.List;

public class DmrStore {
    public static IPayTransferSettings transferRequest = new IPayTransferSettings();
    public static List<Beneficiary> beneficiaries = new ArrayList<>();
    public static List<RemitterLimit> dmrBases = new ArrayList<>();
    public static List<BankInfo> bankInfos = new ArrayList<>();
    public static List<TransactionInfo> transactions = new ArrayList<>();
    public static SpareModel spareModel = new SpareModel();
    public static ReservedModel reservedModel = new ReservedModel();
}
