/*
 * Declares one static method that takes a Context and has an empty body.
 */
package com.elvalio.api.fileApi;

import android.content.Context;

public class OKHttpUtil {

    public static void acceptAllHttpsCertificate(Context context) throws Exception {
    }
}
