/*
 * Typed access to one private SharedPreferences file, keyed by the MATIES_PREFERENCES enum. Each
 * enum constant carries its storage key, a PrefType that chooses which SharedPreferences getter or
 * putter is used, a default returned when nothing is stored, and for Option entries a map from
 * stored option strings to label resources. setValue writes synchronously with commit; getValue
 * returns typed values and, for Option entries, the localized label rather than the stored string,
 * while getOption returns the raw stored string.
 */
package com.daltenor.maties.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.daltenor.maties.R;

import java.util.HashMap;

public class PreferencesManager {
    /**
     * This String names the preferences file; the enum MATIES_PREFERENCES below lists the keys.
     */
    public static final String PREFERENCES_FILE = "MATIES_PREFERENCES";

    private static PreferencesManager sInstance;

    private final SharedPreferences mPref;
    /**
     * Kept to resolve option label resources into localized strings.
     */
    private Context context;

    /**
     * Option values are stored as strings like String entries but also map to a label resource.
     */
    public enum PrefType { Long, String, Option, Integer, Boolean }

    /**
     * Maps each stored option string to its label resource; keys must match the strings saved for
     * the option so getValue can find a label.
     */
    public static HashMap<String, Integer> LANGUAGE_OPTIONS = new HashMap<>();
    static {
        LANGUAGE_OPTIONS.put("english", R.string.english);
        LANGUAGE_OPTIONS.put("afrikaans", R.string.afrikaans);
        LANGUAGE_OPTIONS.put("xhosa", R.string.xhosa);
    }
    public static HashMap<String, Integer> CONTENT_OPTIONS = new HashMap<>();
    static {
        CONTENT_OPTIONS.put("student", R.string.student);
        CONTENT_OPTIONS.put("staff", R.string.staff);
        CONTENT_OPTIONS.put("both", R.string.both);
    }
    public static HashMap<String, Integer> VISIBILITY_OPTIONS = new HashMap<>();
    static {
        VISIBILITY_OPTIONS.put("public", R.string.publicVisibility);
        VISIBILITY_OPTIONS.put("anonymous", R.string.anonymous);
    }

    public enum MATIES_PREFERENCES {
        /**
         * Each default's boxed type must match its PrefType since getValue casts it directly:
         * APP_VERSION uses Integer 0, NOTIFICATION_SENT uses Long 0L.
         */
        APP_VERSION("app_version", PrefType.Integer, 0),
        /**
         * Option defaults must be keys of their options map, e.g. english is a key of
         * LANGUAGE_OPTIONS.
         */
        SETTINGS_LANGUAGE("settings_selected_language", PrefType.Option, "english",LANGUAGE_OPTIONS),
        SETTINGS_CONTENT("settings_selected_content", PrefType.Option, "student", CONTENT_OPTIONS),
        SETTINGS_VISIBILITY("settings_selected_visibility", PrefType.Option,"anonymous", VISIBILITY_OPTIONS),
        SETTINGS_PUSH_NOTIFICATIONS("settings_push_notifications", PrefType.Boolean, true),
        USER_HAS_SIGNED_IN("user_has_signed_in", PrefType.Boolean, false),
        USER_HAS_ACCEPTED_DISCLAIMER("user_has_accepted_disclaimer", PrefType.Boolean, false),
        USER_AUTH_TOKEN("user_auth_token", PrefType.String, "123456"),
        PROFILE_PHOTO("profile_photo", PrefType.String, ""),
        PROFILE_NAME("profile_name", PrefType.String, ""),
        PROFILE_NUMBER("profile_number", PrefType.String, ""),
        PROFILE_BARCODE("profile_barcode", PrefType.String, ""),
        PROFILE_ROLE("profile_role", PrefType.String, ""),
        TEAM_SHOW_SWIPE_HINT("team_show_swipe_hint", PrefType.Boolean, true),
        NOTIFICATION_TITLE("notification_title", PrefType.String, ""),
        NOTIFICATION_BODY("notification_body", PrefType.String, ""),
        NOTIFICATION_SENT("notification_sent", PrefType.Long, 0L),
        NOTIFICATION_MESSAGE_ID("notification_message_id", PrefType.String, "")
        ;

