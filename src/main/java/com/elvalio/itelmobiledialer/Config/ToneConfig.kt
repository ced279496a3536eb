package com.elvalio.itelmobiledialer.Config

/**
 * Tone settings shared by the whole app: where the default ring and message tones come from and
 * how many tones of each kind the app ships.
 */
class ToneConfig {
    companion object {
        var defaultRingToneType: DefaultToneType = DefaultToneType.SYSTEM
        var defaultMessageToneType: DefaultToneType = DefaultToneType.SYSTEM
        var appRingToneCount: Int = 0
        var appMessageToneCount: Int = 0
    }
}
