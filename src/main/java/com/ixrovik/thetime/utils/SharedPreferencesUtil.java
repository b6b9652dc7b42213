/*
 * Static helpers that read and write SharedPreferences through the context from
 * MyApplication.Companion.getContext(), so that context must exist before any call. Most methods
 * use the common file Constants.COMMEN_SHAREPERFERENCE. setSpString and getSpString use
 * Constants.SHARE, saveFirst and getBoolDownFirst use Constants.DOWNFIRST, and the login methods
 * take the file name from the caller. Every write opens an editor, puts one value and calls
 * commit, which writes synchronously before returning; its boolean result is ignored. Reads return
 * a fixed default when the key is absent.
 */
package com.ixrovik.thetime.utils;

import static android.content.Context.MODE_PRIVATE;

import android.content.SharedPreferences;

import com.ixrovik.thetime.MyApplication;
import com.ixrovik.thetime.constants.Constants;

public class SharedPreferencesUtil {

    public static void commenSave(String key, String value) {
        SharedPreferences.Editor sp = MyApplication.Companion.getContext()
                .getSharedPreferences(Constants.COMMEN_SHAREPERFERENCE, MODE_PRIVATE)
                .edit();
        sp.putString(key, value);
        sp.commit();
    }

    /**
     * Returns -1 when the key is absent, so a stored -1 cannot be told apart from a missing value.
     */
    public static float getFloatValueFromKey(String key) {
        return MyApplication.Companion.getContext()
                .getSharedPreferences(Constants.COMMEN_SHAREPERFERENCE, MODE_PRIVATE)
                .getFloat(key, -1);
    }

    public static void commenSave(String key, float value) {
        SharedPreferences.Editor sp = MyApplication.Companion.getContext()
                .getSharedPreferences(Constants.COMMEN_SHAREPERFERENCE, MODE_PRIVATE)
                .edit();
        sp.putFloat(key, value);
        sp.commit();
    }

    /**
     * Returns "" for a missing key. Reading a key stored with another type, such as a boolean,
     * throws ClassCastException.
     */
    public static String getValueFromKey(String key) {
        SharedPreferences sp = MyApplication.Companion.getContext()
                .getSharedPreferences(Constants.COMMEN_SHAREPERFERENCE, MODE_PRIVATE);
        return sp.getString(key, "");
    }

    public static void setSpString(String strKey, String strData) {
        SharedPreferences settings = MyApplication.Companion.getContext()
                .getSharedPreferences(Constants.SHARE, MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(strKey, strData);
        editor.commit();
    }

    public static String getSpString(String strKey) {
        SharedPreferences settings = MyApplication.Companion.getContext()
                .getSharedPreferences(Constants.SHARE, MODE_PRIVATE);
        return settings.getString(strKey, "");
    }

    public static void commenSave(String key, int value) {
        SharedPreferences.Editor sp = MyApplication.Companion.getContext()
                .getSharedPreferences(Constants.COMMEN_SHAREPERFERENCE, MODE_PRIVATE)
                .edit();
        sp.putInt(key, value);
        sp.commit();
    }

    /**
     * The Long is unboxed for putLong, so passing null throws NullPointerException; the same holds
     * for the Boolean and Long overloads of commenLogin.
     */
    public static void commenSaveLong(String key, Long value) {
        SharedPreferences.Editor sp = MyApplication.Companion.getContext()
                .getSharedPreferences(Constants.COMMEN_SHAREPERFERENCE, MODE_PRIVATE)
                .edit();
        sp.putLong(key, value);
        sp.commit();
    }

    /**
     * Missing keys read as 0, so a stored 0 also looks like "not saved".
     */
    public static int getIntValueFromKey(String key) {
        SharedPreferences sp = MyApplication.Companion.getContext()
                .getSharedPreferences(Constants.COMMEN_SHAREPERFERENCE, MODE_PRIVATE);
        return sp.getInt(key, 0);

    }

    /**
     * Gives a boxed Long, 0L when the key is absent.
     */
    public static Long getLongValueFromKey(String key) {
        SharedPreferences sp = MyApplication.Companion.getContext()
                .getSharedPreferences(Constants.COMMEN_SHAREPERFERENCE, MODE_PRIVATE);
        return sp.getLong(key, 0L);

    }

    public static void commenSave(String key, boolean value) {
        SharedPreferences.Editor sp = MyApplication.Companion.getContext()
                .getSharedPreferences(Constants.COMMEN_SHAREPERFERENCE, MODE_PRIVATE)
                .edit();
        sp.putBoolean(key, value);
        sp.commit();
    }
    public static boolean getBoolValueFromKey(String key) {
        SharedPreferences sp = MyApplication.Companion.getContext()
                .getSharedPreferences(Constants.COMMEN_SHAREPERFERENCE, MODE_PRIVATE);
        return sp.getBoolean(key, false);

    }


    /**
     * Writes to the DOWNFIRST file, which clearAllKey does not touch.
     */
    public static void saveFirst(String key, boolean value) {
        SharedPreferences.Editor sp = MyApplication.Companion.getContext()
                .getSharedPreferences(Constants.DOWNFIRST, MODE_PRIVATE)
                .edit();
        sp.putBoolean(key, value);
        sp.commit();
    }

    public static boolean getBoolDownFirst(String key) {
        SharedPreferences sp = MyApplication.Companion.getContext()
                .getSharedPreferences(Constants.DOWNFIRST, MODE_PRIVATE);
        return sp.getBoolean(key, false);
    }

    /**
     * Empties only the common file; entries in the SHARE, DOWNFIRST and caller-named files remain.
     */
    public static void clearAllKey() {
        SharedPreferences.Editor sp = MyApplication.Companion.getContext()
                .getSharedPreferences(Constants.COMMEN_SHAREPERFERENCE, MODE_PRIVATE).edit();
        sp.clear();
        sp.commit();
    }


    /*------------------------------login------------------------------*/
    public static void commenLogin(String name, String key, Boolean value) {
        // The login overloads write to the file named by the caller instead of the common one, so
        // the getters at the end of the class must be given the same name to find the value.
        SharedPreferences.Editor sp = MyApplication.Companion.getContext()
                .getSharedPreferences(name, MODE_PRIVATE)
                .edit();
        sp.putBoolean(key, value);
        sp.commit();
    }

    public static void commenLogin(String name, String key, String value) {
        // A null value stores nothing and removes the key, since SharedPreferences treats
        // putString(key, null) like remove.
        SharedPreferences.Editor sp = MyApplication.Companion.getContext()
                .getSharedPreferences(name, MODE_PRIVATE)
                .edit();
        sp.putString(key, value);
        sp.commit();
    }

    public static void commenLogin(String name, String key, Long value) {
        SharedPreferences.Editor sp = MyApplication.Companion.getContext()
                .getSharedPreferences(name, MODE_PRIVATE)
                .edit();
        sp.putLong(key, value);
        sp.commit();
    }

    public static String getValueFromKey(String name, String key) {
        SharedPreferences sp = MyApplication.Companion.getContext()
                .getSharedPreferences(name, MODE_PRIVATE);
        return sp.getString(key, "");
    }

    public static Long getLongValueFromKey(String name, String key) {
        SharedPreferences sp = MyApplication.Companion.getContext()
                .getSharedPreferences(name, MODE_PRIVATE);
        return sp.getLong(key,0L);
    }

    public static boolean getBooleanValueFromKey(String name, String key) {
        // Reads false when either the key or the named file is absent.
        SharedPreferences sp = MyApplication.Companion.getContext()
                .getSharedPreferences(name, MODE_PRIVATE);
        return sp.getBoolean(key, false);
    }

}
