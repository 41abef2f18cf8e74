/*
 * Keeps small key-value settings in two private SharedPreferences files, one for each
 * STORAGE_TERM, and reaches them only through static typed read and write helpers. init must run
 * before anything else. Until it runs, reads return the caller's default, writes return false, and
 * listener registration fails. Every write and clear commits at once and returns the boolean from
 * commit. String lists are kept as one underscore-joined string, so list elements must not contain
 * '_'.
 */
package com.draveto.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.draveto.sdk.Exception.ReservedKeyException;
import com.draveto.sdk.log.Dump;

import java.util.ArrayList;

public class LocalStorage {


    /**
     * Enums
     */
    public enum STORAGE_TERM {SHORT_TERM, LONG_TERM}


    /*********************************
     * Prefs names for different types of SharedPreferences
     *********************************/
    public static String shortTermPrefsName = "shortTerm";
    public static String longTermPrefsName = "longTerm";


    /*********************************
     * SharedPreferences for each storage term *
     *********************************/
    private static SharedPreferences shortTermPrefs = null;
    private static SharedPreferences longTermPrefs = null;


    /**
     * Opens both files and logs their whole contents. Calling it again replaces both references
     * with the files from the new context.
     */
    public static void init(Context activityContext) {
        shortTermPrefs = activityContext.getSharedPreferences(shortTermPrefsName, Context.MODE_PRIVATE);
        longTermPrefs = activityContext.getSharedPreferences(longTermPrefsName, Context.MODE_PRIVATE);
        if (shortTermPrefs != null && shortTermPrefs.getAll() != null)
            Dump.i("LocalStorage", "shortTermPrefs" + shortTermPrefs.getAll().toString());
        if (longTermPrefs != null && longTermPrefs.getAll() != null)
            Dump.i("LocalStorage", "longTermPrefs" + longTermPrefs.getAll().toString());
    }

    /**
     * Returns false both when init has not run and when the commit fails.
     */
    public static boolean clearShortTermStorage() {
        boolean successful = false;
        if (shortTermPrefs != null) {
            successful = shortTermPrefs.edit().clear().commit();
        }
        return successful;
    }

    public static boolean clearLongTermStorage() {
        boolean successful = false;
        if (longTermPrefs != null) {
            successful = longTermPrefs.edit().clear().commit();
        }
        return successful;
    }

    /**
     * The default parameter is reused as the result. It comes back unchanged when the chosen file
     * is not open or the key is missing. getString throws ClassCastException if the key holds a
     * non-string value.
     */
    public static String readString(STORAGE_TERM term, String key, String defaultValue) {
        if (term == STORAGE_TERM.SHORT_TERM && shortTermPrefs != null) {
            defaultValue = shortTermPrefs.getString(key, defaultValue);
        } else if (term == STORAGE_TERM.LONG_TERM && longTermPrefs != null) {
            defaultValue = longTermPrefs.getString(key, defaultValue);
        }
        return defaultValue;
    }


    public static boolean writeString(STORAGE_TERM term, String key, String value) {
        boolean successful = false;
        if (term == STORAGE_TERM.SHORT_TERM && shortTermPrefs != null) {
            successful = shortTermPrefs.edit().putString(key, value).commit();
        } else if (term == STORAGE_TERM.LONG_TERM && longTermPrefs != null) {
            successful = longTermPrefs.edit().putString(key, value).commit();
        }
        return successful;
    }

    /**
     * Missing key with a null default gives an empty list. A stored "a_b_c" gives [a, b, c]. The
     * "" written for an empty list splits into a single empty element [""]. Because split drops
     * trailing empty strings, "a_" reads back as [a].
     */
    public static ArrayList<String> readStringArrayList(STORAGE_TERM term, String key, String defaultValue) {
        ArrayList<String> returnList = new ArrayList<>();
        if (term == STORAGE_TERM.SHORT_TERM && shortTermPrefs != null) {
            defaultValue = shortTermPrefs.getString(key, defaultValue);
        } else if (term == STORAGE_TERM.LONG_TERM && longTermPrefs != null) {
            defaultValue = longTermPrefs.getString(key, defaultValue);
        }
        // This null check is what turns a missing key with a null default into an empty list.
        if (defaultValue != null) {
            String[] arr = defaultValue.split("_");
            if (arr != null && arr.length > 0) {
                for (int i = 0; i < arr.length; i++) {
                    returnList.add(arr[i]);
                }
            }
        }
        return returnList;
    }

    /**
     * Joins the elements with '_', so [x, y, z] is stored as "x_y_z". A null or empty list is
     * stored as "". The joined string is written to the chosen file under the key, replacing any
     * earlier value.
     */
    public static boolean writeStringArrayList(STORAGE_TERM term, String key, ArrayList<String> value) {
        boolean successful = false;
        String defaultValue = "";
        // The first element starts the string, and each later one is prefixed with '_'. This way
        // no separator leads or trails.
        if (value != null && value.size() > 0) {
            defaultValue = value.get(0);
            for (int i = 1; i < value.size(); i++) {
                defaultValue = defaultValue + "_" + value.get(i);
            }
        }
        if (term == STORAGE_TERM.SHORT_TERM && shortTermPrefs != null) {
            successful = shortTermPrefs.edit().putString(key, defaultValue).commit();
        } else if (term == STORAGE_TERM.LONG_TERM && longTermPrefs != null) {
            successful = longTermPrefs.edit().putString(key, defaultValue).commit();
        }
        return successful;
    }

