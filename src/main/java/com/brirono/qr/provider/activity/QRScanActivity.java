/*
 * Shows the camera preview on a SurfaceView and tries to read a QR code from each preview frame,
 * finishing with the first result. The camera opens only when the surface exists and the CAMERA
 * permission is granted. Both events can arrive in either order, so both call openCamera, which
 * checks for both. Losing the surface closes the camera, and a refused permission or a camera
 * failure finishes without setting a result.
 */
package com.brirono.qr.provider.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.util.List;

/**
 * Scans a QR code with the back camera. Returns RESULT_OK with "result_type" 1 and
 * "result_string" when a code is read, or "result_type" 2 when a code is seen but cannot be read.
 */
public class QRScanActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {

    private SurfaceHolder holder;
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SurfaceView view = new SurfaceView(this);
        view.getHolder().addCallback(this);
        setContentView(view);
        if (!hasPermission()) {
            // Request code 1. The answer handler ignores the code and checks the permission again.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    private boolean hasPermission() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (hasPermission()) {
            openCamera();
        } else {
            finish();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.holder = holder;
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.holder = null;
        closeCamera();
    }

    private void openCamera() {
        // Returns early when the camera is already open, so the second of the two paths does
        // nothing.
        if (camera != null || holder == null || !hasPermission()) {
            return;
        }
        try {
            // Camera.open() with no id opens the first back-facing camera and throws on failure,
            // which is caught below.
            camera = Camera.open();
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            // Continuous focus is set only when supported; otherwise the default mode stays.
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            // Rotates only the shown preview. The frames passed to onPreviewFrame keep the sensor
            // orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) { // no usable camera
            closeCamera();
            finish();
        }
    }

    private void closeCamera() {
        if (camera != null) {
            // The callback is cleared first, so no frame arrives for a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        Intent result = decode(data, size.width, size.height);
        if (result != null) {
            // Closing before finish stops later frames from decoding and setting a second result.
            closeCamera();
            setResult(RESULT_OK, result);
            finish();
        }
    }

    /**
     * Decodes one NV21 preview frame: the result Intent, or null when no code is in the frame.
     */
    public static Intent decode(byte[] yuv, int width, int height) {
        // Reads only the Y plane, the first width*height bytes of NV21. The crop covers the whole
        // frame, and false means no horizontal flip.
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(
                new PlanarYUVLuminanceSource(yuv, width, height, 0, 0, width, height, false)));
        try {
            String text = new QRCodeReader().decode(bitmap).getText();
            return new Intent().putExtra("result_type", 1).putExtra("result_string", text);
        } catch (ChecksumException | FormatException e) {
            return new Intent().putExtra("result_type", 2);
        } catch (NotFoundException e) {
            return null;
        }
    }
}
