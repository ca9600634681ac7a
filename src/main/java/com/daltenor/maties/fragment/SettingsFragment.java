/*
 * Settings screen with three expandable radio groups (language, content, visibility), a
 * push-notification switch and a logout button. onCreateView only inflates and logs; onViewCreated
 * then calls initViews. initViews reads the stored values from the BaseActivity preferences,
 * builds each group over the inflated view and attaches the listeners. The fragment is every
 * group's expanded listener, and expanded() collapses the other two, so at most one group is open.
 * The switch saves locally before sending its request, and logout clears the sign-in flags before
 * restarting at LoginActivity.
 */
package com.daltenor.maties.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.daltenor.maties.R;
import com.daltenor.maties.activity.BaseActivity;
import com.daltenor.maties.activity.LoginActivity;
import com.daltenor.maties.activity.interfaces.ExpandableLayoutExpandedInterface;
import com.daltenor.maties.api.SettingsController;
import com.daltenor.maties.api.dtos.SimpleResponse;
import com.daltenor.maties.api.service.DaltenorErrorListener;
import com.daltenor.maties.constants.SettingsConstants;
import com.daltenor.maties.contracts.Task;
import com.daltenor.maties.listeners.SettingsContentListener;
import com.daltenor.maties.listeners.SettingsLanguageListener;
import com.daltenor.maties.listeners.SettingsVisibilityListener;
import com.daltenor.maties.util.DialogUtils;
import com.daltenor.maties.util.PreferencesManager.MATIES_PREFERENCES;
import com.daltenor.maties.widget.DaltenorExpandableRadioGroup;

public class SettingsFragment extends BaseFragment implements ExpandableLayoutExpandedInterface {

    private static final String TAG = SettingsFragment.class.getSimpleName();
    /**
     * Kept as fields so expanded() can collapse the groups that were not opened.
     */
    private DaltenorExpandableRadioGroup rgLanguages;
    private DaltenorExpandableRadioGroup rgContent;
    private DaltenorExpandableRadioGroup rgVisibilities;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // initViews finds its views in this view: while a settings screen replaces another (after
        // a language change) both are in the activity, which would answer the old one's ids.
        View v = inflater.inflate(R.layout.activity_settings, container, false);

