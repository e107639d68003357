/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 16-byte digest as 32 lowercase hex
 * characters.
 */
package com.raldeto.maiysdk.util;

import java.security.MessageDigest;

public class MD5 {

    /**
     * 32 位小写 MD5（UTF-8）
     */
    public static String getMD5(String content) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(content.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each byte gives two hex digits, high nibble first. The 0xF mask removes sign
                // extension, so byte -1 becomes "ff".
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            // A null content throws NullPointerException inside the try, and it is rethrown
            // wrapped, like the checked exceptions.
            throw new RuntimeException(e);
        }
    }
}
