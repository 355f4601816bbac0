/*
 * Keeps the signed-in user between launches as one Gson JSON string under a single key in a
 * private preferences file. Each getInstance call builds a new manager over the same named file.
 */
package ma.babmagazine.Adapter;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import ma.babmagazine.Objet._User;

public class SessionManager {

    private static final String PREFS = "BabSession";
    private static final String USER = "user";
    private SharedPreferences preferences;

    private SessionManager(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static SessionManager getInstance(Context context) {
        return new SessionManager(context);
    }

    public void SaveUser(_User user) {
        preferences.edit().putString(USER, new Gson().toJson(user)).apply();
    }

    public _User getMapUSer() {
        String json = preferences.getString(USER, null);
        // Null when nothing has been saved or after RemoveMapUser, so callers must check before
        // reading fields.
        return json == null ? null : new Gson().fromJson(json, _User.class);
    }

    public void RemoveMapUser() {
        preferences.edit().remove(USER).apply();
    }
}
