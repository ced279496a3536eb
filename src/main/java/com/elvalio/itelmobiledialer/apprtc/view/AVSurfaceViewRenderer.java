/*
 * Renders video frames on a WebRTC surface view and can replace them with a still picture.
 * setProfilePic uploads a bitmap into an OpenGL texture on a private texture-helper thread and
 * converts it there to an I420 buffer. showProfilePic then makes onFrame send that buffer instead
 * of each incoming frame. i420Lock guards the buffer, which is shared between the helper thread
 * and the thread calling onFrame. release frees the buffer, the converter, the helper and the EGL
 * context in turn.
 */
package com.elvalio.itelmobiledialer.apprtc.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.AttributeSet;

import org.webrtc.EglBase;
import org.webrtc.Logging;
import org.webrtc.SurfaceTextureHelper;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.TextureBufferImpl;
import org.webrtc.ThreadUtils;
import org.webrtc.VideoFrame;
import org.webrtc.YuvConverter;

public class AVSurfaceViewRenderer extends SurfaceViewRenderer {

    private static String TAG = "AVSurfaceViewRenderer";
    private Bitmap bitmapToShow = null;
    private final String rName;
    private TextureBufferImpl buffer = null;
    private VideoFrame.I420Buffer i420Buf = null;
    private final Object i420Lock = new Object();
    /**
     * Static, so switching it on any instance changes what every instance of this class renders.
     */
    private static volatile boolean showProfileImage = false;
    private EglBase rootEglBase;
    private SurfaceTextureHelper surTexture;
    private YuvConverter yuvConverter;
    /**
     * Construction time in nanoseconds; substituted frames get timestamps measured from it.
     */
    private long start;

    public AVSurfaceViewRenderer(Context context) {
        super(context);
        this.rName = getResourceName();
        rootEglBase = EglBase.create();
        surTexture = SurfaceTextureHelper.create(TAG, rootEglBase.getEglBaseContext());
        yuvConverter = new YuvConverter();
        start = System.nanoTime();
    }

    public AVSurfaceViewRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.rName = getResourceName();
        rootEglBase = EglBase.create();
        surTexture = SurfaceTextureHelper.create(TAG, rootEglBase.getEglBaseContext());
        yuvConverter = new YuvConverter();
        start = System.nanoTime();
    }

    public void setProfilePic(Bitmap bmp) {
        bitmapToShow = bmp;
        if (bitmapToShow != null) {
            //create texture
            int[] textures = new int[1];
            // Blocks until the texture name is generated on the helper's GL thread, so textures[0]
            // is filled before the buffer wraps it.
            ThreadUtils.invokeAtFrontUninterruptibly(surTexture.getHandler(), () -> GLES20.glGenTextures(1, textures, 0));
            // The release callback deletes the GL texture once the buffer is released, which
            // happens right after the YUV conversion below.
            buffer = new TextureBufferImpl(bitmapToShow.getWidth(),
                    bitmapToShow.getHeight(),
                    VideoFrame.TextureBuffer.Type.RGB,
                    textures[0],
                    new Matrix(),
                    surTexture.getHandler(),
                    yuvConverter,
                    () -> GLES20.glDeleteTextures(1, textures, 0));

            logD("Converting bitmap to YUV Frame");
            // Upload and conversion run later on the same GL thread; until then onFrame keeps
            // passing through incoming frames even if showProfileImage is on.
            surTexture.getHandler().post(() -> {
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
                GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_NEAREST);
                GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmapToShow, 0);
                // Free the previous image first so repeated calls don't leak buffers. The lock
                // keeps onFrame from handing the old image on while it is released.
                synchronized (i420Lock) {
                    if (i420Buf != null) {
                        i420Buf.release();
                    }
                    i420Buf = yuvConverter.convert(buffer);
                }
                logD("YUV frame generated");
                buffer.release();
                logD("YUV buffer released");
            });

            logD("setProfilePic called");
        }
    }

    public void showProfilePic(boolean show) {
        logD("showProfilePic called");
        showProfileImage = show;
    }

    @Override
    public void onFrame(VideoFrame frame) {
        synchronized (i420Lock) {
            if (showProfileImage && i420Buf != null) {
                // Wraps the stored image with rotation 0; for example, 2 seconds after
                // construction the timestamp is 2,000,000,000 ns.
                super.onFrame(new VideoFrame(i420Buf, 0, System.nanoTime() - start));
            } else {
                super.onFrame(frame);
            }
        }
    }

    @Override
    public void release() {
        if (i420Buf != null) i420Buf.release();
        // The converter is released on the GL thread while the helper still exists; only then are
        // the helper and the EGL context freed.
        ThreadUtils.invokeAtFrontUninterruptibly(surTexture.getHandler(), yuvConverter::release);
        surTexture.dispose();
        rootEglBase.release();
        super.release();
    }

    private String getResourceName() {
        try {
            // A view without a resolvable id throws NotFoundException, so its log lines then carry
            // an empty name.
            return getResources().getResourceEntryName(getId());
        } catch (Resources.NotFoundException e) {
            return "";
        }
    }

    private void logD(String msg) {
        Logging.d(TAG, rName + ": " + msg);
    }

}
