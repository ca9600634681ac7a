/*
 * Builds alert dialogs and shows them by posting the show call to the activity's UI thread, so
 * they can be requested from any thread. The message dialog has a single OK button that dismisses
 * and then runs an optional task; the confirm dialog pairs a cancel button that only dismisses
 * with a yes button that runs the task. A finishing activity is handled differently by the two:
 * the message dialog throws ActivityFinishingException, while the confirm dialog shows nothing and
 * returns normally.
 */
package com.daltenor.maties.util;

import android.app.Activity;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.view.WindowManager.BadTokenException;

import com.daltenor.maties.R;
import com.daltenor.maties.contracts.Task;
import com.daltenor.maties.exception.ActivityFinishingException;

public class DialogUtils {

    private static final String TAG = DialogUtils.class.getSimpleName();

    /**
     * Reusable button listener whose only action is closing the dialog.
     */
    public static class DialogCloseClickListener implements OnClickListener {
        @Override
        public void onClick(final DialogInterface dialog, final int id) {
            dialog.dismiss();
        }
    }

    public static void showMessageDialog(final Activity activity, final String title,
            final String message) throws ActivityFinishingException {
        // Delegates with a null task, so OK only dismisses.
        showMessageDialog(activity, title, message, null);
    }

    /**
     * Shows a generic message dialog (on the UI thread)
     */
    public static void showMessageDialog(final Activity activity, final String title,
            final String message, final Task task) throws ActivityFinishingException {
        final Builder dialogBuilder = new Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", new OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                        // The task is optional and runs after the dismiss call.
                        if (task != null) {
                            task.execute();
                        }
                    }
                });

        // Checked on the calling thread before posting, so callers learn the dialog cannot appear.
        if (activity.isFinishing()) {
            throw new ActivityFinishingException();
        }
        // runOnUiThread runs the Runnable at once when already on the UI thread, so show happens
        // inside this try; from another thread it is queued and runs after this method returns.
        try {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialogBuilder.show();
                }
            });
        } catch (BadTokenException ex) {
            ex.printStackTrace();
        }
    }

    public static void showConfirmDialog(final Activity activity, final String title,
            final String message, final Task task) {
        final Builder dialogBuilder = new Builder(activity)
                .setTitle(title == null ? "" : title)
                .setMessage(message)
                .setNegativeButton(activity.getString(R.string.cancel), new DialogCloseClickListener())
                .setPositiveButton(activity.getString(R.string.yes), new OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        // The task is called without a null check, so callers must pass one.
                        task.execute();
                    }
                });

        // A finishing activity gets no dialog and no exception.
        if (!activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialogBuilder.show();
                }
            });
        }
    }
}
