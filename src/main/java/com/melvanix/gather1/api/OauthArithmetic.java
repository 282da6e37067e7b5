/*
 * Builds request signatures. getDsig and getUsig both treat a null or empty key as the empty
 * string, hash key followed by tms with MD5, and keep characters 8 through 23, which is 16
 * characters.
 */
package com.melvanix.gather1.api;

import android.text.TextUtils;

import com.melvanix.gatherlibrary.encrypt.MD5;

class OauthArithmetic {

    public static final String getDsig(String tms, String dkey) {
        return arithmetic(tms, !TextUtils.isEmpty(dkey) ? dkey : "");
    }

    public static final String getUsig(String tms, String ukey) {
        return arithmetic(tms, TextUtils.isEmpty(ukey) ? "" : ukey);
    }

    private static final String arithmetic(String tms, String key) {
        return MD5.getMD5String(key + tms).substring(8, 24);
    }

}
