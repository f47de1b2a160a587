/*
 * Gives every Robolectric test a fresh BackendServer and points the app's server property and HTTP
 * proxy at it, with sign-in state reset before and the server, Glide and the default EventBus torn
 * down after. Subclasses then drive real screens through the shared helpers. Requests answer on
 * other threads, so assertions go through waitFor, which alternates idling the main looper with
 * short sleeps. signIn, drag and page build on it to log in, fake a vertical touch drag and find a
 * pager's page view.
 */
package com.valvatec.xtee;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.brirono.common.net.AppConfig;
import com.bumptech.glide.Glide;
import com.valvatec.xtee.ui.activity.user.LoginActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import xtee.backend.BackendServer;

/** Starts the backend stand-in with fresh data for each test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Replaced in every startBackend, so a test only sees the data seeded for it.
     */
    protected BackendServer server;

    @Before
    public void startBackend() throws Exception {
        // Port 0 is passed; the port actually used is read back from origin() two lines below.
        server = BackendServer.start(0);
        System.setProperty("xtee.server", server.origin());
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The proxy port is the text after the last colon of the origin, e.g. an origin ending
        // ":54321" gives "54321".
        System.setProperty("http.proxyPort", server.origin().substring(server.origin().lastIndexOf(':') + 1));
        // AppConfig keeps sign-in and the pending repair id in static fields, so both are reset
        // here or one test's login would leak into the next.
        AppConfig.clearSignIn();
        AppConfig.pendingRepairId = null;

    }

    @After
    public void stopBackend() throws Exception {
        server.stop();
        Glide.tearDown();
        Field bus = EventBus.class.getDeclaredField("defaultInstance"); // this test's screens hear no later test
        bus.setAccessible(true);
        // With the default instance nulled, the next EventBus.getDefault() builds a new bus
        // without the subscribers of this test's screens.
        bus.set(null, null);
    }

    /** Runs the main looper until the condition holds (requests answer on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        // At most 400 rounds of idle plus 10 ms sleep, roughly four seconds; the condition is
        // checked before each round, so a true condition costs no wait.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One last idle runs work posted by the final round, and lets waitFor(() -> true) serve as
        // a single drain of the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("condition not met in time", condition.getAsBoolean());
    }

    /** Signs in through the login screen as a user would. */
    protected static void signIn(String name, String password) {
        // The login button's request is answered asynchronously, so completion is detected through
        // AppConfig.loggedIn rather than the activity finishing.
        Activity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_user_name)).setText(name);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // If a user is already signed in this passes at once, before the new login has answered.
        waitFor(() -> AppConfig.loggedIn);
    }

    /** A vertical drag on the view from y=300 by dy pixels (down > 0). */
    protected static void drag(View v, float dy) {
        long t = SystemClock.uptimeMillis();
        // For dy = 400 the y positions are 300, 400, 500 and 700: a down, two moves and an up.
        float[] ys = {300, 300 + dy / 4, 300 + dy / 2, 300 + dy};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            // Events are 20 ms apart on the same down time, all at x = 100.
            MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], 100, ys[i], 0);
            v.dispatchTouchEvent(e);
            // Each obtained event is recycled once it has been dispatched.
            e.recycle();
        }
    }

    /** The view of the pager's page at that position. */
    protected static View page(FragmentActivity a, int pagerId, int position) {
        // The tag is the one FragmentPagerAdapter gives its page fragments; if that page has not
        // been created, findFragmentByTag returns null and this throws a NullPointerException.
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + pagerId + ":" + position).getView();
    }
}
