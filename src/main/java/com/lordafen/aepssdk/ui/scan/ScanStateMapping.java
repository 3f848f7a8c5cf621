/*
 * Numbers each ScanState from 1 so code can switch on an int; any ordinal left unset reads 0.
 */
package com.lordafen.aepssdk.ui.scan;

public final class ScanStateMapping {
    // Maps each ScanState to its switch case index.
    public static final int[] $SwitchMap$com$lordafen$aepssdk$ui$scan$ScanState = new int[ScanState.values().length];

    static {
        // LOADING maps to 1 and DISMISS to 2, whatever their declared order.
        $SwitchMap$com$lordafen$aepssdk$ui$scan$ScanState[ScanState.LOADING.ordinal()] = 1;
        $SwitchMap$com$lordafen$aepssdk$ui$scan$ScanState[ScanState.DISMISS.ordinal()] = 2;
    }
}
