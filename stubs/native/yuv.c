/*
 * Stand-in for the app's native yuv library (Android-only .so, not in the tree), so that
 * com.elvalio.itelmobiledialer.libyuv.LibyuvInterface runs on a desktop JVM. It hands the work on
 * to Debian's libyuv. The callers pass I420 frames of width x height; a 90 or 270 turn gives a
 * height x width frame. The last argument tells the camera (1 back, 0 front); the callers have
 * already chosen the angle from it, so the frame layout does not depend on it.
 */
#include <jni.h>
#include <libyuv/rotate.h>

static void rotate(JNIEnv *env, jbyteArray input, jbyteArray output, jint width, jint height, enum RotationMode mode) {
    int cw = (width + 1) / 2, ch = (height + 1) / 2;
    jlong size = (jlong) width * height + 2L * cw * ch;
    if (width <= 0 || height <= 0 || (*env)->GetArrayLength(env, input) < size || (*env)->GetArrayLength(env, output) < size) {
        jclass c = (*env)->FindClass(env, "java/lang/ArrayIndexOutOfBoundsException");
        if (c) (*env)->ThrowNew(env, c, "yuv");
        return;
    }
    int turned = mode == kRotate90 || mode == kRotate270;
    int dw = turned ? height : width, dcw = turned ? ch : cw, dch = turned ? cw : ch;
    uint8_t *src = (*env)->GetPrimitiveArrayCritical(env, input, NULL);
    uint8_t *dst = (*env)->GetPrimitiveArrayCritical(env, output, NULL);
    uint8_t *su = src + width * height, *du = dst + width * height;
    I420Rotate(src, width, su, cw, su + cw * ch, cw,
               dst, dw, du, dcw, du + dcw * dch, dcw, width, height, mode);
    (*env)->ReleasePrimitiveArrayCritical(env, output, dst, 0);
    (*env)->ReleasePrimitiveArrayCritical(env, input, src, JNI_ABORT);
}

JNIEXPORT void JNICALL Java_com_elvalio_itelmobiledialer_libyuv_LibyuvInterface_RotateBy0(
        JNIEnv *env, jobject self, jbyteArray input, jbyteArray output, jint width, jint height, jint format) {
    rotate(env, input, output, width, height, kRotate0);
}

JNIEXPORT void JNICALL Java_com_elvalio_itelmobiledialer_libyuv_LibyuvInterface_RotateBy90(
        JNIEnv *env, jobject self, jbyteArray input, jbyteArray output, jint width, jint height, jint format) {
    rotate(env, input, output, width, height, kRotate90);
}

JNIEXPORT void JNICALL Java_com_elvalio_itelmobiledialer_libyuv_LibyuvInterface_RotateBy180(
        JNIEnv *env, jobject self, jbyteArray input, jbyteArray output, jint width, jint height, jint format) {
    rotate(env, input, output, width, height, kRotate180);
}

JNIEXPORT void JNICALL Java_com_elvalio_itelmobiledialer_libyuv_LibyuvInterface_RotateBy270(
        JNIEnv *env, jobject self, jbyteArray input, jbyteArray output, jint width, jint height, jint format) {
    rotate(env, input, output, width, height, kRotate270);
}
