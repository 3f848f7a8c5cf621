/*
 * Holds one shared instance each of three models and two lists, all created when the class loads.
 * Every field is public, static and non-final, so any code in the process may read, mutate or
 * replace them.
 */
package com.midadex.appstate.utils;

import com.midadex.rbldmr.model.BeneficiaryDetails;
import com.midadex.rbldmr.model.BeneficiaryTransactionAck;
import com.midadex.rbldmr.model.RblTransferSettings;
import com.midadex.rbldmr.model.RemitterDetails;
import com.midadex.rbldmr.model.TransferStatus;

import java.util.ArrayList;
import java.util.List;

public class AppStore {
    public static RemitterDetails primaryModel = new RemitterDetails();
    public static BeneficiaryTransactionAck secondaryModel = new BeneficiaryTransactionAck();
    public static List<BeneficiaryDetails> transactionRecords = new ArrayList<>();
    public static List<TransferStatus> recipientRecords = new ArrayList<>();
    public static RblTransferSettings tertiaryModel = new RblTransferSettings();
}
