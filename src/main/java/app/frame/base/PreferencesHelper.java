package app.frame.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Opens the app's preferences file. Callers read preferences and set editor from
 * preferences.edit() themselves.
 */
public class PreferencesHelper {
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    public PreferencesHelper(Context context) {
        preferences = context.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
    }
}
