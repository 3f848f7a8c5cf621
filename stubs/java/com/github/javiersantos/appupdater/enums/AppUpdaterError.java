/* Stand-in for com.github.javiersantos.appupdater.enums.AppUpdaterError (javiersantos AppUpdater, not served here). */
package com.github.javiersantos.appupdater.enums;

public enum AppUpdaterError {
    NETWORK_NOT_AVAILABLE
}
