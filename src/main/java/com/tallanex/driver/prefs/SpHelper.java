/*
 * Writes one string into the app's private preferences file "xb_driver_sp" and commits it
 * synchronously, returning whether the write succeeded.
 */
package com.tallanex.driver.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class SpHelper {

    public static boolean saveString(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences("xb_driver_sp", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        return editor.commit();
    }

}
