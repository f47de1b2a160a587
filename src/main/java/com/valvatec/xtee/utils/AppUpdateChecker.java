/*
 * Checks the server at most once per half day for a newer build of this app and offers it in a
 * dialog. It downloads the APK while reporting progress in one notification, and installs it only
 * if the package name and signing certificates match the running app. Construction starts the
 * check at once; the rest runs from network callbacks in the order check, dialog, download,
 * verification, install. The activity supplies the dialog window and the class relaunched from the
 * notification. The application context serves preferences, notifications and the installer.
 */
package com.valvatec.xtee.utils;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.c.a.e.b;
import com.c.a.e.d;
import com.c.a.e_2;
import com.c.a.q;
import com.valvatec.xtee.R;
import com.valvatec.xtee.bean.SysAppVersion;
import com.valvatec.xtee.bean.resp.SysAppVersionResp;
import com.brirono.common.FileUtil;
import com.brirono.common.net.ApiResponse;
import com.brirono.common.net.AuthRequest;
import com.brirono.common.net.RequestManager;
import com.brirono.common.net.ResponseCallback;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

public class AppUpdateChecker {

    private Context context;
    private Activity activity;
    private PreferenceStore prefs;
    /**
     * Stays 0 if the package lookup fails, so any positive server version then counts as newer.
     */
    private long currentVersionCode;

    public AppUpdateChecker(Activity activity) {
        this.context = activity.getApplicationContext();
        this.activity = activity;
        checkForUpdate();
    }

    /**
     * The checkAppLastTime stamp is written only when a newer version is found, so without an
     * update each construction queries the server again. A missing stamp reads as 0, which always
     * passes the 12-hour window.
     */
    private void checkForUpdate() {
        prefs = new PreferenceStore("AppInfo");
        long checkAppLastTime = prefs.getLong(context, "checkAppLastTime");
        if (System.currentTimeMillis() - checkAppLastTime < AlarmManager.INTERVAL_HALF_DAY) {
            return;
        }
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(context.getPackageName(), 0);
            currentVersionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        AuthRequest<SysAppVersionResp> request = new AuthRequest<>(
                "https://www.server.example/ws/xbs/a/app/getLatestVersion", q.GET, SysAppVersionResp.class);
        RequestManager.getInstance().execute(request, new ResponseCallback<ApiResponse<SysAppVersionResp>>() {

            @Override
            public void onResult(ApiResponse<SysAppVersionResp> response) {
                SysAppVersionResp resp = response.getData();
                if (resp == null) {
                    return;
                }
                SysAppVersion appVersion = resp.getData();
                if (appVersion == null) {
                    return;
                }
                long versionCode = appVersion.getVersionCode();
                // Only entries with app type 2 are considered.
                if (appVersion.getAppType() != 2) {
                    return;
                }
                // Example: installed 41 and server 42 offers the update; a server value of 41 or
                // lower stops here without touching the stamp.
                if (versionCode <= currentVersionCode) {
                    return;
                }
                prefs.put(context, "checkAppLastTime", System.currentTimeMillis());
                showUpdateDialog(appVersion.getFileContent(),
                        appVersion.getRemarks());
            }
        });
    }

    /**
     * The reply may arrive after the activity closed, so a finishing or destroyed activity gets no
     * dialog.
     */
    private void showUpdateDialog(final String fileUri, String remarks) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        final AlertDialog dialog = new AlertDialog.Builder(activity,
                R.style.Translucent_NoTitle).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        // Set after show() because AlertDialog installs its own layout when first shown.
        dialog.getWindow().setContentView(R.layout.layout_app_update);

        TextView tvMsg = dialog.findViewById(R.id.tv_msg);
        tvMsg.setText(remarks);

        dialog.findViewById(R.id.btn_update).setOnClickListener((View view) -> {
            dialog.dismiss();
            downloadApk(fileUri);
        });

