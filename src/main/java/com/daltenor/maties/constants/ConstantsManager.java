/*
 * Builds one instance of each of seven constants classes for a given activity and keeps them in a
 * list. Each constructor already fills its class's static arrays, so they are ready once the
 * manager exists. populateArrays walks the list again to rebuild every array through the stored
 * activity.
 */
package com.daltenor.maties.constants;

import com.daltenor.maties.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ConstantsManager {

    private BaseActivity activity;
    private List<AbstractConstants> constantsList = new ArrayList<>();

    public ConstantsManager(BaseActivity activity) {
        this.activity = activity;

        initConstants();
    }

    private void initConstants() {
        constantsList.add(new SettingsConstants(activity));
        constantsList.add(new MatiesConstants(activity));
        constantsList.add(new EventsConstants(activity));
        constantsList.add(new ColorConstants(activity));
        constantsList.add(new ApiConstants(activity));
        constantsList.add(new AnalyticsConstants(activity));
        constantsList.add(new TeamsConstants(activity));
    }

    public void populateArrays() {
        for (AbstractConstants constants : constantsList)
            constants.populateArrays();
    }

}
