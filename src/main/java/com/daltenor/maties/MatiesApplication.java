package com.daltenor.maties;

import android.app.Application;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

/**
 * Holds the app-wide language. BaseActivity.initLocale sets it in every onCreate, and the language
 * setting sets it when it changes.
 */
public class MatiesApplication extends Application {

    /**
     * Makes getString answer in the given language, e.g. new Locale("af") for Afrikaans.
     */
    public void setLocale(Locale locale) {
        Locale.setDefault(locale);

        Resources resources = getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        // The field rather than setLocale(), which needs API 17 (minSdk is 16)
        configuration.locale = locale;
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }
}
