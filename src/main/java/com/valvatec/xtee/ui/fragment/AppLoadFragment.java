/*
 * Lazy-loading base fragment for pages whose visibility is reported through setUserVisibleHint.
 * The layout is inflated once and initViews runs at that point, but initData waits until the view
 * exists and the visible hint is true, and then runs only once. onCreateView and
 * setUserVisibleHint can set their flags in either order, and each one then runs the same
 * readiness check. Requests share one requestTag, and onDestroyView arms the first load again when
 * its cancel call returns true.
 */
package com.valvatec.xtee.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.c.a.g.e;
import com.valvatec.xtee.R;
import com.brirono.common.AccountManager;
import com.brirono.common.BaseFragment;
import com.brirono.common.net.DialogResponseListener;
import com.brirono.common.net.RequestManager;
import com.brirono.common.net.ResponseCallback;

public abstract class AppLoadFragment extends BaseFragment {

    private View rootView;
    /**
     * Set only by setUserVisibleHint and starts false, so a fragment that never receives the hint
     * never runs initData.
     */
    public boolean visibleToUser = false;
    private boolean viewCreated = false;
    /**
     * Cleared after the first initData call; onDestroyView can set it back to true.
     */
    private boolean firstLoad = true;
    private Object requestTag = new Object();

    protected abstract int getLayoutId();

    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract void initData();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            initViews(savedInstanceState);
        }
        // Set on every call, not only on the first inflation, so a view created again after
        // firstLoad was armed again loads its data.
        viewCreated = true;
        loadDataIfReady();
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Only a change to visible can start a load; hiding just clears the flag and leaves loaded
        // data in place.
        if (isVisibleToUser) {
            visibleToUser = true;
            loadDataIfReady();
        } else {
            visibleToUser = false;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void loadDataIfReady() {

        // All three must hold. Example: the hint arrives as true first, and the check fails
        // because viewCreated is false; onCreateView then sets viewCreated, the same check passes,
        // and initData runs once.
        if (firstLoad && visibleToUser && viewCreated) {
            initData();
            firstLoad = false;
        }
    }

    /**
     * 权限申请回调
     *
     * @param requestCode 请求码
     * @param granted     是否被允许
     */
    protected void onPermissionResult(int requestCode, boolean granted) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Any single denied result reports false to the hooks and returns without calling super.
        for (int grantResult : grantResults) {
            if (PackageManager.PERMISSION_DENIED == grantResult) {
                onPermissionResult(requestCode, false);
                onPermissionDenied();
                return;
            }
        }
        onPermissionResult(requestCode, true);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 权限申请部分被拒绝
     */
    protected void onPermissionDenied() {
    }

    /**
     * 寻找View
     *
     * @param id View的id
     * @return View
     */
    protected <V extends View> V findView(@IdRes int id) {
        return rootView.findViewById(id);
    }

    public void logout() {
        AccountManager.getInstance().logout();
    }

    /**
     * 显示拨号弹窗
     */
    public void showCallDialog(@NonNull String phoneNo) {
        // The content layout is set after show, and the text view and both buttons are then looked
        // up inside that layout.
        AlertDialog dialog = new AlertDialog.Builder(getActivity(), R.style.dialog_translucent).create();
        dialog.show();
        dialog.getWindow().setContentView(R.layout.layout_login_dialog);
        ((TextView) dialog.findViewById(R.id.tv_content)).setText(R.string.base_call_phone);
        dialog.findViewById(R.id.tv_cancel).setOnClickListener(view -> dialog.dismiss());
        dialog.findViewById(R.id.tv_login).setOnClickListener(view -> {
            dialog.dismiss();
            // The permission is only checked here, never requested. Without it no call is placed,
            // and a toast asks the user to enable it in settings.
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNo)));
            } else {
                showToast("您当前没有拨打电话的权限,请在设置中打开权限!");
            }
        });
    }

    public <T> void request(e<T> request, ResponseCallback<T> callback) {
        request.b(requestTag);
        RequestManager.getInstance().execute(request, new DialogResponseListener(getActivity(), request, callback));
    }

    @Override
    public void onDestroyView() {
        // a load cut short here runs again when the view is created anew
        if (RequestManager.getInstance().cancel(requestTag)) {
            firstLoad = true;
        }
        super.onDestroyView();
    }
}
