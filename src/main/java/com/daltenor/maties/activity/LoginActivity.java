/*
 * Checks the signed-in flag in preferences first; when set, it moves on to MainActivity and
 * returns before any layout is inflated. Otherwise the button handler checks the input, then sends
 * the username, password, Firebase token and device id to LoginController. On success it stores
 * the auth token and then the flag, sets up settings and the profile, and leaves only when the
 * profile Task runs. On failure it picks one of two messages from the HTTP status.
 */
package com.daltenor.maties.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.firebase.iid.FirebaseInstanceId;
import com.daltenor.maties.R;
import com.daltenor.maties.api.LoginController;
import com.daltenor.maties.api.dtos.LoginData;
import com.daltenor.maties.api.service.DaltenorErrorListener;
import com.daltenor.maties.constants.PermissionsConstants;
import com.daltenor.maties.contracts.Task;
import com.daltenor.maties.util.PreferencesManager;
import com.daltenor.maties.util.ValidationManager;

/**
 * Launcher. A signed-in user goes straight on to MainActivity; otherwise the user signs in here and
 * goes on to QuickSettingsActivity once the profile is stored.
 */
public class LoginActivity extends BaseActivity {

    private EditText etUsername;
    private EditText etPassword;
    private TextView tvError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The flag is stored as true only after a successful sign-in, below.
        if ((Boolean) getPreference(PreferencesManager.MATIES_PREFERENCES.USER_HAS_SIGNED_IN)) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            // Without the return, the rest of onCreate would inflate and wire a layout for an
            // activity that is already finishing.
            return;
        }

        setContentView(R.layout.activity_login);

        etUsername = (EditText) findViewById(R.id.login_username);
        etPassword = (EditText) findViewById(R.id.login_password);
        tvError = (TextView) findViewById(R.id.login_error);

        Button btnSignIn = (Button) findViewById(R.id.login_button);
        // signIn is a field initialiser, which runs during construction, so it is already set when
        // onCreate runs.
        btnSignIn.setOnClickListener(signIn);

        // The device id is sent with the login; BaseActivity asks again if this is denied.
        checkDevicePermissions(PermissionsConstants.PERMISSION_READ_PHONE_STATE_REQUEST_FROM_LOGIN);
    }

    /**
     * Runs on the main thread for each tap; a second tap during a request sends a second login.
     */
    private View.OnClickListener signIn = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String username = etUsername.getText().toString();
            String password = etPassword.getText().toString();

            // Empty input is refused before any request is made
            if (!ValidationManager.validUsername(username) || !ValidationManager.validPassword(password)) {
                showError(R.string.login_error_empty);
                return;
            }

            // Clears the message of an earlier attempt before the new one starts.
            tvError.setVisibility(View.GONE);
            showProgress();

            // Both the Firebase token and the device id can be null here, for instance before a
            // token has been issued or without the phone permission.
            LoginController.login(LoginActivity.this, username, password, FirebaseInstanceId.getInstance().getToken(), readDeviceId(), new Response.Listener<LoginData>() {
                @Override
                public void onResponse(LoginData response) {
                    // The token must be stored first: every later call sends it
                    setPreference(PreferencesManager.MATIES_PREFERENCES.USER_AUTH_TOKEN, response.getToken());
                    setPreference(PreferencesManager.MATIES_PREFERENCES.USER_HAS_SIGNED_IN, true);

                    // Runs after the token is stored, so any request it makes can send it.
                    initializeSettings();
                    // The activity moves on only from inside this callback, so the progress stays
                    // until the profile is done.
                    initializeProfile(new Task() {
                        @Override
                        public void execute() {
                            hideProgress();
                            startActivity(new Intent(LoginActivity.this, QuickSettingsActivity.class));
                            finish();
                        }
                    });
                }
            }, new DaltenorErrorListener(LoginActivity.this) {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                    hideProgress();
                    // A 4xx answer means the server refused the credentials
                    boolean refused = error.networkResponse != null && error.networkResponse.statusCode < 500;
                    showError(refused ? R.string.login_error_credentials : R.string.login_error_failed);
                }
            });
        }
    };

    /**
     * message is a string resource id, not text.
     */
    private void showError(int message) {
        tvError.setText(getString(message));
        tvError.setVisibility(View.VISIBLE);
    }

    /**
     * Null when READ_PHONE_STATE is not granted or the platform no longer hands out the id.
     */
    private String readDeviceId() {
        try {
            // Catching Exception covers the SecurityException that getDeviceId throws without
            // permission, as well as any other failure while reading the id.
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            return tm.getDeviceId();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
}
