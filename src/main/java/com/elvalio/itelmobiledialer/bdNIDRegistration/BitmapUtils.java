package com.elvalio.itelmobiledialer.bdNIDRegistration;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;

import androidx.annotation.Nullable;
import androidx.camera.core.ImageProxy;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;

/**
 * Turns a camera analysis frame into an upright bitmap.
 */
public class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * The frame must be YUV_420_888, as ImageAnalysis gives by default; it is rotated by the
     * frame's rotation so the bitmap is upright. Returns null for any other format.
     */
    @Nullable
    public static Bitmap getBitmap(ImageProxy image) {
        if (image.getFormat() != ImageFormat.YUV_420_888 || image.getPlanes().length < 3) return null;
        byte[] nv21 = toNv21(image);
        YuvImage yuvImage = new YuvImage(nv21, ImageFormat.NV21, image.getWidth(), image.getHeight(), null);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        yuvImage.compressToJpeg(new Rect(0, 0, image.getWidth(), image.getHeight()), 90, out);
        byte[] jpeg = out.toByteArray();
        Bitmap bitmap = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        int rotation = image.getImageInfo().getRotationDegrees();
        if (bitmap == null || rotation == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(rotation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Copies the Y plane, then interleaves V and U, honouring each plane's row and pixel strides.
     */
    private static byte[] toNv21(ImageProxy image) {
        int width = image.getWidth();
        int height = image.getHeight();
        byte[] nv21 = new byte[width * height * 3 / 2];
        ImageProxy.PlaneProxy yPlane = image.getPlanes()[0];
        ByteBuffer yBuffer = yPlane.getBuffer();
        int position = 0;
        for (int row = 0; row < height; row++) {
            int rowStart = row * yPlane.getRowStride();
            for (int col = 0; col < width; col++) {
                nv21[position++] = yBuffer.get(rowStart + col * yPlane.getPixelStride());
            }
        }
        ImageProxy.PlaneProxy uPlane = image.getPlanes()[1];
        ImageProxy.PlaneProxy vPlane = image.getPlanes()[2];
        ByteBuffer uBuffer = uPlane.getBuffer();
        ByteBuffer vBuffer = vPlane.getBuffer();
        for (int row = 0; row < height / 2; row++) {
            for (int col = 0; col < width / 2; col++) {
                nv21[position++] = vBuffer.get(row * vPlane.getRowStride() + col * vPlane.getPixelStride());
                nv21[position++] = uBuffer.get(row * uPlane.getRowStride() + col * uPlane.getPixelStride());
            }
        }
        return nv21;
    }
}
