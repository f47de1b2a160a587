/*
 * Base fragment that inflates its layout once and keeps it, so initViews and initData run only on
 * the first onCreateView even if the view is created again later. Permission results are reduced
 * to one granted-or-denied flag for the subclass hooks. Every call made through request gets the
 * same requestTag object, and that object is passed to RequestManager.cancel in onDestroyView.
 */
package com.valvatec.xtee.ui.fragment;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.c.a.g.e;
import com.brirono.common.AccountManager;
import com.brirono.common.BaseFragment;
import com.brirono.common.net.DialogResponseListener;
import com.brirono.common.net.RequestManager;
import com.brirono.common.net.ResponseCallback;

public abstract class AppBaseFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Kept after onDestroyView; while it is non-null, onCreateView returns this same view instead
     * of inflating a new one.
     */
    private View rootView;
    /**
     * Each fragment instance has its own object, shared by all of its requests and by the cancel
     * call in onDestroyView.
     */
    private Object requestTag = new Object();

    protected abstract int getLayoutId();

    protected abstract void initViews(Bundle savedInstanceState);

    protected abstract void initData();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflation and both init hooks happen only while rootView is null. initViews runs before
        // initData, so views found with findView already exist when data loading starts.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutId(), container, false);
            initViews(savedInstanceState);
            initData();
        }
        return rootView;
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
        // One denied entry is enough: the hooks get granted=false and super is skipped. An empty
        // grantResults array counts as granted.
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
        // Valid only once onCreateView has set rootView.
        return rootView.findViewById(id);
    }

    public void logout() {
        AccountManager.getInstance().logout();
    }

    public <T> void request(e<T> request, ResponseCallback<T> callback) {
        request.b(requestTag);
        RequestManager.getInstance().execute(request, new DialogResponseListener(getActivity(), request, callback));
    }

    @Override
    public void onDestroyView() {
        RequestManager.getInstance().cancel(requestTag);
        super.onDestroyView();
    }
}
