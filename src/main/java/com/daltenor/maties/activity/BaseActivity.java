/*
 * Provides the shared base for the app's screens: it keeps the toolbar, navigation drawer, current
 * fragment and current screen, and hands out the preference, constants, progress and analytics
 * helpers that it builds in onCreate. Subclasses call initializeToolbar and then initializeDrawer,
 * drawProfile or refreshNavDrawer. The drawer and toolbar must exist before any fragment switch,
 * because goToFragment writes to mToolbar and closes mDrawerLayout. Drawer taps reach
 * goToFragment, which swaps fragments in R.id.content through addFragment and picks the slide
 * direction by comparing screen constants. On each resume of a signed-in user, it resends the FCM
 * token when the app version rises and opens any stored notification.
 */
package com.daltenor.maties.activity;

import android.Manifest;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.iid.FirebaseInstanceId;
import com.daltenor.maties.MatiesApplication;
import com.daltenor.maties.R;
import com.daltenor.maties.activity.interfaces.ActivityRequestsInterface;
import com.daltenor.maties.activity.interfaces.CardInterface;
import com.daltenor.maties.activity.interfaces.FollowingTeamsInterface;
import com.daltenor.maties.activity.interfaces.LanguageChangedInterface;
import com.daltenor.maties.adapter.DrawerListAdapter;
import com.daltenor.maties.api.ProfileController;
import com.daltenor.maties.api.SettingsController;
import com.daltenor.maties.api.dtos.Profile;
import com.daltenor.maties.api.dtos.SettingPushNotification;
import com.daltenor.maties.api.dtos.SimpleResponse;
import com.daltenor.maties.api.dtos.Team;
import com.daltenor.maties.api.service.DaltenorErrorListener;
import com.daltenor.maties.constants.ConstantsManager;
import com.daltenor.maties.constants.MatiesConstants;
import com.daltenor.maties.constants.PermissionsConstants;
import com.daltenor.maties.constants.SettingsConstants;
import com.daltenor.maties.constants.TeamsConstants;
import com.daltenor.maties.contracts.Task;
import com.daltenor.maties.fragment.BaseFragment;
import com.daltenor.maties.fragment.CardFragment;
import com.daltenor.maties.fragment.EventsFragment;
import com.daltenor.maties.fragment.LeaderboardsListFragment;
import com.daltenor.maties.fragment.MatiesFollowingFragment;
import com.daltenor.maties.fragment.MatiesNotFollowingFragment;
import com.daltenor.maties.fragment.SettingsFragment;
import com.daltenor.maties.model.NavDrawItem;
import com.daltenor.maties.model.User;
import com.daltenor.maties.util.AnalyticsManager;
import com.daltenor.maties.util.ColorUtil;
import com.daltenor.maties.util.CustomImageDownloader;
import com.daltenor.maties.util.DialogUtils;
import com.daltenor.maties.util.PreferencesManager;
import com.daltenor.maties.util.ProgressDialogUtil;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import de.hdodenhof.circleimageview.CircleImageView;

import fr.arnaudguyon.perm.Perm;

import java.util.ArrayList;

/**
 * Implements four callback interfaces, so fragments can ask it to show the following or
 * not-following teams view, open a team, hand over a barcode bitmap, or rebuild the UI after a
 * language change.
 */
public class BaseActivity extends AppCompatActivity implements ActivityRequestsInterface, LanguageChangedInterface, FollowingTeamsInterface, CardInterface {

    private static final String TAG = BaseActivity.class.getSimpleName();

    protected Toolbar mToolbar;
    protected DrawerLayout mDrawerLayout;
    protected ListView mDrawerList;
    protected DrawerListAdapter mDrawerListAdapter;

