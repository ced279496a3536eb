package com.elvalio.itelmobiledialer.dialer;

/**
 * Where call audio is played: loudspeaker, earpiece or wired headset, or a Bluetooth headset.
 */
public enum AudioSource {
    NONE,
    SPEAKER,
    HEADSET_EARPIECE,
    BLUETOOTH
}
