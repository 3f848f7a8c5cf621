/*
 * Stand-in for the image picker library's ImageProvider (Dhaval2404 ImagePicker, renamed
 * com.imagepicker in the app; not served by any registry): where a picked image comes from.
 */
package com.imagepicker.constant;

public enum ImageProvider {
    GALLERY, CAMERA, BOTH
}
