/*
 * Small static helpers for a blank-string test and an installed-package lookup.
 */
package com.lordafen.aepssdk.util

import android.content.Context
import android.content.pm.PackageManager

internal class Utils {
    companion object {
        internal fun isNotBlank(val1: String?): Boolean {
            // Trimming drops every character at or below space, including tabs and newlines, so
            // null, "" and "  \t" all give false.
            return (val1 != null && val1.trim { it <= ' ' }.isNotEmpty())
        }

        internal fun isPackageInstalled(context: Context, packagename: String): Boolean {
            return try {
                context.packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                false
            }
        }
    }

}
