/*
 * Checks login input: a username or password counts as valid when it is neither null nor empty, so
 * whitespace passes.
 */
package com.daltenor.maties.util;

import android.text.TextUtils;

public class ValidationManager {

    public static boolean validUsername(String username){
        return (!TextUtils.isEmpty(username));
    }

    public static boolean validPassword(String password){
        return (!TextUtils.isEmpty(password));
    }

}
