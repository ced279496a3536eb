/*
 * Holds a public, non-final static string naming an Android app package.
 */
package com.elvalio.itelmobiledialer.dialerVersionManagment;

public class ReveDialerAppPackageName {
    public static String CYBTEL = "com.cybtel.app";
}
