package com.elvalio.itelmobiledialer.bdNIDVerify;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the preview of an open camera; refreshCamera moves it to another (or reopened) camera.
 */
public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private Camera camera;

    public CameraPreview(Context context, Camera camera) {
        super(context);
        this.camera = camera;
        getHolder().addCallback(this);
    }

    public void refreshCamera(Camera camera) {
        if (getHolder().getSurface() == null) return;
        try {
            if (this.camera != null) this.camera.stopPreview();
        } catch (Exception ignored) {
        }
        this.camera = camera;
        startPreview();
    }

    private void startPreview() {
        if (camera == null) return;
        try {
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        refreshCamera(camera);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
