/*
 * Holds one shared instance that stores the Context given to installCrashHandler and uses it later
 * in logout, so installCrashHandler must run before logout. The crash handler writes each uncaught
 * exception to crash.log with a timestamp and thread name, then chains to the handler that was
 * installed before it. logout clears the sign-in fields, posts an "exit" BusEvent and starts
 * LoginActivity.
 */
package com.brirono.common;

import android.content.Context;
import android.content.Intent;

import com.brirono.common.model.BusEvent;
import com.brirono.common.net.AppConfig;
import com.valvatec.xtee.ui.activity.user.LoginActivity;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class AccountManager {

    private static final AccountManager INSTANCE = new AccountManager();
    private Context context;

    public static AccountManager getInstance() {
        return INSTANCE;
    }

    /**
     * Appends the stack trace of an uncaught exception to crash.log in the files dir, then hands
     * the exception on to the handler installed before.
     */
    public void installCrashHandler(Context context) {
        this.context = context;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            // Opened in append mode, so reports from earlier crashes stay. An IOException is
            // swallowed so the previous handler below still runs.
            try (PrintWriter out = new PrintWriter(new FileWriter(new File(context.getFilesDir(), "crash.log"), true))) {
                out.println(DateUtils.now() + " " + thread.getName());
                e.printStackTrace(out);
            } catch (IOException ignored) {
            }
            if (previous != null) {
                previous.uncaughtException(thread, e);
            }
        });
    }

    /**
     * Signs out: clears the signed-in fields, tells the screens and opens the login screen.
     */
    public void logout() {
        // Runs before the post, so subscribers reacting to "exit" read already cleared fields.
        AppConfig.clearSignIn();

        EventBus.getDefault().post(new BusEvent("exit"));
        // The stored context need not be an Activity, which is why FLAG_ACTIVITY_NEW_TASK is
        // added.
        context.startActivity(new Intent(context, LoginActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
