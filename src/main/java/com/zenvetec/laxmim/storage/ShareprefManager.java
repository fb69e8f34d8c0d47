/*
 * Wraps a single private SharedPreferences file named by PREFS. getExamData and setExamData read
 * and write strings by key. setDashboardList stores a list as Gson JSON through the same setter.
 * Each call reopens the file by name through the given Context, so any Context of the app reaches
 * the same values.
 */
package com.zenvetec.laxmim.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.List;

/**
 * The app's stored values: strings by key, and lists kept as JSON text.
 */
public class ShareprefManager {

    private static final String PREFS = "laxmim";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getExamData(String key, Context context) {
        // A key that was never written returns null, so callers must handle a missing value.
        return prefs(context).getString(key, null);
    }

    public static void setExamData(String key, String value, Context context) {
        // apply writes to disk in the background, but a read straight after already sees the new
        // value.
        prefs(context).edit().putString(key, value).apply();
    }

    public static void setDashboardList(String key, List<?> list, Context context) {
        // The list is stored as its JSON text. A null list is stored as the text "null".
        setExamData(key, new Gson().toJson(list), context);
    }
}
