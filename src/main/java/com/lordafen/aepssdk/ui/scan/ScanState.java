/*
 * Two scan states, LOADING and DISMISS, indexed by ScanStateMapping.
 */
package com.lordafen.aepssdk.ui.scan;

public enum ScanState {
    LOADING, DISMISS
}