    /**
     * Returns the default when the file is not open or the key is missing.
     */
    public static boolean readBoolean(STORAGE_TERM term, String key, boolean defaultValue) {
        if (term == STORAGE_TERM.SHORT_TERM && shortTermPrefs != null) {
            defaultValue = shortTermPrefs.getBoolean(key, defaultValue);
        } else if (term == STORAGE_TERM.LONG_TERM && longTermPrefs != null) {
            defaultValue = longTermPrefs.getBoolean(key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * Writes the value under the key and reports whether commit succeeded.
     */
    public static boolean writeBoolean(STORAGE_TERM term, String key, boolean value) throws ReservedKeyException {
        boolean successful = false;

        if (term == STORAGE_TERM.SHORT_TERM && shortTermPrefs != null) {
            successful = shortTermPrefs.edit().putBoolean(key, value).commit();
        } else if (term == STORAGE_TERM.LONG_TERM && longTermPrefs != null) {
            successful = longTermPrefs.edit().putBoolean(key, value).commit();
        }
        return successful;
    }

    /**
     * The boxed default is unboxed when passed to getFloat, so a null default throws
     * NullPointerException.
     */
    public static float readFloat(STORAGE_TERM term, String key, Float defaultValue) {
        if (term == STORAGE_TERM.SHORT_TERM && shortTermPrefs != null) {
            defaultValue = shortTermPrefs.getFloat(key, defaultValue);
        } else if (term == STORAGE_TERM.LONG_TERM && longTermPrefs != null) {
            defaultValue = longTermPrefs.getFloat(key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * A null value throws NullPointerException on unboxing. This happens only when the chosen file
     * is open.
     */
    public static boolean writeFloat(STORAGE_TERM term, String key, Float value) throws ReservedKeyException {
        boolean successful = false;
        if (term == STORAGE_TERM.SHORT_TERM && shortTermPrefs != null) {
            successful = shortTermPrefs.edit().putFloat(key, value).commit();
        } else if (term == STORAGE_TERM.LONG_TERM && longTermPrefs != null) {
            successful = longTermPrefs.edit().putFloat(key, value).commit();
        }
        return successful;
    }

    /**
     * Same fallback as the other reads. A key stored with another type throws ClassCastException.
     */
    public static int readInt(STORAGE_TERM term, String key, int defaultValue) {

        if (term == STORAGE_TERM.SHORT_TERM && shortTermPrefs != null) {
            defaultValue = shortTermPrefs.getInt(key, defaultValue);
        } else if (term == STORAGE_TERM.LONG_TERM && longTermPrefs != null) {
            defaultValue = longTermPrefs.getInt(key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * Commits one int and returns the commit result. It returns false before init.
     */
    public static boolean writeInt(STORAGE_TERM term, String key, int value) throws ReservedKeyException {
        boolean successful = false;
        if (term == STORAGE_TERM.SHORT_TERM && shortTermPrefs != null) {
            successful = shortTermPrefs.edit().putInt(key, value).commit();
        } else if (term == STORAGE_TERM.LONG_TERM && longTermPrefs != null) {
            successful = longTermPrefs.edit().putInt(key, value).commit();
        }
        return successful;
    }

    /**
     * Reads a long, falling back to the given default.
     */
    public static long readLong(STORAGE_TERM term, String key, long defaultValue) {
        if (term == STORAGE_TERM.SHORT_TERM && shortTermPrefs != null) {
            defaultValue = shortTermPrefs.getLong(key, defaultValue);
        } else if (term == STORAGE_TERM.LONG_TERM && longTermPrefs != null) {
            defaultValue = longTermPrefs.getLong(key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * Commits one long and returns the commit result. It returns false before init.
     */
    public static boolean writeLong(STORAGE_TERM term, String key, long value) throws ReservedKeyException {
        boolean successful = false;
        if (term == STORAGE_TERM.SHORT_TERM && shortTermPrefs != null) {
            successful = shortTermPrefs.edit().putLong(key, value).commit();
        } else if (term == STORAGE_TERM.LONG_TERM && longTermPrefs != null) {
            successful = longTermPrefs.edit().putLong(key, value).commit();
        }
        return successful;
    }


    /*****************************************************************************
     * Listener registrars
     *****************************************************************************/
    public static boolean registerLongTermPrefChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        // Only the long-term file supports listeners. The method returns true once registered and
        // false before init. SharedPreferences keeps its listeners weakly, so the caller must hold
        // a strong reference to the listener.
        boolean successful = false;
        if (longTermPrefs != null) {
            longTermPrefs.registerOnSharedPreferenceChangeListener(listener);
            successful = true;
        }
        return successful;
    }

}
