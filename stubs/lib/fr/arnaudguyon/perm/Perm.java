/*
 * Stand-in for fr.arnaudguyon.perm.Perm, which is not served at the version this app uses;
 * written from the app's calls (BaseActivity.checkDevicePermissions), over the platform permission
 * calls.
 */
package fr.arnaudguyon.perm;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

/**
 * One runtime permission of one activity. The answer to askPermission arrives in the activity's
 * onRequestPermissionsResult.
 */
public class Perm {

    private final Activity activity;
    private final String permission;

    public Perm(Activity activity, String permission) {
        this.activity = activity;
        this.permission = permission;
    }

    public boolean isGranted() {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Plain reading: denied means not granted.
     */
    public boolean isDenied() {
        return !isGranted();
    }

    public void askPermission(int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
    }
}
