/*
 * Stand-in for the app's native g729_codec library (Android-only .so, not in the tree), so that
 * com.elvalio.itelmobiledialer.media.codec.g729.G729 runs on a desktop JVM. It hands the work on
 * to Debian's bcg729 (G.729 Annex A/B). Only the natives that callers reach are here.
 */
#include <jni.h>
#include <bcg729/decoder.h>
#include <bcg729/encoder.h>

#define FRAME 80

static bcg729EncoderChannelContextStruct *encoder;
static bcg729DecoderChannelContextStruct *decoder;
static int encoderVad = -1;

static int outOfBounds(JNIEnv *env, jarray a, jint off, jint len) {
    if (off >= 0 && len >= 0 && off <= (*env)->GetArrayLength(env, a) - len) return 0;
    jclass c = (*env)->FindClass(env, "java/lang/ArrayIndexOutOfBoundsException");
    if (c) (*env)->ThrowNew(env, c, "g729_codec");
    return 1;
}

JNIEXPORT void JNICALL Java_com_elvalio_itelmobiledialer_media_codec_g729_G729_open(JNIEnv *env, jobject self) {
    decoder = initBcg729DecoderChannel();
}

/* Encodes len / 80 frames; each gives 10 bytes, or with VAD a 2-byte SID frame or nothing. */
JNIEXPORT jint JNICALL Java_com_elvalio_itelmobiledialer_media_codec_g729_G729_encode(
        JNIEnv *env, jobject self, jshortArray input, jint inputOffset, jint len,
        jbyteArray output, jint outputOffset, jboolean vad) {
    int frames = len / FRAME;
    if (outOfBounds(env, input, inputOffset, len) || outOfBounds(env, output, outputOffset, frames * 10)) return 0;
    if (encoderVad != vad) {
        if (encoder) closeBcg729EncoderChannel(encoder);
        encoder = initBcg729EncoderChannel(vad);
        encoderVad = vad;
    }
    jshort pcm[FRAME];
    jbyte bits[10];
    jint written = 0;
    for (int i = 0; i < frames; i++) {
        uint8_t n = 0;
        (*env)->GetShortArrayRegion(env, input, inputOffset + i * FRAME, FRAME, pcm);
        bcg729Encoder(encoder, pcm, (uint8_t *) bits, &n);
        (*env)->SetByteArrayRegion(env, output, outputOffset + written, n, bits);
        written += n;
    }
    return written;
}

/* Decodes one frame: 2 bytes are a SID frame, under 2 a lost frame, else 10 bytes of speech. */
JNIEXPORT jint JNICALL Java_com_elvalio_itelmobiledialer_media_codec_g729_G729_decodeFrame(
        JNIEnv *env, jobject self, jbyteArray input, jint inputOffset, jint len,
        jshortArray output, jint outputOffset) {
    if (len > 10) len = 10;
    if (!decoder || outOfBounds(env, input, inputOffset, len) || outOfBounds(env, output, outputOffset, FRAME)) return 0;
    jbyte bits[10] = {0};
    jshort pcm[FRAME];
    (*env)->GetByteArrayRegion(env, input, inputOffset, len, bits);
    bcg729Decoder(decoder, (uint8_t *) bits, len, len < 2, len == 2, 0, pcm);
    (*env)->SetShortArrayRegion(env, output, outputOffset, FRAME, pcm);
    return FRAME;
}
