/*
 * Returns the MD5 digest of a string as 32 lowercase hex characters, or an empty string when the
 * input is null or empty or the MD5 algorithm is unavailable.
 */
package com.dratavia.abc.utils;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 修改描述：    MD5加密算法
 */
public class Md5Utils {

    /**
     * md5加密算法
     */
    public static String md5(String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        } else {
            try {
                MessageDigest digest = MessageDigest.getInstance("md5");
                // getBytes uses the platform default charset, so the hash of non-ASCII text
                // depends on that charset.
                byte[] hash = digest.digest(text.getBytes());
                StringBuilder builder = new StringBuilder();
                int length = hash.length;

                for(int index = 0; index < length; ++index) {
                    byte value = hash[index];
                    // Masking with 255 turns a signed byte into 0 to 255: byte -1 becomes 255,
                    // written as ff.
                    int unsigned = value & 255;
                    String hex = Integer.toHexString(unsigned);
                    // A single hex digit gets a leading zero so that each byte is exactly two
                    // characters: 10 becomes 0a.
                    if (hex.length() == 1) {
                        builder.append("0" + hex);
                    } else {
                        builder.append(hex);
                    }
                }

                String result = builder.toString();
                return result;
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
                return "";
            }
        }
    }
}