        // Later only closes the dialog; the stamp written before it was shown keeps the offer away
        // for the next 12 hours.
        dialog.findViewById(R.id.btn_next).setOnClickListener((View view) -> dialog.dismiss());
    }

    /**
     * Uses notification id 0 for every update, so progress, failure and install prompts replace
     * one another rather than stacking. The APK is written as xbs_client.apk in the app's download
     * directory.
     */
    private void downloadApk(String fileUri) {
        final NotificationManager manager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);
        final NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context);
        Intent intent = new Intent(context, activity.getClass());
        intent.putExtra("isRetry", false);
        // Tapping relaunches the calling activity with isRetry false.
        builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, 0));
        builder.setSmallIcon(R.mipmap.ic_app);
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setTicker(context.getString(R.string.apk_downloading));
        builder.setContentText(String.format(context.getString(R.string.apk_download_progress), 0));
        Notification notification = builder.build();
        notification.vibrate = new long[]{500, 500};
        notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        manager.notify(0, notification);

        File downloadDir = FileUtil.getOrCreateDir(context, "download");

        d downloader = new d(fileUri, q.GET,
                downloadDir.getAbsolutePath(), "xbs_client.apk",
                false, true);

        RequestManager.getInstance().download(104, downloader, new b() {
            @Override
            public void a(int what) {  }

            @Override
            public void a(int what, boolean isDownloaded, long fileSize, e_2 headers, long downloadSize) {   }

            // On failure the same request code 0 is reused with FLAG_UPDATE_CURRENT, so the stored
            // intent's isRetry extra becomes true; without that flag the existing PendingIntent
            // would keep false.
            @Override
            public void a(int what, Exception ex) {
                Intent intent = new Intent(context, activity.getClass());
                intent.putExtra("isRetry", true);
                builder.setContentIntent(PendingIntent.getActivity(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT));


                builder.setContentText(context.getString(R.string.apk_download_failed));
                builder.setProgress(100, 0, false);
                manager.notify(0, builder.build());
            }

            // Progress is shown both as text and on a bar whose maximum is 100.
            @Override
            public void a(int what, int progress, long fileSize, long totalSize) {
                builder.setContentText(String.format(context.getString(R.string.apk_download_position), progress));
                builder.setProgress(100, progress, false);
                manager.notify(0, builder.build());
            }

            // An empty output path is ignored and the notification keeps its last state.
            @Override
            public void a(int what, String outFilePath) {

                if (TextUtils.isEmpty(outFilePath)) {
                    return;
                }
                installApk(new File(outFilePath), builder, manager);
            }
        });
    }

    /**
     * True only when the archive's package name equals this app's and the archive and installed
     * certificate sets are equal; HashSet comparison ignores order. An unreadable archive, no
     * signatures or a failed lookup give false.
     */
    private boolean matchesInstalledPackage(File file) {
        PackageManager pm = context.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getAbsolutePath(),
                PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !context.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            return new HashSet<>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void installApk(File file, NotificationCompat.Builder builder,
                            NotificationManager manager) {
        // A mismatching file is deleted and reported as a failed download rather than installed.
        if (!matchesInstalledPackage(file)) {
            file.delete();
            builder.setContentText(context.getString(R.string.apk_download_failed));
            builder.setProgress(100, 0, false);
            manager.notify(0, builder.build());
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        String authority = context.getPackageName() + ".FileProvider";
        // Above M a file URI cannot be exposed in an intent, so a content URI with authority
        // packageName + .FileProvider is used with read permission granted; getUriForFile throws
        // if no provider matches that authority and path.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {

            uri = FileProvider.getUriForFile(context, authority, file);
            //授予目录临时共享权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The notification now opens the installer, and the installer is also started right away
        // below.
        builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, 0));

        builder.setContentText(context.getString(R.string.apk_click_install));
        builder.setProgress(100, 100, false);
        manager.notify(0, builder.build());

        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK is needed because the application context, not an activity, starts the
        // installer.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