    /**
     * Static, so one value is shared by every instance of every subclass.
     */
    protected static User user;
    protected ArrayList<NavDrawItem> menuList;
    /**
     * Last action passed to setActiveMenu; onLanguageChanged reuses it to highlight the same row
     * after the drawer is rebuilt.
     */
    private Integer activeMenuItem;
    /**
     * Starts at EVENTS, so choosing Events before any other screen changes nothing; goToFragment
     * compares it with the target to skip re-adding the same screen and to pick the slide
     * direction.
     */
    protected Integer currentScreen = MatiesConstants.SCREENS.EVENTS;

    protected PreferencesManager preferenceManager;
    protected ConstantsManager constantsManager;
    protected ProgressDialogUtil progressDialog;
    protected AnalyticsManager analyticsManager;
    /**
     * Set by addFragment and isNotFollowing; onResume, openTeam, barcodeLoaded and onBackPressed
     * inspect its class to decide what to do.
     */
    protected BaseFragment currentFragment;

    private NotificationReceiver notificationReceiver;
    /**
     * Static, so it reflects whichever BaseActivity subclass last resumed (true) or paused
     * (false).
     */
    private static boolean mIsInForegroundMode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Register notification broadcast receiver
        IntentFilter notificationFilter = new IntentFilter("NOTIFICATION_ARRIVED");
        notificationReceiver = new NotificationReceiver();
        LocalBroadcastManager.getInstance(this).registerReceiver(notificationReceiver, notificationFilter);

        // Must be created before initLocale, which reads the language option through it.
        preferenceManager = new PreferencesManager(this);
        // At this point mDrawerList and constantsManager are still null, so initLocale only sets
        // the locale and skips the drawer refresh and populateArrays.
        initLocale();

