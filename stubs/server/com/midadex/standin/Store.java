/*
 * The backend stand-in's data: users with wallets, sessions, and the tables each area keeps
 * (operators, transactions, ...). Loaded from stubs/server/seed/*.json (one JSON array a file,
 * named by the file) and reset to that seed by reset().
 */
package com.midadex.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Store {

    /** A user of the backend: a row of users.json. */
    public static final class User {
        public final JsonObject row;

        User(JsonObject row) {
            this.row = row;
        }

        public String get(String key) {
            return str(row, key);
        }

        public void set(String key, String value) {
            row.addProperty(key, value);
        }

        public String uid() {
            return get("uid");
        }

        public BigDecimal wallet(String key) {
            String v = get(key);
            return v.isEmpty() ? BigDecimal.ZERO : new BigDecimal(v);
        }

        /** Adds amount (negative to take) to the wallet "balance" or "dmrbalance". */
        public void credit(String key, BigDecimal amount) {
            set(key, wallet(key).add(amount).setScale(2, RoundingMode.HALF_UP).toPlainString());
        }
    }

    private final Map<String, List<JsonObject>> tables = new HashMap<>();
    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, String> otps = new HashMap<>();
    private long sequence;
    private static final Pattern SEED_ID = Pattern.compile("[A-Za-z]*(\\d{1,6})");

    /** Back to the seed: every table reloaded, no session, no OTP. */
    public synchronized void reset() throws IOException {
        tables.clear();
        sessions.clear();
        otps.clear();
        sequence = 1000;
        File dir = new File(System.getProperty("standin.seed", "stubs/server/seed"));
        File[] files = dir.listFiles((d, n) -> n.endsWith(".json"));
        if (files == null) throw new IOException("no seed in " + dir.getAbsolutePath());
        for (File f : files) {
            JsonArray rows = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonArray();
            List<JsonObject> list = new ArrayList<>();
            rows.forEach(r -> list.add(r.getAsJsonObject()));
            // New ids (prefix + nextId()) start above every seed id (letters + up to six digits).
            for (JsonObject r : list) {
                for (Map.Entry<String, JsonElement> e : r.entrySet()) {
                    Matcher m = SEED_ID.matcher(e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : "");
                    if (m.matches()) sequence = Math.max(sequence, Long.parseLong(m.group(1)));
                }
            }
            tables.put(f.getName().replace(".json", ""), list);
        }
    }

    /** The rows of a table (empty when the seed has none); changes stay until reset(). */
    public List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, n -> new ArrayList<>());
    }

    public User user(String uid) {
        for (JsonObject row : table("users")) {
            if (row.get("uid").getAsString().equalsIgnoreCase(uid.trim())) return new User(row);
        }
        return null;
    }

    public User userByToken(String token) {
        String uid = sessions.get(token);
        return uid == null ? null : user(uid);
    }

    /** Opens a session for the user and returns its apiToken. */
    public String signIn(User user) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, user.uid());
        return token;
    }

    public void signOut(String token) {
        sessions.remove(token);
    }

    /** A new six-digit one-time password for key (a user id, a mobile number...). */
    public String newOtp(String key) {
        String otp = String.valueOf(100000 + (int) (nextId() * 7919 % 900000));
        otps.put(key, otp);
        return otp;
    }

    /** The last one-time password sent for key, or null. */
    public String otp(String key) {
        return otps.get(key);
    }

    /** True once, when otp is the one sent for key. */
    public boolean useOtp(String key, String otp) {
        if (otp != null && otp.equals(otps.get(key))) {
            otps.remove(key);
            return true;
        }
        return false;
    }

    public long nextId() {
        return ++sequence;
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
    }

    // ---- rows (the areas' helpers) ----

    /** A row's value of key as text, dflt when it has none. */
    static String str(JsonObject row, String key, String dflt) {
        JsonElement e = row.get(key);
        return e == null || e.isJsonNull() ? dflt : e.getAsString();
    }

    static String str(JsonObject row, String key) {
        return str(row, key, "");
    }

    /** The first row whose keys have the values (key, value, key, value...), or null. */
    static JsonObject find(List<JsonObject> rows, String... keyValues) {
        for (JsonObject r : rows) {
            boolean all = true;
            for (int i = 0; i < keyValues.length; i += 2) all &= str(r, keyValues[i]).equals(keyValues[i + 1]);
            if (all) return r;
        }
        return null;
    }

    /** A new object with the row's values (as text) of keys. */
    static JsonObject pick(JsonObject row, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) o.addProperty(k, str(row, k));
        return o;
    }

    /** The rows keep keeps, newest (last added) first. */
    static List<JsonObject> newestFirst(List<JsonObject> rows, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : rows) {
            if (keep.test(r)) out.add(0, r);
        }
        return out;
    }
}
