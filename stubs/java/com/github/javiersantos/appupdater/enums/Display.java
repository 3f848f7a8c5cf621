/* Stand-in for com.github.javiersantos.appupdater.enums.Display (javiersantos AppUpdater, not served here). */
package com.github.javiersantos.appupdater.enums;

public enum Display {
    DIALOG
}
