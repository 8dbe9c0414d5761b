// Stand-in for the identity SDK's preferences: one private file, holding the settings page's choices.
package gov.velsatia.tpass.depend.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {
    private static final SharedPreferencesUtil instance = new SharedPreferencesUtil();
    private SharedPreferences sp;

    public static SharedPreferencesUtil getInstance() {
        return instance;
    }

    public void init(Context context) {
        sp = context.getSharedPreferences("tpass_depend", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