        private String key;
        private PrefType type;
        private Object defaultValue;
        private HashMap<String, Integer> options;

        /**
         * Only Option entries use this constructor; all others leave options null.
         */
        MATIES_PREFERENCES(String key, PrefType type, Object defaultValue, HashMap<String, Integer> options){
            this(key, type, defaultValue);
            this.options = options;
        }

        MATIES_PREFERENCES(String key, PrefType type, Object defaultValue){
            this.key = key;
            this.type = type;
            this.defaultValue = defaultValue;
        }

        public String getKey(){
            return this.key;
        }

        public PrefType getPrefType() { return this.type; }

        public Object getDefaultValue() {return this.defaultValue;}

        public HashMap<String, Integer> getOptions() { return this.options; }
    }

    public PreferencesManager(Context context) {
        this.context = context;
        mPref = context.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
    }

    /**
     * The value's runtime type must match the PrefType or the cast throws ClassCastException, e.g.
     * an Integer passed for a Long entry. commit writes synchronously on the calling thread, and
     * Option values are stored as plain strings.
     */
    public void setValue(MATIES_PREFERENCES pref, Object value){
        String key = pref.getKey();
        if(pref.getPrefType().equals(PrefType.Long)){
            mPref.edit().putLong(key, (Long)value).commit();
        } else if (pref.getPrefType().equals(PrefType.String) || pref.getPrefType().equals(PrefType.Option)) {
            mPref.edit().putString(key, (String)value).commit();
        } else if (pref.getPrefType().equals(PrefType.Integer)) {
            mPref.edit().putInt(key, (Integer)value).commit();
        } else if (pref.getPrefType().equals(PrefType.Boolean)) {
            mPref.edit().putBoolean(key, (Boolean)value).commit();
        }
    }

    /**
     * A ClassCastException, from a stored value or default whose type differs from what the
     * PrefType implies, is printed and turned into a null return.
     */
    public Object getValue(MATIES_PREFERENCES pref){
        try {
            if(pref.getPrefType().equals(PrefType.Long)){
                return mPref.getLong(pref.getKey(), (Long) pref.getDefaultValue());
            } else if (pref.getPrefType().equals(PrefType.Integer)) {
                return mPref.getInt(pref.getKey(), (Integer) pref.getDefaultValue());
            } else if (pref.getPrefType().equals(PrefType.Boolean)) {
                return mPref.getBoolean(pref.getKey(), (Boolean) pref.getDefaultValue());
            } else if(pref.getPrefType().equals(PrefType.String)){
                return mPref.getString(pref.getKey(), (String) pref.getDefaultValue());
            } else if(pref.getPrefType().equals(PrefType.Option)){
                // The stored option string is turned into its label: SETTINGS_CONTENT stored as
                // staff returns the localized text of R.string.staff, not the word staff.
                String optionKey = mPref.getString(pref.getKey(), (String) pref.getDefaultValue());
                int stringResourceId = pref.getOptions().get(optionKey);
                return context.getString(stringResourceId);
            }
        } catch (ClassCastException cce) {
            cce.printStackTrace();
        }
        return null;
    }

    /**
     * Returns the raw stored string with no label lookup; the default is cast to String, so use it
     * only with String or Option entries.
     */
    public String getOption(MATIES_PREFERENCES pref){
            return mPref.getString(pref.getKey(), (String) pref.getDefaultValue());
    }

    public void remove(MATIES_PREFERENCES pref){
        // After removal, reads return the enum default again.
        mPref.edit().remove(pref.getKey()).commit();
    }

    /**
     * Removes every key in the file and reports whether commit succeeded; later reads fall back to
     * the defaults.
     */
    public boolean clear(){
        return mPref.edit().clear().commit();
    }

}
