/*
 * Base for the app's screens. onCreate runs setContentView(getLayoutId()), then initViews, then
 * initData, so subclasses bind views before loading data. Each screen is its own click listener.
 * Network requests carry a per-activity requestTag that onDestroy hands to RequestManager.cancel,
 * and permission results go to two hooks that subclasses may override.
 */
package com.valvatec.xtee.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.c.a.g.e;
import com.valvatec.xtee.R;
import com.brirono.common.BaseActivity;
import com.brirono.common.net.DialogResponseListener;
import com.brirono.common.net.RequestManager;
import com.brirono.common.net.ResponseCallback;

public abstract class AppBaseActivity extends BaseActivity implements View.OnClickListener {
    /**
     * One tag object per activity instance, given to every request in sendRequest and to
     * RequestManager.cancel in onDestroy.
     */
    private Object requestTag = new Object();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews(savedInstanceState);
        initData();
    }

    protected abstract int getLayoutId();

    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract void initData();

    /**
     * Call confirmation dialog: tv_login dismisses it and dials phone only if CALL_PHONE is
     * already granted. The permission is not requested here, and without it the user gets a toast.
     */
    public void showCallDialog(final String phone) {
        final AlertDialog hintDialog = new AlertDialog.Builder(this, R.style.dialog_translucent).create();
        hintDialog.show();
        hintDialog.getWindow().setContentView(R.layout.layout_login_dialog);
        ((TextView) hintDialog.findViewById(R.id.tv_content)).setText(R.string.base_call_phone);
        hintDialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> hintDialog.dismiss());
        hintDialog.findViewById(R.id.tv_login).setOnClickListener(v -> {
            hintDialog.dismiss();
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                startActivity(intent);
            } else {
                showToast("您当前没有拨打电话的权限,请在设置中打开权限!");
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // A single denied entry reports failure and returns early, which skips super; an empty
        // grantResults array counts as success.
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                onPermissionResult(requestCode, false);
                onPermissionDenied();
                return;
            }
        }
        onPermissionResult(requestCode, true);

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Empty hooks: subclasses override them to react to the outcome computed in
     * onRequestPermissionsResult.
     */
    protected void onPermissionResult(int requestCode, boolean isSuccess) {

    }

    protected void onPermissionDenied() {

    }

    /**
     * The request is passed requestTag through b, then run by RequestManager with responseListener
     * wrapped in a DialogResponseListener bound to this activity.
     */
    public <T> void sendRequest(e<T> request, ResponseCallback<T> responseListener) {
        request.b(requestTag);
        RequestManager.getInstance().execute(request, new DialogResponseListener(this, request, responseListener));
    }

    @Override
    public Resources getResources() {
        // Each call overwrites the resource configuration with defaults, so system settings such
        // as font scale (reset to 1 by setToDefaults) do not reach this activity's resources.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (this.getCurrentFocus() != null) {
            // On ACTION_UP with a focused view, hides the soft keyboard and returns that call's
            // result instead of calling super. This only runs for touches that no view consumed.
            if (event.getAction() == MotionEvent.ACTION_UP)
                return ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        // Cancels with the same requestTag that sendRequest attached, before super.onDestroy runs.
        RequestManager.getInstance().cancel(requestTag);
        super.onDestroy();
    }
}
