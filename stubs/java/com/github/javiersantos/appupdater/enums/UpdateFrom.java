/* Stand-in for com.github.javiersantos.appupdater.enums.UpdateFrom (javiersantos AppUpdater, not served here). */
package com.github.javiersantos.appupdater.enums;

public enum UpdateFrom {
    GOOGLE_PLAY
}
