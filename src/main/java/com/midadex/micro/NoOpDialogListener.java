package com.midadex.micro;

import com.midadex.fancydialog.OnDialogButtonListener;

/**
 * Stateless listener whose click does nothing, so instances are interchangeable.
 */
public class NoOpDialogListener implements OnDialogButtonListener {
    @Override
    public void onButtonClick() {
        // This is an empty listener that does nothing
    }
}
