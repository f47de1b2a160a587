/*
 * Wraps a ResponseCallback for one request. The constructor shows the dialog, and whichever of
 * onResult, onFailure or onCanceled comes first dismisses it. Cancelling the dialog goes through
 * RequestManager.cancel, which calls onCanceled. After a cancel, the wrapped callback hears
 * nothing.
 */
package com.brirono.common.net;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.c.a.g.e;

/**
 * Shows a waiting dialog while the request runs and a toast on failure, then calls the wrapped callback.
 * Cancelling the dialog cancels the requests sharing the request's sign.
 */
public class DialogResponseListener<T> extends ResponseCallback<T> {
    private final Context context;
    private final ResponseCallback<T> callback;
    private ProgressDialog dialog;

    public DialogResponseListener(Context context, e<?> request, ResponseCallback<T> callback) {
        // The application context is the fallback, and it is used only for the failure toast.
        this.context = context != null ? context : HttpInitializer.getContext();
        this.callback = callback;
        // Checks the parameter, not the field. A dialog needs an unfinished Activity's window, so
        // any other context gets no dialog.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog = new ProgressDialog(context);
            dialog.setMessage("请稍候...");
            dialog.setCanceledOnTouchOutside(false);
            // cancel matches signs by identity, so every pending request with this sign is
            // dropped.
            dialog.setOnCancelListener(d -> RequestManager.getInstance().cancel(request.getSign()));
            dialog.show();
        }
    }

    private void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void onResult(T result) {
        dismiss();
        callback.onResult(result);
    }

    @Override
    public void onFailure(String code, String message) {
        dismiss();
        if (context != null) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
        callback.onFailure(code, message);
    }

    @Override
    void onCanceled() {
        dismiss();
    }
}
