/*
 * Thin wrappers over the standard java.util.Base64 encoder and decoder, converting between byte
 * arrays and Base64 text.
 */
package com.ixrovik.thetime.utils;

import java.util.Base64;

public class Base64Util {

    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String str) {
        return Base64.getDecoder().decode(str);
    }
}
