/*
 * Stand-in for the app's native opus_codec library (Android-only .so, not in the tree), so that
 * com.elvalio.itelmobiledialer.media.codec.opus.OPUSEncoder/OPUSDecoder run on a desktop JVM.
 * It hands the work on to Debian's libopus. The Java side passes an int id per instance; the
 * codec states are kept in tables indexed by that id. Only the natives that callers reach are here.
 */
#include <jni.h>
#include <opus.h>
#include <pthread.h>
#include <stdlib.h>

typedef struct { void **slot; int size; } table;

static table encoders, decoders;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;

static void put(table *t, int id, void *state) {
    pthread_mutex_lock(&lock);
    if (id >= t->size) {
        int size = id + 16;
        void **slot = realloc(t->slot, size * sizeof(void *));
        if (slot) {
            for (int i = t->size; i < size; i++) slot[i] = NULL;
            t->slot = slot;
            t->size = size;
        }
    }
    if (id >= 0 && id < t->size) t->slot[id] = state;
    pthread_mutex_unlock(&lock);
}

static void *get(table *t, int id) {
    pthread_mutex_lock(&lock);
    void *state = id >= 0 && id < t->size ? t->slot[id] : NULL;
    pthread_mutex_unlock(&lock);
    return state;
}

static int outOfBounds(JNIEnv *env, jarray a, jint off, jint len) {
    if (off >= 0 && len >= 0 && off <= (*env)->GetArrayLength(env, a) - len) return 0;
    jclass c = (*env)->FindClass(env, "java/lang/ArrayIndexOutOfBoundsException");
    if (c) (*env)->ThrowNew(env, c, "opus_codec");
    return 1;
}

JNIEXPORT void JNICALL Java_com_elvalio_itelmobiledialer_media_codec_opus_OPUSEncoder_open(
        JNIEnv *env, jobject self, jint eid, jint samplerate, jint bitrate, jint fec) {
    int err;
    OpusEncoder *enc = opus_encoder_create(samplerate, 1, OPUS_APPLICATION_VOIP, &err);
    if (!enc) return;
    opus_encoder_ctl(enc, OPUS_SET_BITRATE(bitrate));
    opus_encoder_ctl(enc, OPUS_SET_INBAND_FEC(fec));
    /* libopus writes in-band FEC only when it expects some loss. */
    if (fec) opus_encoder_ctl(enc, OPUS_SET_PACKET_LOSS_PERC(10));
    put(&encoders, eid, enc);
}

JNIEXPORT jint JNICALL Java_com_elvalio_itelmobiledialer_media_codec_opus_OPUSEncoder_encode(
        JNIEnv *env, jobject self, jint eid, jshortArray bufShort, jint offsetShort, jint len,
        jbyteArray byteEnc, jint offsetByte) {
    OpusEncoder *enc = get(&encoders, eid);
    if (!enc || outOfBounds(env, bufShort, offsetShort, len) || outOfBounds(env, byteEnc, offsetByte, 0)) return -1;
    jint room = (*env)->GetArrayLength(env, byteEnc) - offsetByte;
    jshort *pcm = (*env)->GetPrimitiveArrayCritical(env, bufShort, NULL);
    jbyte *out = (*env)->GetPrimitiveArrayCritical(env, byteEnc, NULL);
    int n = opus_encode(enc, pcm + offsetShort, len, (unsigned char *) out + offsetByte, room);
    (*env)->ReleasePrimitiveArrayCritical(env, byteEnc, out, 0);
    (*env)->ReleasePrimitiveArrayCritical(env, bufShort, pcm, JNI_ABORT);
    return n;
}

JNIEXPORT void JNICALL Java_com_elvalio_itelmobiledialer_media_codec_opus_OPUSEncoder_close(
        JNIEnv *env, jobject self, jint eid) {
    OpusEncoder *enc = get(&encoders, eid);
    put(&encoders, eid, NULL);
    if (enc) opus_encoder_destroy(enc);
}

JNIEXPORT void JNICALL Java_com_elvalio_itelmobiledialer_media_codec_opus_OPUSDecoder_open(
        JNIEnv *env, jobject self, jint did, jint samplerate) {
    int err;
    OpusDecoder *dec = opus_decoder_create(samplerate, 1, &err);
    if (dec) put(&decoders, did, dec);
}

/* Decodes one packet, or with fec the frame before it from the packet's FEC data; returns samples. */
static jint decode(JNIEnv *env, jint did, jbyteArray byteEnc, jint offsetByte, jint len,
                   jshortArray bufShort, jint offsetShort, int fec) {
    OpusDecoder *dec = get(&decoders, did);
    if (!dec || outOfBounds(env, byteEnc, offsetByte, len) || outOfBounds(env, bufShort, offsetShort, 0)) return 0;
    opus_int32 rate;
    opus_decoder_ctl(dec, OPUS_GET_SAMPLE_RATE(&rate));
    int room = (*env)->GetArrayLength(env, bufShort) - offsetShort;
    if (room > rate * 120 / 1000) room = rate * 120 / 1000;
    jbyte *in = (*env)->GetPrimitiveArrayCritical(env, byteEnc, NULL);
    jshort *pcm = (*env)->GetPrimitiveArrayCritical(env, bufShort, NULL);
    const unsigned char *packet = (const unsigned char *) in + offsetByte;
    int frame = room;
    if (fec) {
        frame = len > 0 ? opus_packet_get_nb_samples(packet, len, rate) : room;
        if (frame > room) frame = room;
    }
    int n = frame > 0 ? opus_decode(dec, len > 0 ? packet : NULL, len, pcm + offsetShort, frame, fec) : frame;
    (*env)->ReleasePrimitiveArrayCritical(env, bufShort, pcm, 0);
    (*env)->ReleasePrimitiveArrayCritical(env, byteEnc, in, JNI_ABORT);
    return n > 0 ? n : 0;
}

JNIEXPORT jint JNICALL Java_com_elvalio_itelmobiledialer_media_codec_opus_OPUSDecoder_decode(
        JNIEnv *env, jobject self, jint did, jbyteArray byteEnc, jint offsetByte, jint len,
        jshortArray bufShort, jint offsetShort) {
    return decode(env, did, byteEnc, offsetByte, len, bufShort, offsetShort, 0);
}

JNIEXPORT jint JNICALL Java_com_elvalio_itelmobiledialer_media_codec_opus_OPUSDecoder_decodeLostPacket(
        JNIEnv *env, jobject self, jint did, jbyteArray byteEnc, jint offsetByte, jint len,
        jshortArray bufShort, jint offsetShort) {
    return decode(env, did, byteEnc, offsetByte, len, bufShort, offsetShort, 1);
}
