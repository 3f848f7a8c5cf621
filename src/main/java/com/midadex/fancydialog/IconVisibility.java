/*
 * Tells show() whether to draw the dialog icon; only Visible shows it.
 */
package com.midadex.fancydialog;

public enum IconVisibility {
    Visible,
    Gone
}
