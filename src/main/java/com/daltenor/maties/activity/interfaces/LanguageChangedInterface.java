/*
 * Language change callback, overloaded to take either a QuickSettingsActivity or a BaseFragment as
 * its source.
 */
package com.daltenor.maties.activity.interfaces;

import com.daltenor.maties.activity.QuickSettingsActivity;
import com.daltenor.maties.fragment.BaseFragment;

public interface LanguageChangedInterface {
    void onLanguageChanged(QuickSettingsActivity activity);
    void onLanguageChanged(BaseFragment baseFragment);
}
