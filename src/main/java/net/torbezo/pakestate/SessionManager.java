/*
 * Keeps the login in the private "session" preferences: createLoginSession stores the id under key
 * "0" with email, type and extra, setUserName adds the name, and getUserDetails copies every
 * entry.
 */
package net.torbezo.pakestate;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SessionManager {
    private final SharedPreferences pref;

    public SessionManager(Context context) {
        pref = context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    public void createLoginSession(String id, String email, String type, String extra) {
        pref.edit().putString("0", id).putString("email", email).putString("type", type).putString("extra", extra).apply();
    }

    public void setUserName(String name) {
        pref.edit().putString("name", name).apply();
    }

    public boolean isLoggedIn() {
        // Logged in only means key "0" exists; nothing here removes it.
        return pref.contains("0");
    }

    public HashMap<String, String> getUserDetails() {
        return new HashMap(pref.getAll());
    }
}
