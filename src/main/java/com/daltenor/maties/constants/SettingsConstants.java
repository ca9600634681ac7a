/*
 * Defines the language, content and visibility options for settings: stable string values, maps
 * from integer ids to those values, and localized labels. The maps are filled once in the static
 * initializer when the class loads. populateArrays then reads labels through the activity and
 * builds sorted id lists. Index i of each id list lines up with index i of its label array, so a
 * choice picked by position leads to an id and then to a value.
 */
package com.daltenor.maties.constants;

import com.daltenor.maties.R;
import com.daltenor.maties.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

public class SettingsConstants extends AbstractConstants{


    //---------- SETTINGS ----------//

    //-- A: languages --//
    //-- 1: languages --//
    public static final Locale LOCALE_AFRIKAANS = new Locale("af");
    public static final Locale LOCALE_XHOSA = new Locale("xh");
    public static final Locale LOCALE_ENGLISH = new Locale("en");

    public static final String ENGLISH = "english";
    public static final String AFRIKAANS = "afrikaans";
    public static final String XHOSA = "xhosa";
    public static ArrayList<Integer> LANGUAGES_ID_ARR;
    /**
     * Ids never overlap across the three maps (languages 0 to 2, content 3 to 5, visibility 6 to
     * 7), so one id names both the group and the option.
     */
    public static final HashMap<Integer, String> LANGUAGE_ID_MAPPING;
    public static String[] LANGUAGES_ARR;

    //---A: content --//
    //-- 1: contents --//
    public static final String STUDENT = "student";
    public static final String STAFF = "staff";
    public static final String BOTH = "both";
    public static final HashMap<Integer, String> CONTENT_ID_MAPPING;
    public static ArrayList<Integer> CONTENT_ID_ARR;
    public static String[] CONTENT_ARR;

    //-- A: visibility --//
    //-- 1: visibility --//
    public static final String PUBLIC = "public";
    public static final String ANONYMOUS = "anonymous";
    public static final HashMap<Integer, String> VISIBILITY_ID_MAPPING;
    public static ArrayList<Integer> VISIBILITIES_ID_ARR;
    public static String[] VISIBILITIES_ARR;

    //----------------- SHARED_PREFERENCES ----------------//
    public static final String language = "language";
    public static final String content = "content";
    public static final String visibility = "visibility";

    static {
        //------------------- SETTINGS ----------------//
        //--- A: language ---//
        //---- Add corresponding language to map ---//
        LANGUAGE_ID_MAPPING = new HashMap<Integer, String>();
        // Ids 0 to 2 follow the order of LANGUAGES_ARR: english, afrikaans, xhosa.
        LANGUAGE_ID_MAPPING.put(0, ENGLISH);
        LANGUAGE_ID_MAPPING.put(1, AFRIKAANS);
        LANGUAGE_ID_MAPPING.put(2, XHOSA);

        //--- A: content ---//
        CONTENT_ID_MAPPING = new HashMap<Integer, String>();
        CONTENT_ID_MAPPING.put(3, STUDENT);
        CONTENT_ID_MAPPING.put(4, STAFF);
        CONTENT_ID_MAPPING.put(5, BOTH);

        //--- A: visibility ---//
        VISIBILITY_ID_MAPPING = new HashMap<Integer, String>();
        VISIBILITY_ID_MAPPING.put(6, PUBLIC);
        VISIBILITY_ID_MAPPING.put(7, ANONYMOUS);
    }

    SettingsConstants(BaseActivity activity){
        super(activity);
    }

    /**
     * Labels come from string resources, so they follow the activity's current locale; the id
     * lists below are rebuilt from the maps on every call.
     */
    @Override
    public void populateArrays() {
        //-- A: languages --//
        //-- 1: string arr --//
        LANGUAGES_ARR = new String[]{activity.getString(R.string.english), activity.getString(R.string.afrikaans), activity.getString(R.string.xhosa)};

        //--- A: content ---//
        CONTENT_ARR = new String[]{activity.getString(R.string.student), activity.getString(R.string.staff), activity.getString(R.string.both)};

        //--- A: visibility ---//
        VISIBILITIES_ARR = new String[]{activity.getString(R.string.publicVisibility), activity.getString(R.string.anonymous)};

        //-- A: languages --//
        //--- 1: sort id arrays ---//
        LANGUAGES_ID_ARR = new ArrayList<Integer>();
        // HashMap key order is unspecified, so the keys are sorted to line up with the label
        // array; here {0,1,2} becomes [0,1,2], pairing id 0 with the English label.
        for (Integer key : LANGUAGE_ID_MAPPING.keySet())
            LANGUAGES_ID_ARR.add(key);
        Collections.sort(LANGUAGES_ID_ARR);

        //--- A: content ---//
        CONTENT_ID_ARR = new ArrayList<Integer>();
        // Content ids sort to [3,4,5], so label index 0 (student) pairs with id 3, which maps to
        // STUDENT.
        for (Integer key : CONTENT_ID_MAPPING.keySet())
            CONTENT_ID_ARR.add(key);
        Collections.sort(CONTENT_ID_ARR);

        //--- A: visibility ---//
        VISIBILITIES_ID_ARR = new ArrayList<Integer>();
        // Visibility ids sort to [6,7], matching the public and then anonymous labels.
        for (Integer key : VISIBILITY_ID_MAPPING.keySet())
            VISIBILITIES_ID_ARR.add(key);
        Collections.sort(VISIBILITIES_ID_ARR);
    }
}
