package com.daltenor.maties.util;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.daltenor.maties.constants.EventsConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder for runtime permission requests: create().addPermission(..).withCancelCallback(..)
 * .withPermissionCallback(..).requestPermissions(activity, showRationale). Granted permissions are
 * answered at once; the others are asked through a headless fragment that receives the result.
 */
public class PermissionManager {

    private static final String TAG = PermissionManager.class.getSimpleName();

    public interface Callback {
        void onPermissionResult(String permission, boolean isGranted);
    }

    public interface CancelCallback {
        void onCancel();
    }

    private List<String> permissions = new ArrayList<>();
    private Callback permissionCallback;
    private CancelCallback cancelCallback;

    public static PermissionManager create() {
        return new PermissionManager();
    }

    public PermissionManager addPermission(String permission) {
        permissions.add(permission);
        return this;
    }

    public PermissionManager withCancelCallback(CancelCallback cancelCallback) {
        this.cancelCallback = cancelCallback;
        return this;
    }

    public PermissionManager withPermissionCallback(Callback permissionCallback) {
        this.permissionCallback = permissionCallback;
        return this;
    }

    /**
     * showRationale: when true and the platform says a rationale is due (the user refused before),
     * nothing is asked and onCancel() runs, so the caller can explain first.
     */
    public void requestPermissions(Activity activity, boolean showRationale) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                onResult(permission, true);
            } else {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            return;
        }
        if (showRationale) {
            for (String permission : missing) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    onCancel();
                    return;
                }
            }
        }
        PermissionFragment fragment = new PermissionFragment();
        fragment.manager = this;
        fragment.permissions = missing.toArray(new String[missing.size()]);
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commit();
    }

    private void onResult(String permission, boolean isGranted) {
        if (permissionCallback != null) {
            permissionCallback.onPermissionResult(permission, isGranted);
        }
    }

    private void onCancel() {
        if (cancelCallback != null) {
            cancelCallback.onCancel();
        }
    }

    /**
     * Asks for the permissions once it is attached, hands the answers to the manager and removes
     * itself. An empty answer means the request was cancelled.
     */
    public static class PermissionFragment extends Fragment {

        private PermissionManager manager;
        private String[] permissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Kept across configuration changes, so the manager survives while the dialog shows.
            setRetainInstance(true);
            requestPermissions(permissions, EventsConstants.ACTIVITY_PERMISSION_ADD_TO_CALENDAR);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (grantResults.length == 0) {
                manager.onCancel();
                return;
            }
            for (int i = 0; i < permissions.length; i++) {
                manager.onResult(permissions[i], grantResults[i] == PackageManager.PERMISSION_GRANTED);
            }
        }
    }
}
