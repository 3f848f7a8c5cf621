/*
 * Names the window themes that FancyAlertDialog.Builder.show can open a dialog with.
 */
package com.midadex.fancydialog;

public enum DialogAnimation {
    POP,
    SIDE,
    SLIDE
}
