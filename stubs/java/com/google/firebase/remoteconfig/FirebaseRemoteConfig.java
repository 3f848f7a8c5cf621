/*
 * Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig (Firebase Remote Config, not
 * served by any registry here, and there is no Firebase project to fetch from). The "remote" values
 * come from a JSON template file, a flat object of key -> string, read from the path in the system
 * property "remoteconfig.template" (default "stubs/remote-config.json"). fetchAndActivate reads the
 * template and completes successfully with its values; it fails if the template cannot be read.
 * Until then, and for keys the template lacks, getString answers the defaults, else "".
 */
package com.google.firebase.remoteconfig;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class FirebaseRemoteConfig {

    public static final String TEMPLATE_PROPERTY = "remoteconfig.template";
    public static final String DEFAULT_TEMPLATE = "stubs/remote-config.json";

    private static FirebaseRemoteConfig instance;

    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    private FirebaseRemoteConfigSettings settings;

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
        return Tasks.forResult(null);
    }

    public Task<Void> setDefaultsAsync(Map<String, Object> defaults) {
        this.defaults.clear();
        for (Map.Entry<String, Object> e : defaults.entrySet()) {
            this.defaults.put(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
        }
        return Tasks.forResult(null);
    }

    /** Reads the template and makes its values the active ones. */
    public Task<Boolean> fetchAndActivate() {
        try {
            File file = new File(System.getProperty(TEMPLATE_PROPERTY, DEFAULT_TEMPLATE));
            JSONObject template = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            Map<String, String> fetched = new HashMap<>();
            Iterator<String> keys = template.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                fetched.put(key, template.getString(key));
            }
            boolean changed = !fetched.equals(active);
            active.clear();
            active.putAll(fetched);
            return Tasks.forResult(changed);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public String getString(String key) {
        if (active.containsKey(key)) {
            return active.get(key);
        }
        if (defaults.containsKey(key)) {
            return defaults.get(key);
        }
        return "";
    }
}
