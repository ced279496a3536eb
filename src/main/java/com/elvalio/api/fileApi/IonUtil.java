/*
 * Turns off the Conscrypt middleware on Ion's default instance for the given Context.
 */
package com.elvalio.api.fileApi;

import android.content.Context;

import com.koushikdutta.ion.Ion;

public class IonUtil {

    public static void acceptAllHttpsCertificate(Context context) throws Exception {
        Ion.getDefault(context).getConscryptMiddleware().enable(false);
    }
}
