/*
 * Stand-in for the app's native revecoder library (Android-only .so, not in the tree), used by
 * com.elvalio.itelmobiledialer.signalling.encoding.REVECoder for the signalling traffic. Its
 * algorithm is not known here, so this stand-in copies the bytes unchanged and returns the number
 * written; the stand-in servers treat the traffic the same way, so both ends agree. Only the
 * natives that callers reach (SIPProvider.encode/stripEncoding) are here.
 */
#include <jni.h>
#include <stdlib.h>

static jint copy(JNIEnv *env, jbyteArray in, jint srcOffset, jint len, jbyteArray out, jint dstOffset) {
    jbyte *buf = malloc(len > 0 ? len : 1);
    if (!buf) return 0;
    (*env)->GetByteArrayRegion(env, in, srcOffset, len, buf);
    if (!(*env)->ExceptionCheck(env)) (*env)->SetByteArrayRegion(env, out, dstOffset, len, buf);
    free(buf);
    return (*env)->ExceptionCheck(env) ? 0 : len;
}

JNIEXPORT jint JNICALL Java_com_elvalio_itelmobiledialer_signalling_encoding_REVECoder_encodeBytes3(
        JNIEnv *env, jclass cls, jbyteArray pIn, jint srcOffset, jint len, jbyteArray pOut, jint dstOffset) {
    return copy(env, pIn, srcOffset, len, pOut, dstOffset);
}

JNIEXPORT jint JNICALL Java_com_elvalio_itelmobiledialer_signalling_encoding_REVECoder_decodeBytes1(
        JNIEnv *env, jclass cls, jbyteArray pIn, jint srcOffset, jint len, jbyteArray pOut, jint dstOffset) {
    return copy(env, pIn, srcOffset, len, pOut, dstOffset);
}
