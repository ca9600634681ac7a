/*
 * Two permission request codes, 1 and 2, whose distinct values let a result be matched to the
 * place it was requested from.
 */
package com.daltenor.maties.constants;

import com.daltenor.maties.activity.BaseActivity;

public class PermissionsConstants extends AbstractConstants {

    public static final class APP {
        /**
         * Same key string as MatiesConstants.APP.VERSION.
         */
        public static final String VERSION = "appVersion";
    }

    public static int PERMISSION_READ_PHONE_STATE_REQUEST = 1;
    public static int PERMISSION_READ_PHONE_STATE_REQUEST_FROM_LOGIN = 2;

    private BaseActivity activity;

    PermissionsConstants(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void populateArrays() {
    }
}
