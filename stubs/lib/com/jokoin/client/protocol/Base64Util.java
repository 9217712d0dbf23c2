// Stand-in for the vendor protocol SDK's Base64Util (com.jokoin.client.protocol), written from its
// callers in this app: it hands on to android.util.Base64 (standard alphabet, padding).
package com.jokoin.client.protocol;

import android.util.Base64;

/**
 * Base64 decoding of the robot's map and track data.
 */
public class Base64Util {

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
