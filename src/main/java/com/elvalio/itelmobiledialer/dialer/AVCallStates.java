/*
 * Holds one process-wide audio/video call state object. createCallStates replaces any existing
 * instance, getAVCallStates returns it or null, and destroyAVCallStates clears it. The headphone
 * counts as connected only when headPhonePluggedInState equals 1, and that value starts at -1.
 */
package com.elvalio.itelmobiledialer.dialer;

public class AVCallStates {

    private static AVCallStates avCallStates;

    public AudioSource currentAudioSource = AudioSource.NONE;
    public int headPhonePluggedInState = -1;

    private AVCallStates()
    {

    }


    public boolean isHeadPhoneConnected()
    {
        return headPhonePluggedInState == 1;
    }


    public static AVCallStates createCallStates()
    {
        avCallStates = new AVCallStates();
        return avCallStates;
    }

    public static AVCallStates getAVCallStates()
    {
        return avCallStates;
    }

    public static boolean hasActiveAVCallStates()
    {
        if(avCallStates == null)
        {
            return false;
        }

        return true;
    }

    public static void destroyAVCallStates()
    {
        avCallStates = null;
    }
}
