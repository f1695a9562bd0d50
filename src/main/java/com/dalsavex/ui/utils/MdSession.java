/*
 * Builds a lowercase hex MD5 session value. It hashes the session id, adds "/" and the timestamp
 * to that hex, then hashes the whole string again.
 */
package com.dalsavex.ui.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MdSession {

    public static String getSession(String sessionId, String timestamp) throws NoSuchAlgorithmException {
        // create MD5 digest
        MessageDigest md = MessageDigest.getInstance("MD5");

        // update digest using input string
        md.update((md5(sessionId)+"/"+timestamp).getBytes());

        // compute the final MD5 checksum
        byte[] digest = md.digest();

        // convert to lower case hex
        return byteArrayToHex(digest);

    }

    public static String md5(String sessionId) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        // getBytes() uses the platform's default charset, so non-ASCII ids hash according to it.
        md.update(sessionId.getBytes());
        return byteArrayToHex(md.digest());
    }

    public static String byteArrayToHex(byte[] byteArray) {
        char[] hexDigits = { '0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f' };
        char[] resultCharArray =new char[byteArray.length * 2];
        int index = 0;
        for (byte b : byteArray) {
            // Byte b is widened with sign extension before the shift, and & 0xf keeps only the
            // high nibble; byte -1 (0xff) gives "ff".
            resultCharArray[index++] = hexDigits[b>>>4 & 0xf];
            resultCharArray[index++] = hexDigits[b& 0xf];
        }
        return new String(resultCharArray);
    }

}
