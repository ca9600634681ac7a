/*
 * Wraps one spinner ProgressDialog with a loading title and please-wait message for an activity,
 * with show and hide calls that print and swallow any exception from the dialog. The two public
 * constructors accept only a BaseActivity or a LoginActivity, and both pass through to the
 * protected constructor that builds the dialog.
 */
package com.daltenor.maties.util;

import android.app.Activity;
import android.app.ProgressDialog;

import com.daltenor.maties.R;
import com.daltenor.maties.activity.BaseActivity;
import com.daltenor.maties.activity.LoginActivity;

public class ProgressDialogUtil{

    private ProgressDialog progressDialog;

    public ProgressDialogUtil(BaseActivity activity){
        this(activity, 0);
    }

    public ProgressDialogUtil(LoginActivity activity){
        this(activity, 0);
    }

    /**
     * The int argument is never read; it only gives this shared constructor a signature distinct
     * from the two public ones.
     */
    protected ProgressDialogUtil(Activity activity, int unused){

        progressDialog = new ProgressDialog(activity, R.style.AppCompatAlertDialogStyle);
        progressDialog.setTitle(activity.getString(R.string.loading));
        progressDialog.setMessage(activity.getString(R.string.please_wait));
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        // Back presses and outside touches cannot close the dialog, so it stays up until hide() is
        // called.
        progressDialog.setCancelable(false);

    }

    public void hide(){

        try{

            // An exception from dismiss is printed and dropped, so callers can call hide() without
            // guarding it.
            progressDialog.dismiss();

        } catch (Exception ex){
            ex.printStackTrace();
        }

    }

    public void show(){

        try {

            progressDialog.show();

        } catch (Exception ex){
            ex.printStackTrace();
        }

    }

}
