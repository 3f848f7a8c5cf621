/*
 * Called when a dialog button is tapped, just before the dialog is dismissed.
 */
package com.midadex.fancydialog;

public interface OnDialogButtonListener {
    public void onButtonClick();
}