        progressDialog = new ProgressDialogUtil(this);
        constantsManager = new ConstantsManager(this);
        analyticsManager = new AnalyticsManager(this);
    }

    /**
     * Must run after the subclass sets its content view and before the drawer is built, because
     * the drawer toggle and every title update use mToolbar.
     */
    public void initializeToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(mToolbar);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Restore the toolbar title for the current fragment
        if (currentFragment != null) {
            // Matches by simple class name; only these four fragment types get their title
            // restored, and any other fragment keeps its current title.
            if (currentFragment.getClass().getSimpleName().equals(EventsFragment.class.getSimpleName())) {
                mToolbar.setTitle(getString(R.string.screen_events));
            }
            if (currentFragment.getClass().getSimpleName().equals(CardFragment.class.getSimpleName())) {
                // A stored role of "Student" in any letter case gives the student-card title;
                // every other role gives the staff-card title.
                mToolbar.setTitle((getString(((String) getPreference(PreferencesManager.MATIES_PREFERENCES.PROFILE_ROLE)).toLowerCase().equals("student") ? R.string.nav_student_card : R.string.nav_staff_card)));
            }
            if (currentFragment.getClass().getSimpleName().equals(LeaderboardsListFragment.class.getSimpleName())) {
                mToolbar.setTitle(getString(R.string.screen_leaderboard));
            }
            if (currentFragment.getClass().getSimpleName().equals(SettingsFragment.class.getSimpleName())) {
                mToolbar.setTitle(getString(R.string.screen_settings));
            }
        }

        mIsInForegroundMode = true;

        // Unboxed by the if below, so the preference must hold a Boolean.
        Boolean hasLoggedIn = (Boolean) getPreference(PreferencesManager.MATIES_PREFERENCES.USER_HAS_SIGNED_IN);

        if (hasLoggedIn) {
            checkForFcmRegistration();
            checkForNotification();
        }
    }

    /**
     * Rebuilds the menu from scratch on every call. The card entry is added only for the roles
     * student or staff: role "Staff" gives five rows with the staff-card label, while any other
     * role gives four rows.
     */
    protected void initializeDrawer() {
        mDrawerLayout = (DrawerLayout)findViewById(R.id.drawer_layout);
        mDrawerLayout.setStatusBarBackgroundColor(ColorUtil.getColor(this, R.color.colorPrimaryDark));

        mDrawerList = (ListView)findViewById(R.id.drawer_listview);
        String role = (String)preferenceManager.getValue(PreferencesManager.MATIES_PREFERENCES.PROFILE_ROLE);

        menuList = new ArrayList<>();

        // The trailing true marks Events as highlighted when the list is first built.
        menuList.add(new NavDrawItem(getString(R.string.nav_events), R.drawable.ic_nav_events_default, MatiesConstants.SCREENS.EVENTS, true));
        menuList.add(new NavDrawItem(getString(R.string.nav_maties), R.drawable.ic_nav_maties, MatiesConstants.SCREENS.MATIES));
        if (role.toLowerCase().equals("student") || role.toLowerCase().equals("staff")) {
            menuList.add(new NavDrawItem(getString((role.toLowerCase().equals("student") ? R.string.nav_student_card : R.string.nav_staff_card)), R.drawable.ic_nav_card, MatiesConstants.SCREENS.CARD));
        }
        menuList.add(new NavDrawItem(getString(R.string.nav_leaderboards), R.drawable.ic_nav_leaderboards, MatiesConstants.SCREENS.LEADERBOARDS));
        menuList.add(new NavDrawItem(getString(R.string.nav_settings), R.drawable.ic_nav_settings, MatiesConstants.SCREENS.SETTINGS));

        mDrawerListAdapter = new DrawerListAdapter(this, R.layout.drawer_listview_row, menuList);
        mDrawerList.setAdapter(mDrawerListAdapter);

        // Links the drawer to the toolbar's navigation button; syncState makes the indicator match
        // the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, mDrawerLayout, mToolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close
        );
        mDrawerLayout.setDrawerListener(toggle);
        toggle.syncState();

        // Rows are read back through the adapter, so taps still map to the right action after
        // removeMenuItem drops a row.
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
    }

    /**
     * Fills the drawer header with the stored name and photo. For roles other than student or
     * staff it removes the card row, using a label chosen by the SETTINGS_CONTENT option.
     */
    protected void drawProfile() {
        TextView tvName = (TextView)findViewById(R.id.tvName);

        String name = (String)getPreference(PreferencesManager.MATIES_PREFERENCES.PROFILE_NAME);
        tvName.setText(name);

        CircleImageView imgProfile = (CircleImageView)findViewById(R.id.imgProfile);
        // Caches in memory and on disk, so redrawing the header does not download the photo again.
        DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        String imgUrl = (String)getPreference(PreferencesManager.MATIES_PREFERENCES.PROFILE_PHOTO);
        // Depends on initImageLoader having configured the ImageLoader singleton first.
        ImageLoader.getInstance().displayImage(imgUrl, imgProfile, displayImageOptions);

        String role = (String)preferenceManager.getValue(PreferencesManager.MATIES_PREFERENCES.PROFILE_ROLE);

        if (!role.toLowerCase().equals("student") && !role.toLowerCase().equals("staff")) {
            mDrawerListAdapter.removeMenuItem(getString((getPreferenceOption(PreferencesManager.MATIES_PREFERENCES.SETTINGS_CONTENT).equals("student") ? R.string.nav_student_card : R.string.nav_staff_card)));
        }
    }

    /**
     * Fetches the profile and stores photo, name, number, barcode and role before running task, so
     * the task sees the fresh role, for example when it builds the drawer. On error the stack
     * trace is printed and task never runs.
     */
    protected void initializeProfile(final Task task) {
        ProfileController.profile(this, new Response.Listener<Profile>() {
            @Override
            public void onResponse(Profile response) {

                // Set values in PreferencesManager
                preferenceManager.setValue(PreferencesManager.MATIES_PREFERENCES.PROFILE_PHOTO, response.getPhoto());
                preferenceManager.setValue(PreferencesManager.MATIES_PREFERENCES.PROFILE_NAME, response.getName());
                preferenceManager.setValue(PreferencesManager.MATIES_PREFERENCES.PROFILE_NUMBER, response.getStudent_number());
                preferenceManager.setValue(PreferencesManager.MATIES_PREFERENCES.PROFILE_BARCODE, response.getBarcode());
                preferenceManager.setValue(PreferencesManager.MATIES_PREFERENCES.PROFILE_ROLE, response.getRole());

                task.execute();
            }
        }, new DaltenorErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
    }

    /**
     * Stores only the server's push-notification setting; nothing is called back when the request
     * ends.
     */
    protected void initializeSettings() {
        SettingsController.getPushNotifications(this, new Response.Listener<SettingPushNotification>() {
            @Override
            public void onResponse(SettingPushNotification response) {
                preferenceManager.setValue(PreferencesManager.MATIES_PREFERENCES.SETTINGS_PUSH_NOTIFICATIONS, response.getPush_notifications());
            }
        }, new DaltenorErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
    }

    /**
     * Highlights every row whose action equals the given one and clears all others. An action with
     * no row, such as CARD for a role without a card row, leaves every row unhighlighted.
     */
    protected void setActiveMenu(Integer action) {
        activeMenuItem = action; // Updating current active menu item
        for (NavDrawItem item : menuList) {
            // intValue forces a numeric comparison against the primitive action instead of a
            // reference comparison.
            if (item.getAction() == action.intValue()) {
                item.setActive(true);
            } else {
                item.setActive(false);
            }
        }
        // Needed so the ListView redraws with the new active flags.
        mDrawerListAdapter.notifyDataSetChanged();
    }

    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id)
        {
            // Clicking a row only switches fragments; openActivity below is a separate helper.
            Integer action = ((NavDrawItem) mDrawerList.getAdapter().getItem(position)).getAction();
            goToFragment(action);
        }

        /**
         * Starts the given activity and closes the drawer. Unless isParent is true it also
         * finishes this activity, so Back will not return here.
         */
        private void openActivity(Class activityName, boolean isParent){
            Intent intent = new Intent(BaseActivity.this, activityName);
            startActivity(intent);

            mDrawerLayout.closeDrawers();

            if(!isParent) {
                finish();
            }
        }
    }

    /**
     * Clears the toolbar menu first, so the teams menu inflated for MATIES never lingers on other
     * screens. Each branch re-adds its fragment only when the screen changes, but always closes
     * the drawer. When the current screen's constant is lower than the target's, isNext is true
     * and the new fragment slides in from the bottom.
     */
    private void goToFragment(int action) {
        mToolbar.getMenu().clear();

        if (action == MatiesConstants.SCREENS.EVENTS) {
            int newScreen = MatiesConstants.SCREENS.EVENTS;
            if (currentScreen != newScreen) {
                EventsFragment eventsFragment = new EventsFragment();
                addFragment(eventsFragment, currentScreen < newScreen);
                currentScreen = newScreen;

                setActiveMenu(MatiesConstants.SCREENS.EVENTS);

                mToolbar.setTitle(getString(R.string.screen_events));
            }

            mDrawerLayout.closeDrawers();
        }

        if (action == MatiesConstants.SCREENS.MATIES) {
            int newScreen = MatiesConstants.SCREENS.MATIES;
            // Inflated on every MATIES tap, even when already on that screen, because the menu was
            // just cleared above.
            mToolbar.inflateMenu(R.menu.teams);

            if (currentScreen != newScreen) {
                // isFollowing does the fragment swap, screen update, highlight and title for this
                // branch.
                isFollowing();
            }

            mDrawerLayout.closeDrawers();
        }

        if (action == MatiesConstants.SCREENS.CARD) {
            int newScreen = MatiesConstants.SCREENS.CARD;
            if (currentScreen != newScreen) {
                CardFragment cardFragment = new CardFragment();
                addFragment(cardFragment, currentScreen < newScreen);
                currentScreen = newScreen;

                setActiveMenu(MatiesConstants.SCREENS.CARD);

                // The role is read fresh so the title matches the current profile; only "student",
                // in any case, gets the student label.
                String role = (String)preferenceManager.getValue(PreferencesManager.MATIES_PREFERENCES.PROFILE_ROLE);
                mToolbar.setTitle((getString(role.toLowerCase().equals("student") ? R.string.nav_student_card : R.string.nav_staff_card)));
            }

            mDrawerLayout.closeDrawers();
        }

        if (action == MatiesConstants.SCREENS.LEADERBOARDS) {
            int newScreen = MatiesConstants.SCREENS.LEADERBOARDS;
            if (currentScreen != newScreen) {
                LeaderboardsListFragment leaderboardsListFragment = new LeaderboardsListFragment();
                addFragment(leaderboardsListFragment, currentScreen < newScreen);
                currentScreen = newScreen;

                setActiveMenu(MatiesConstants.SCREENS.LEADERBOARDS);

                mToolbar.setTitle(getString(R.string.screen_leaderboard));
            }

            mDrawerLayout.closeDrawers();
        }

        if (action == MatiesConstants.SCREENS.SETTINGS) {
            int newScreen = MatiesConstants.SCREENS.SETTINGS;
            if (currentScreen != newScreen) {
                SettingsFragment settingsFragment = new SettingsFragment();
                addFragment(settingsFragment, currentScreen < newScreen);
                currentScreen = newScreen;

                setActiveMenu(MatiesConstants.SCREENS.SETTINGS);

                mToolbar.setTitle(getString(R.string.screen_settings));
            }

            mDrawerLayout.closeDrawers();
        }
    }

    /**
     * Swaps in the not-following view with no animation, and leaves currentScreen, the highlighted
     * row and the title unchanged.
     */
    @Override
    public void isNotFollowing() {
        MatiesNotFollowingFragment notFollowingFragment = new MatiesNotFollowingFragment();
        currentFragment = notFollowingFragment;
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content, notFollowingFragment);
        fragmentTransaction.commit();
    }

    /**
     * Shows the following-teams view with the same bookkeeping that the other goToFragment
     * branches do inline.
     */
    @Override
    public void isFollowing() {
        int newScreen = MatiesConstants.SCREENS.MATIES;
        MatiesFollowingFragment matiesFragment = new MatiesFollowingFragment();
        addFragment(matiesFragment, currentScreen < newScreen);
        currentScreen = newScreen;

        setActiveMenu(MatiesConstants.SCREENS.MATIES);

        mToolbar.setTitle(getString(R.string.screen_maties));
    }

    @Override
    public void openTeam(Team team) {
        // Acts only while the following-teams fragment is shown; Team must be Serializable or
        // Parcelable for putExtra to accept it.
        if (currentFragment.getClass().equals(MatiesFollowingFragment.class)) {
            Intent intent = new Intent(this, TeamDetailActivity.class);
            intent.putExtra("team", team);
            startActivity(intent);
        }
    }

    @Override
    public void barcodeLoaded(Bitmap barcode) {
        // The bitmap is dropped unless the card fragment is the one currently displayed.
        if (currentFragment.getClass().equals(CardFragment.class)) {
            ((CardFragment) currentFragment).loadBarcode(barcode);
        }
    }

    /**
     * Records the fragment as current before committing. true slides it in from the bottom and out
     * to the top, false does the opposite, and null uses no custom animation; the last two
     * animators apply when the transaction is popped.
     */
    protected void addFragment(BaseFragment fragment, Boolean isNext) {
        currentFragment = fragment;
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();

        if (isNext != null && isNext == true) {
            fragmentTransaction.setCustomAnimations(R.animator.slidein_bottom, R.animator.slideout_top, R.animator.slidein_top, R.animator.slideout_bottom);
        } else if (isNext != null && isNext == false) {
            fragmentTransaction.setCustomAnimations(R.animator.slidein_top, R.animator.slideout_bottom, R.animator.slidein_bottom, R.animator.slideout_top);
        }

        fragmentTransaction.replace(R.id.content, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Configures the global ImageLoader singleton once. The disk cache is 20 * 1024 * 1024 =
     * 20,971,520 bytes, the weak memory cache lets bitmaps be reclaimed under pressure, and images
     * fade in over 300 ms.
     */
    protected void initImageLoader() {

        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .displayer(new FadeInBitmapDisplayer(300))
                .build();

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(defaultOptions)
                .memoryCache(new WeakMemoryCache())
                .diskCacheSize(20 * 1024 * 1024)
                .imageDownloader(new CustomImageDownloader(this))
                .build();
        ImageLoader.getInstance().init(config);

    }

    /**
     * Sets English first and then overrides it only for "afrikaans" or "xhosa", so a null or any
     * other value stays English. It then rebuilds the drawer, so the labels use the new language,
     * and refills the constants arrays when those objects already exist.
     */
    protected void initLocale() {
        String languageOptionValue = getPreferenceOption(PreferencesManager.MATIES_PREFERENCES.SETTINGS_LANGUAGE);

        ((MatiesApplication)getApplication()).setLocale(SettingsConstants.LOCALE_ENGLISH);

        if (languageOptionValue != null) {
            if (languageOptionValue.equals("afrikaans")) {
                ((MatiesApplication)getApplication()).setLocale(SettingsConstants.LOCALE_AFRIKAANS);
            } else if (languageOptionValue.equals("xhosa")) {
                ((MatiesApplication)getApplication()).setLocale(SettingsConstants.LOCALE_XHOSA);
            }
        }

        if (mDrawerList != null) {
            // Highlights Events whatever screen is current, because the caller gives no screen.
            refreshNavDrawer(MatiesConstants.SCREENS.EVENTS);
        }

        if (constantsManager != null) {
            getConstantsManager().populateArrays();
        }
    }

    /**
     * Exceptions from showing the dialog are printed and ignored, so callers need no handling of
     * their own.
     */
    public void showProgress() {
        try {
            progressDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void hideProgress() {
        try {
            progressDialog.hide();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the raw stored value; callers cast it to the type they expect, such as String,
     * Boolean, Integer or Long.
     */
    public Object getPreference(PreferencesManager.MATIES_PREFERENCES pref) {
        return preferenceManager.getValue(pref);
    }

    public String getPreferenceOption(PreferencesManager.MATIES_PREFERENCES pref) {
        return preferenceManager.getOption(pref);
    }

    public void setPreference(PreferencesManager.MATIES_PREFERENCES pref, Object value) {
        preferenceManager.setValue(pref, value);
    }

    public ConstantsManager getConstantsManager() {
        return constantsManager;
    }

    /**
     * Creates a new adapter and toggle through initializeDrawer, removes the card row for roles
     * other than student or staff, then highlights the given action.
     */
    public void refreshNavDrawer(int activateMenuItem) {
        initializeDrawer();

        String role = (String)preferenceManager.getValue(PreferencesManager.MATIES_PREFERENCES.PROFILE_ROLE);

        if (!role.toLowerCase().equals("student") && !role.toLowerCase().equals("staff")) {
            mDrawerListAdapter.removeMenuItem(getString((getPreferenceOption(PreferencesManager.MATIES_PREFERENCES.SETTINGS_CONTENT).equals("student") ? R.string.nav_student_card : R.string.nav_staff_card)));
        }

        setActiveMenu(activateMenuItem);
    }

    /**
     * Builds the drawer and then locks it closed, so neither a swipe nor the toggle can open it.
     */
    public void disableNavDrawer() {
        initializeDrawer();

        if (mDrawerLayout != null) {
            mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    /**
     * Only MainActivity gets custom handling. On Events it asks for confirmation and then
     * finishAffinity closes every activity in the task; on any other fragment Back returns to
     * Events. Every other subclass uses the default Back.
     */
    @Override
    public void onBackPressed() {
        if (getClass().getSimpleName().equals(MainActivity.class.getSimpleName())) {
            if (currentFragment != null && currentFragment.getClass().getSimpleName().equals(EventsFragment.class.getSimpleName())) {

                String exitTitle = getString(R.string.dialog_exit_title);
                String exitMessage = getString(R.string.dialog_exit_message);

                DialogUtils.showConfirmDialog(BaseActivity.this, exitTitle, exitMessage, new Task() {
                    @Override
                    public void execute() {
                        finishAffinity();
                    }
                });
            } else {
                goToFragment(MatiesConstants.SCREENS.EVENTS);
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The transparent colour needs API 21 or higher, while the translucent flag is applied on all
     * versions.
     */
    public void makeStatusBarTranslucent() {
        Window window = getWindow();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    /**
     * Removes the current fragment and adds a new SettingsFragment, so its text loads in the new
     * locale. It then rebuilds the drawer labels and highlights the last active row again.
     */
    @Override
    public void onLanguageChanged(BaseFragment fragment) {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.remove(currentFragment).commit();

        addFragment(new SettingsFragment(), true);

        mToolbar.setTitle(getString(R.string.screen_settings));

        refreshNavDrawer(activeMenuItem);
    }

    @Override
    public void onLanguageChanged(QuickSettingsActivity activity) {
        // Recreating the activity reloads all of its resources in the new locale.
        activity.recreate();
    }

    public BaseFragment getCurrentFragment() {
        return currentFragment;
    }

    public AnalyticsManager getAnalyticsManager() {
        return analyticsManager;
    }

    /**
     * action_follow_teams comes from the teams menu, which is inflated only on the MATIES screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_follow_teams:
                openAddTeamsActivity();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The request code lets a result handler tell this result apart from others.
     */
    public void openAddTeamsActivity() {
        Intent intent = new Intent(this, FollowTeamsActivity.class);
        startActivityForResult(intent, TeamsConstants.ACTIVITY_CODE_TEAM_FOLLOW);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(notificationReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mIsInForegroundMode = false;
    }

    public static boolean isInForeground() {
        return mIsInForegroundMode;
    }

    /**
     * A stored APP_VERSION of 0 sends the token. A stored 12 with versionCode 13 also sends it,
     * while equal values skip it. The stored value changes only on a successful response, so a
     * failed send is retried on the next resume. getDeviceId throws SecurityException without
     * READ_PHONE_STATE, and that case is caught here and skips the send.
     */
    private void checkForFcmRegistration() {
        Integer lastAppVersion = (Integer) getPreference(PreferencesManager.MATIES_PREFERENCES.APP_VERSION);
        int versionCode = 0;
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            versionCode = info.versionCode;

            // Send firebase token to remote server if it hasn't already been sent, or if application has been updated
            if (lastAppVersion == 0 || lastAppVersion < versionCode) {
                TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                String id = tm.getDeviceId();
                updateFirebaseToken(FirebaseInstanceId.getInstance().getToken(), versionCode, id);
            }

        } catch (PackageManager.NameNotFoundException | SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * appVersion is final so the anonymous listener can capture it and store it once the server
     * accepts the token.
     */
    private void updateFirebaseToken(String firebaseToken, final int appVersion, String deviceId) {
        SettingsController.setFirebaseToken(this, firebaseToken, deviceId, new Response.Listener<SimpleResponse>() {
            @Override
            public void onResponse(SimpleResponse response) {

                // Set values in PreferencesManager
                setPreference(PreferencesManager.MATIES_PREFERENCES.APP_VERSION, appVersion);
            }
        }, new DaltenorErrorListener(this) {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        });
    }

    /**
     * A non-empty stored message id means a pending notification, which opens NotificationActivity
     * with the stored title, body, id and sent time; the extra keys match those that
     * NotificationReceiver passes through from broadcasts.
     */
    private void checkForNotification() {

        // Retrieving stored information about a notification that may have been sent
        String title = (String) preferenceManager.getValue(PreferencesManager.MATIES_PREFERENCES.NOTIFICATION_TITLE);
        String body = (String) preferenceManager.getValue(PreferencesManager.MATIES_PREFERENCES.NOTIFICATION_BODY);
        String messageId = (String) preferenceManager.getValue(PreferencesManager.MATIES_PREFERENCES.NOTIFICATION_MESSAGE_ID);
        Long sent = (Long) preferenceManager.getValue(PreferencesManager.MATIES_PREFERENCES.NOTIFICATION_SENT);

        if (!messageId.isEmpty()) {
            // Revealing notification in dedicated activity on launch
            Intent intent = new Intent(this, NotificationActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("body", body);
            intent.putExtra("google.message_id", messageId);
            intent.putExtra("google.sent_time", sent);
            startActivity(intent);
        }
    }

    /**
     * Copies every extra from the local broadcast into a NotificationActivity intent, so the
     * activity receives the same fields as the broadcast.
     */
    private class NotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Intent notificationActivity = new Intent(BaseActivity.this, NotificationActivity.class);
            notificationActivity.putExtras(intent.getExtras());
            startActivity(notificationActivity);
        }
    }

    /**
     * Returns at once when READ_PHONE_STATE is already granted; otherwise it requests the
     * permission, and the answer arrives in onRequestPermissionsResult carrying permissionsId as
     * the request code.
     */
    public void checkDevicePermissions(int permissionsId) {
        final Perm phoneStatePermission = new Perm(this, Manifest.permission.READ_PHONE_STATE);
        if (phoneStatePermission.isGranted()) {
            return;
        } else if (phoneStatePermission.isDenied()) {
            phoneStatePermission.askPermission(permissionsId);
        } else {
            phoneStatePermission.askPermission(permissionsId);
        }
    }

    /**
     * Reacts only to a single-result denial. For the general request code, dismissing the dialog
     * logs the user out; for the login request code, the same activity is restarted from its own
     * intent so the permission is asked again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Handling the phone state permission used for fetching the device id
        if (requestCode == PermissionsConstants.PERMISSION_READ_PHONE_STATE_REQUEST) {
            if (grantResults.length == 1) {
                int result = grantResults[0];
                if (result == PackageManager.PERMISSION_DENIED) {
                    try {
                        DialogUtils.showMessageDialog(this, "Permissions required", "Permissions are required for the app to function correctly. Please try again and allow the permissions when prompted.", new Task() {
                            @Override
                            public void execute() {
                                logout();
                            }
                        });
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } else if (requestCode == PermissionsConstants.PERMISSION_READ_PHONE_STATE_REQUEST_FROM_LOGIN) {
            if (grantResults.length == 1) {
                int result = grantResults[0];
                if (result == PackageManager.PERMISSION_DENIED) {
                    try {
                        DialogUtils.showMessageDialog(this, "Permissions required", "Permissions are required for the app to function correctly. Please try again and allow the permissions when prompted.", new Task() {
                            @Override
                            public void execute() {

                                // Restart activity so the permission is requested again
                                Intent intent = getIntent();
                                finish();
                                startActivity(intent);
                            }
                        });
                    } catch(Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Records the logout, resets the signed-in and disclaimer flags so both steps are required
     * again, and starts LoginActivity with CLEAR_TOP and NEW_TASK before finishing this activity.
     */
    private void logout() {
        // Log logout
        getAnalyticsManager().event("action_logout");

        setPreference(PreferencesManager.MATIES_PREFERENCES.USER_HAS_SIGNED_IN, false);
        setPreference(PreferencesManager.MATIES_PREFERENCES.USER_HAS_ACCEPTED_DISCLAIMER, false);

        Intent mStartActivity = new Intent(BaseActivity.this, LoginActivity.class);
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(mStartActivity);
        finish();
    }

}
