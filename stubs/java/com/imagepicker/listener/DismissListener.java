/*
 * Stand-in for the image picker library's DismissListener (Dhaval2404 ImagePicker, renamed
 * com.imagepicker in the app; not served by any registry): told when the source chooser closes.
 */
package com.imagepicker.listener;

public interface DismissListener {
    void onDismiss();
}
