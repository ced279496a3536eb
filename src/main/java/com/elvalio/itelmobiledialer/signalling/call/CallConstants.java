/*
 * Holds the fixed values that call setup shares: payment and media kinds, audio codecs keyed by
 * their RTP payload numbers, the supported sample rates and the GUI direction labels. The two
 * lookup methods map a number back to its constant. Any unknown number falls back to G.729 or to
 * 8000 Hz, never to null.
 */
package com.elvalio.itelmobiledialer.signalling.call;

public class CallConstants {
    public static enum CallPaymentTypes{FREE_CALL, PAID_CALL, UNDEFINED};

    public enum CallTypes{CALLTYPE_AUDIO, CALLTYPE_VIDEO}

    public enum AudioCodecs{
        CODEC_G729(18),
        CODEC_G711_ALAW(8),
        CODEC_G711_ULAW(0),
        CODEC_OPTIMIZED_ALAW(9818),
        CODEC_OPTIMIZED_ULAW(9018),
        CODEC_OPUS(120);

        private final int codec_value;

        AudioCodecs(int codec_value) {
            this.codec_value = codec_value;
        }

        public int value(){
            return codec_value;
        }
        /**
         * Reverse of value(). Any number not listed, such as 96, yields CODEC_G729 rather than
         * null, so callers need no null check.
         */
        public static AudioCodecs getCodec(int value) {

            switch (value) {
                case 18:
                    return CODEC_G729;
                case 8:
                    return CODEC_G711_ALAW;
                case 0:
                    return CODEC_G711_ULAW;
                case 9818:
                    return CODEC_OPTIMIZED_ALAW;
                case 9018:
                    return CODEC_OPTIMIZED_ULAW;
                case 120:
                    return CODEC_OPUS;
                default:
                    return CODEC_G729;
            }
        }
    }
    public enum AudioSampleRate{
        SAMPLE_RATE_8000(8000),
        SAMPLE_RATE_16000(16000);


        private final int frequency;

        AudioSampleRate(int frequency) {
            this.frequency = frequency;
        }

        public int value(){
            return frequency;
        }

        /**
         * Gives the number of samples in 10 ms of audio: 8000/100 = 80 and 16000/100 = 160.
         */
        public int sampleSize(){
            return frequency/100;
        }

        /**
         * Only 16000 maps to the wideband rate. Every other value, 44100 for example, yields 8000.
         */
        public static AudioSampleRate getSampleRate(int value) {

            switch (value) {
                case 16000:
                    return SAMPLE_RATE_16000;
                default:
                    return SAMPLE_RATE_8000;

            }
        }
    }

    public interface CallGUITypes{
        String INCOMING = "incoming";
        String OUTGOING = "outgoing";
    }
}
