/* Stand-in for com.github.javiersantos.appupdater.objects.Update (javiersantos AppUpdater, not served here). */
package com.github.javiersantos.appupdater.objects;

public class Update {
    private final String latestVersion;

    public Update(String latestVersion) {
        this.latestVersion = latestVersion;
    }

    public String getLatestVersion() {
        return latestVersion;
    }
}