        ((BaseActivity)getActivity()).getAnalyticsManager().event("view_settings_normal");

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after onCreateView has returned its view, so getView() inside initViews returns
        // that inflated view.
        initViews();
    }

    private void initViews() {

        // Settings values
        String languageOptionValue = ((BaseActivity) getActivity()).getPreferenceOption(MATIES_PREFERENCES.SETTINGS_LANGUAGE);
        // Each stored option is matched through its ID mapping to select the radio button that
        // shows it.
        String contentOptionValue = ((BaseActivity) getActivity()).getPreferenceOption(MATIES_PREFERENCES.SETTINGS_CONTENT);
        String visibilityOptionValue = ((BaseActivity) getActivity()).getPreferenceOption(MATIES_PREFERENCES.SETTINGS_VISIBILITY);

        // Expandable options
        rgLanguages = new DaltenorExpandableRadioGroup
                .Builder(getView().findViewById(R.id.rgLanguage))
                .items(SettingsConstants.LANGUAGES_ARR, SettingsConstants.LANGUAGES_ID_ARR)
                .value(languageOptionValue, SettingsConstants.LANGUAGE_ID_MAPPING)
                .expandedListener(this)
                .name("language")
                .listener(null)
                .build();

        // The name given to each builder is the string expanded() compares against, so renaming
        // one means renaming the other. Unlike the language and visibility groups, this group gets
        // its change listener from the builder.
        rgContent = new DaltenorExpandableRadioGroup
                .Builder(getView().findViewById(R.id.rgContent))
                .items(SettingsConstants.CONTENT_ARR, SettingsConstants.CONTENT_ID_ARR)
                .listener(new SettingsContentListener(getActivity()))
                .value(contentOptionValue, SettingsConstants.CONTENT_ID_MAPPING)
                .expandedListener(this)
                .name("content")
                .build();

        // Visibility, like language, passes null to the builder and gets its real listener further
        // down.
        rgVisibilities = new DaltenorExpandableRadioGroup
                .Builder(getView().findViewById(R.id.rgVisibility))
                .items(SettingsConstants.VISIBILITIES_ARR, SettingsConstants.VISIBILITIES_ID_ARR)
                .value(visibilityOptionValue, SettingsConstants.VISIBILITY_ID_MAPPING)
                .expandedListener(this)
                .name("visibility")
                .listener(null)
                .build();

        // The saved value is checked again before any checked-change listener is set, so restoring
        // it can't reach SettingsVisibilityListener.
        rgVisibilities.setChecked(visibilityOptionValue, SettingsConstants.VISIBILITY_ID_MAPPING);
        rgVisibilities.setOnCheckedChangeListener(new SettingsVisibilityListener(getActivity()));
        // The language listener receives this fragment as well as the activity.
        rgLanguages.setOnCheckedChangeListener(new SettingsLanguageListener(getActivity(), this));

        // Push Notifications
        Switch switchPushNotifications = (Switch) getView().findViewById(R.id.switchButton);
        // The stored value must be a non-null Boolean; the cast and the unboxing in setChecked
        // throw otherwise.
        Boolean isPushNotifications = (Boolean) ((BaseActivity) getActivity()).getPreference(MATIES_PREFERENCES.SETTINGS_PUSH_NOTIFICATIONS);
        // The switch is set before its listener is attached, so restoring the saved state doesn't
        // trigger the save and the request below.
        switchPushNotifications.setChecked(isPushNotifications);
        switchPushNotifications.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ((BaseActivity)getActivity()).getAnalyticsManager().event("action_settings_push_notifications");
                ((BaseActivity)getActivity()).setPreference(MATIES_PREFERENCES.SETTINGS_PUSH_NOTIFICATIONS, isChecked);
                ((BaseActivity)getActivity()).getAnalyticsManager().property("push_notification", "" + isChecked);
                ((BaseActivity) getActivity()).showProgress();
                // The preference and analytics property are already updated before this call. Both
                // callbacks only log and hide the progress shown above, on the activity that showed
                // it, as the fragment may have left it by then.
                final BaseActivity activity = (BaseActivity) getActivity();
                // The request carries the new switch state. A failure doesn't restore the switch
                // or the saved preference.
                SettingsController.setPushNotifications(getActivity(), isChecked, new Response.Listener<SimpleResponse>() {
                    @Override
                    public void onResponse(
                            SimpleResponse response) {
                        Log.d(TAG, response.toString());
                        activity.hideProgress();
                    }
                }, new DaltenorErrorListener(getActivity()) {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        error.printStackTrace();
                        activity.hideProgress();
                    }
                });

            }
        });

        // Logout button
        Button btnLogout = (Button) getView().findViewById(R.id.btnLogout);
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The logout steps run only when the user confirms the dialog, through
                // Task.execute.
                DialogUtils.showConfirmDialog(getActivity(),
                        getString(R.string.dialog_signout_title),
                        getString(R.string.dialog_signout_message),
                        new Task() {
                            @Override
                            public void execute() {
                                ((BaseActivity)getActivity()).getAnalyticsManager().event("action_logout");
                                ((BaseActivity) getActivity()).setPreference(MATIES_PREFERENCES.USER_HAS_SIGNED_IN, false);
                                ((BaseActivity) getActivity()).setPreference(MATIES_PREFERENCES.USER_HAS_ACCEPTED_DISCLAIMER, false);


                                // Both flags are cleared before the activity changes, so the next
                                // start finds the user signed out.
                                Intent mStartActivity = new Intent(getActivity(), LoginActivity.class);
                                // CLEAR_TOP closes any activities above an existing LoginActivity
                                // in the task. finish() then closes this host, so Back doesn't
                                // lead back to settings.
                                mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(mStartActivity);
                                getActivity().finish();
                            }
                        });

            }
        });

    }

    @Override
    public void expanded(String name) {
        // A name that matches none of the three collapses nothing; a null name would throw from
        // equals.
        if(name.equals("language")) {
            rgContent.collapse();
            rgVisibilities.collapse();
        } else if(name.equals("content")) {
            rgLanguages.collapse();
            rgVisibilities.collapse();
        } else if(name.equals("visibility")) {
            rgLanguages.collapse();
            rgContent.collapse();
        }

    }

    /**
     * Closing a group needs no change to the others.
     */
    @Override
    public void collapsed(String name) {

    }


}
