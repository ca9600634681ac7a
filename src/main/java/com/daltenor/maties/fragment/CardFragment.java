/*
 * Shows the user's ID card in a MatiesIDCard view, filled first from profile values stored in
 * preferences and then from a fresh profile request. onCreateView inflates the card and runs
 * initView, which reads the stored values and builds the card in a posted runnable. onViewCreated
 * then starts initData, whose response overwrites the fields and rebuilds the card through
 * updateView. initViewCalled is cleared in onPause, so onResume rebuilds the card from preferences
 * after the fragment comes back.
 */
package com.daltenor.maties.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.daltenor.maties.R;
import com.daltenor.maties.activity.BaseActivity;
import com.daltenor.maties.api.ProfileController;
import com.daltenor.maties.api.dtos.Profile;
import com.daltenor.maties.api.service.DaltenorErrorListener;
import com.daltenor.maties.util.PreferencesManager;
import com.daltenor.maties.widget.MatiesIDCard;

public class CardFragment extends BaseFragment {

    private MatiesIDCard card;
    private LinearLayout photoContainer;
    private String name;
    private String number;
    private String photoUrl;
    private Bitmap barcodeBitmap;
    private String barcode;
    private String role;

    /**
     * True from initView until the next onPause; it keeps onResume from repeating the setup that
     * onCreateView already did.
     */
    private Boolean initViewCalled = false;


    public CardFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.maties_id_card, container, false);
        ((BaseActivity)getActivity()).getAnalyticsManager().event("view_idcard");

        initView(v);
        return v;
    }

    private void initView(final View v) {
        initViewCalled = true;

        photoContainer = (LinearLayout) v.findViewById(R.id.container_photo);
        card = (MatiesIDCard) v.findViewById(R.id.card_maties);
        card.setReadyForAdjustment(false);

        if(getActivity() != null) {
            photoUrl = (String) ((BaseActivity) getActivity()).getPreference(PreferencesManager.MATIES_PREFERENCES.PROFILE_PHOTO);
            name = (String) ((BaseActivity) getActivity()).getPreference(PreferencesManager.MATIES_PREFERENCES.PROFILE_NAME);
            number = (String) ((BaseActivity) getActivity()).getPreference(PreferencesManager.MATIES_PREFERENCES.PROFILE_NUMBER);
            barcode = (String) ((BaseActivity) getActivity()).getPreference(PreferencesManager.MATIES_PREFERENCES.PROFILE_BARCODE);
            role = (String) ((BaseActivity) getActivity()).getPreference(PreferencesManager.MATIES_PREFERENCES.PROFILE_ROLE);
            // Building is deferred to a posted runnable, which runs later on the UI thread once
            // the card view is attached; it replaces card with the builder's result.
            card.post(new Runnable() {
                @Override
                public void run() {
                    card = new MatiesIDCard.Builder(v.findViewById(R.id.card_maties), getActivity())
                            .photo(photoUrl)
                            .name(name)
                            .number(number)
                            .barcode(barcode)
                            .role(role)
                            .build();
                }
            });
        }

    }

    /**
     * Does nothing until initView has assigned card. The caller has already updated the fields,
     * but a later initView reloads them from preferences.
     */
    private void updateView() {
        if(card != null) {
            card = new MatiesIDCard.Builder(card, getActivity()).photo(photoUrl).name(name).number(number).barcode(barcode).role(role).build();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if(getActivity() != null){
            initData();
        }

    }

    public void initData(){
        ProfileController.profile(getActivity(), new Response.Listener<Profile>() {
            @Override
            public void onResponse(Profile response) {
                name = response.getName();
                number = response.getStudent_number();
                photoUrl = response.getPhoto();
                barcode = response.getBarcode();
                role = response.getRole();
                updateView();
            }
        }, new DaltenorErrorListener(getActivity()) {
            // Overrides the error listener without calling super, so errors are only printed and
            // the card keeps its stored values.
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
    }

    public void loadBarcode(Bitmap barcode) {
        // Relies on the card assigned in initView, that is, after onCreateView.
        card.setBarcodeBitmap(barcode);
    }

    @Override
    public void onPause() {
        super.onPause();
        initViewCalled = false;
        card.setReadyForAdjustment(false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // getView() is null before onCreateView and after the view is destroyed. The flag limits
        // the rebuild to resumes that follow a pause.
        if (getView() != null && !initViewCalled) {
            initView(getView());
        }
    }
}
