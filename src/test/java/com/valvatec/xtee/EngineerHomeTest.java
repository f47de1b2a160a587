/*
 * Drives the engineer's side of the app, plus a few dispatcher cases: login and logout, the home
 * list with banners, notices, paging and rebinding, accepting and refusing bills, the my-orders
 * tabs, push broadcasts, back-press exit, location reporting and the crash handler. The engineer
 * signs in as user 101 with userType "2"; bill states are read from and written to the server's
 * JSON to set up and check each case. Time-driven behaviour is stepped by moving the main looper's
 * clock with idle, while waitFor covers requests answered on other threads. drawn captures text
 * that custom views paint instead of holding as text.
 */
package com.valvatec.xtee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brirono.common.AccountManager;
import com.brirono.common.net.AppConfig;
import com.brirono.common.net.RequestManager;
import com.brirono.common.net.ResponseCallback;
import com.c.a.q;
import com.brirono.ui.kit.banner.Banner;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valvatec.xtee.base.App;
import com.valvatec.xtee.ui.activity.MainActivity;
import com.valvatec.xtee.ui.activity.RepairDetailActivity;
import com.valvatec.xtee.ui.activity.RepairListActivity;
import com.valvatec.xtee.ui.activity.RepairRefuseActivity;
import com.valvatec.xtee.ui.activity.WelcomeActivity;
import com.valvatec.xtee.ui.activity.admin.AdminTaskActivity;
import com.valvatec.xtee.ui.activity.admin.AdminTasksActivity;
import com.valvatec.xtee.ui.activity.user.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class EngineerHomeTest extends AppTestBase {

    // ---- helpers

    private static MainActivity openMain() {
        // 200 ms of looper time lets the main screen's posted and delayed startup work run.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(200);
        return main;
    }

    private static void idle(long ms) {
        // Runs main-looper tasks due within ms and moves the looper clock forward by that much, so
        // delayed work such as rolling notices and back-press windows can be stepped without real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Same linear scan by id as a string; a missing bill throws an AssertionError instead of
     * returning null.
     */
    private JsonObject bill(String id) {
        synchronized (server.data()) {
            for (JsonElement b : server.data().getAsJsonArray("bills")) {
                if (id.equals(b.getAsJsonObject().get("id").getAsString())) return b.getAsJsonObject();
            }
        }
        throw new AssertionError("no bill " + id);
    }

    private String state(String id) {
        synchronized (server.data()) {
            return bill(id).get("currentStateCode").getAsString();
        }
    }

    /** Adds n copies of bill 1002 (state 13, engineer 101) with new ids. */
    private void addBills(int n) {
        synchronized (server.data()) {
            JsonArray bills = server.data().getAsJsonArray("bills");
            JsonObject seed = bill("1002");
            for (int i = 0; i < n; i++) {
                // A deep copy so changing the new bill's ids leaves bill 1002 untouched.
                JsonObject b = seed.deepCopy();
                // For n = 8 the new bills get ids 1910 to 1917 and served-bill ids 3910 to 3917.
                b.addProperty("id", "19" + (10 + i));
                b.addProperty("createDate", "2024-07-" + (10 + i) + " 09:00:00");
                b.getAsJsonObject("currentServedBill").addProperty("id", "39" + (10 + i));
                bills.add(b);
            }
        }
    }

    private static int rows(Activity a, int listId) {
        RecyclerView rv = a.findViewById(listId);
        // Zero before the list has an adapter, e.g. while signed out.
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }

    private static View row(Activity a, int listId, int i) {
        // 100 ms of looper time lets the list lay out, otherwise the holder lookup returns null.
        idle(100);
        return ((RecyclerView) a.findViewById(listId)).findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(Object root, int id) {
        // Accepts an Activity, a Dialog or any View as the root to search.
        View v = root instanceof Activity ? ((Activity) root).findViewById(id)
                : root instanceof Dialog ? ((Dialog) root).findViewById(id) : ((View) root).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** The texts the view draws. */
    private static String drawn(View v) {
        StringBuilder sb = new StringBuilder();
        // The bitmap is at least 1 by 1 because Bitmap.createBitmap rejects a zero width or
        // height, as an unmeasured view would give.
        Canvas c = new Canvas(Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888)) {
            // Every drawText and drawTextRun form appends its text instead of painting, so text
            // drawn by a custom view is caught whichever overload it uses.
            @Override public void drawText(char[] t, int i, int n, float x, float y, Paint p) { sb.append(t, i, n); }
            @Override public void drawText(String t, float x, float y, Paint p) { sb.append(t); }
            @Override public void drawText(String t, int s, int e, float x, float y, Paint p) { sb.append(t, s, e); }
            @Override public void drawText(CharSequence t, int s, int e, float x, float y, Paint p) { sb.append(t, s, e); }
            @Override public void drawTextRun(char[] t, int i, int n, int ci, int cn, float x, float y, boolean rtl, Paint p) { sb.append(t, i, n); }
            @Override public void drawTextRun(CharSequence t, int s, int e, int cs, int ce, float x, float y, boolean rtl, Paint p) { sb.append(t, s, e); }
        };
        v.draw(c);
        return sb.toString();
    }

    // ---- jobs

    @Test
    public void loginRefusesEmptyFieldsThenFillsAppConfigAndTheMeTab() {
        // Opened signed out, the Me tab shows 未登录 and the home list is empty.
        MainActivity main = openMain();
        main.findViewById(R.id.rb_me).performClick();
        assertEquals("未登录", text(main, R.id.tv_user_name));
        assertEquals(0, rows(main, R.id.rv_home));
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_user_name)).setText("engineer");
        // Only the user name is filled, so the empty-field check refuses and keeps the screen
        // open.
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("用户名和密码不能为空！", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());

        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        // With both fields filled the request goes out and the screen finishes once the server
        // accepts.
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        assertTrue(AppConfig.loggedIn);
        assertEquals("101", AppConfig.userId);
        assertEquals("101", AppConfig.messageUserId);
        assertEquals("2", AppConfig.userType);
        assertEquals("李工", AppConfig.userName);
        assertTrue(AppConfig.userLogoPath.endsWith("/userfiles/logo/101.png"));
        assertEquals(4, AppConfig.acceptRepairCount);
        assertTrue(AppConfig.loginToken.length() > 0);
        assertEquals("李工", text(main, R.id.tv_user_name));
        // The Me tab shows the accept count of 4 stored in AppConfig.
        assertEquals("接单量: 4", text(main, R.id.tv_user_menu));
        waitFor(() -> rows(main, R.id.rv_home) == 1); // Home loads the bills on login
    }

    @Test
    public void logoutFromTheMeTabClearsAppConfigAndOpensLogin() {
        signIn("engineer", "123456");
        MainActivity main = openMain();
        waitFor(() -> rows(main, R.id.rv_home) == 1);
        main.findViewById(R.id.tv_exit).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出吗?", text(confirm, R.id.tv_content));
        confirm.findViewById(R.id.tv_sure).performClick();
        // The confirm dialog closes on tv_sure.
        assertFalse(confirm.isShowing());
        assertFalse(AppConfig.loggedIn);
        assertNull(AppConfig.loginToken);
        assertNull(AppConfig.userId);
        assertNull(AppConfig.userType);
        assertNull(AppConfig.userName);
        assertEquals(0, AppConfig.acceptRepairCount);
        assertEquals("未登录", text(main, R.id.tv_user_name));
        assertEquals(0, rows(main, R.id.rv_home));
        assertEquals(View.GONE, main.findViewById(R.id.rl_notice).getVisibility());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeShowsBannersRollingNoticesAndTheEngineersBills() {
        signIn("engineer", "123456");
        MainActivity main = openMain();
        waitFor(() -> rows(main, R.id.rv_home) == 1);
        Banner banner = main.findViewById(R.id.banner);
        assertEquals(2, banner.getAdapter().getCount()); // the two elec_adv dictionary entries
        // Waits until the first banner page has an image drawable set.
        waitFor(() -> banner.getChildCount() > 0 && ((ImageView) banner.getChildAt(0)).getDrawable() != null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_notice).getVisibility());
        View notices = main.findViewById(R.id.tv_notices);
        assertEquals("端午节值班安排", drawn(notices));
        // 3.6 s of looper time rolls the notice from the first title to the second.
        idle(3600);
        assertEquals("夏季空调检修高峰提醒", drawn(notices));
        View r = row(main, R.id.rv_home, 0);
        assertEquals("空调漏水", text(r, R.id.tv_repair_content));
        assertEquals("待维修", text(r, R.id.tv_repair_type));
    }

    @Test
    public void homePullToRefreshReloadsAndScrollingToTheEndLoadsMore() {
        signIn("engineer", "123456");
        MainActivity main = openMain();
        waitFor(() -> rows(main, R.id.rv_home) == 1);
        addBills(8);
        drag(main.findViewById(R.id.srl), 400);
        waitFor(() -> rows(main, R.id.rv_home) == 8);
        ((RecyclerView) main.findViewById(R.id.rv_home)).scrollBy(0, 100000);
        waitFor(() -> rows(main, R.id.rv_home) == 9);
    }

    @Test
    public void dispatcherHomeListsTheBillsAwaitingDispatch() {
        signIn("dispatcher", "123456");
        // With currentServedBill present, even as an empty object, row 0 shows 管道疏通 as its repair
        // name.
        bill("1007").add("currentServedBill", new JsonObject()); // sent back by its engineer
        MainActivity main = openMain();
        waitFor(() -> rows(main, R.id.rv_home) == 2);
        View r = row(main, R.id.rv_home, 0);
        assertEquals("厨房下水堵塞", text(r, R.id.tv_repair_content));
        assertEquals("待派单", text(r, R.id.tv_repair_type));
        assertEquals("管道疏通", text(r, R.id.tv_repair_name));

        // Once it is removed and the list reloads, the rebound row 0 shows an empty repair name.
        bill("1007").remove("currentServedBill");
        drag(main.findViewById(R.id.srl), 400);
        waitFor(() -> text(row(main, R.id.rv_home, 0), R.id.tv_repair_name).isEmpty());
    }

    @Test
    public void homeRowBoundAgainKeepsNothingOfTheServedBillBefore() {
        signIn("engineer", "123456");
        MainActivity main = openMain();
        waitFor(() -> rows(main, R.id.rv_home) == 1);
        assertEquals("空调维修", text(row(main, R.id.rv_home, 0), R.id.tv_repair_name));
        bill("1002").remove("currentServedBill");
        drag(main.findViewById(R.id.srl), 400);
        waitFor(() -> text(row(main, R.id.rv_home, 0), R.id.tv_repair_name).isEmpty());
    }

    @Test
    public void acceptingABillFromHomeStartsItAndOpensMyOrdersOnTab1() {
        signIn("engineer", "123456");
        MainActivity main = openMain();
        waitFor(() -> rows(main, R.id.rv_home) == 1);
        row(main, R.id.rv_home, 0).findViewById(R.id.btn_action2).performClick();
        // peekNextStartedActivity leaves the intent in place, so this waits for the start made
        // after the accept request answers.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(RepairListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, next.getIntExtra("FLAG", 0));
        assertEquals("21", state("1002"));
        waitFor(() -> rows(main, R.id.rv_home) == 0);
    }

    @Test
    public void refusingABillNeedsAReasonAndSendsItBackToDispatch() {
        signIn("engineer", "123456");
        MainActivity main = openMain();
        waitFor(() -> rows(main, R.id.rv_home) == 1);
        row(main, R.id.rv_home, 0).findViewById(R.id.btn_action1).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        RepairRefuseActivity refuse = Robolectric.buildActivity(RepairRefuseActivity.class, next).setup().get();
        refuse.findViewById(R.id.refuse_bt_commit).performClick();
        assertEquals("拒绝内容不能为空！", ShadowToast.getTextOfLatestToast());
        assertFalse(refuse.isFinishing());

        ((EditText) refuse.findViewById(R.id.et_content)).setText("缺少配件");
        refuse.findViewById(R.id.refuse_bt_commit).performClick();
        waitFor(refuse::isFinishing);
        assertEquals("拒绝成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("12", state("1002"));
        waitFor(() -> rows(main, R.id.rv_home) == 0);
    }

    @Test
    public void myOrdersHasThreeTabsAndFlag1ShowsTheRepairsUnderWay() {
        signIn("engineer", "123456");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), RepairListActivity.class).putExtra("FLAG", 1);
        RepairListActivity list = Robolectric.buildActivity(RepairListActivity.class, in).setup().get();
        assertEquals(3, ((ViewGroup) list.findViewById(R.id.radios)).getChildCount());
        // viewPager is read straight from the activity's field.
        assertEquals(1, list.viewPager.getCurrentItem());
        assertTrue(((RadioButton) list.findViewById(R.id.rb_doing)).isChecked());
        waitFor(() -> tabRows(list, 1) == 2); // 1003 (21) and 1004 (22)
        assertEquals("维修中", text(tabRow(list, 1, 0), R.id.tv_repair_type));
        list.findViewById(R.id.rb_wait).performClick();
        assertEquals(0, list.viewPager.getCurrentItem());
        waitFor(() -> tabRows(list, 0) == 1); // 1002 (13)
    }

    @Test
    public void openedPushOpensTheBillAtOnceOrAfterLogin() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(push("{\"repairBillId\":\"1002\"}"));
        // The broadcast is delivered on the main looper, so it is idled before the started
        // activity is read.
        idle(100);
        Intent welcome = shadowOf(app).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class, welcome).setup().get();
        Intent toLogin = shadowOf(w).getNextStartedActivity(); // the latest first
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(w).getNextStartedActivity().getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
        ((EditText) login.findViewById(R.id.et_user_name)).setText("engineer");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(login::isFinishing);
        assertDetail(shadowOf(login).getNextStartedActivity(), "1002");
        // The pending bill id is used once and cleared after login.
        assertNull(AppConfig.pendingRepairId);

        app.sendBroadcast(push("{\"repairBillId\":\"1003\"}"));
        idle(100);
        assertDetail(shadowOf(app).getNextStartedActivity(), "1003");

        MainActivity main = openMain(); // a registration push shows the message dot on both tabs
        // The category and package match the app, so its receiver gets the broadcast.
        app.sendBroadcast(new Intent("cn.jpush.android.intent.REGISTRATION").addCategory("com.valvatec.xtee")
                .setPackage("com.valvatec.xtee"));
        idle(100);
        for (int tab = 0; tab < 2; tab++) {
            assertEquals(View.VISIBLE, page(main, R.id.vp_main, tab).findViewById(R.id.iv_msg).getVisibility());
        }
    }

    @Test
    public void twoBacksWithinTwoSecondsLeave() {
        MainActivity main = openMain();
        assertTrue(back(main));
        assertFalse(main.isFinishing());
        idle(1500);
        back(main);
        assertTrue(main.isFinishing());
    }

    /**
     * After login with a fix set, the next reported trace names served bill 3003 and carries the
     * fix's latitude and longitude.
     */
    @Test
    public void locationIsReportedForTheRepairUnderWay() {
        System.setProperty("baidu.location", "31.2304,121.4737,上海市黄浦区");
        try {
            // Traces already present are counted first, so only a new report ends the wait.
            int before = traces().size();
            signIn("engineer", "123456");
            waitFor(() -> traces().size() > before);
            // The newest trace is the last entry of the array.
            JsonObject t = traces().get(traces().size() - 1).getAsJsonObject();
            assertEquals("3003", t.get("servedBillId").getAsString());
            assertEquals(31.2304, t.get("traceLatitudes").getAsDouble(), 1e-9);
            assertEquals(121.4737, t.get("traceLongitudes").getAsDouble(), 1e-9);
        } finally {
            System.clearProperty("baidu.location");
            ((App) RuntimeEnvironment.getApplication()).locationReporter.onLogout();
        }
    }

    @Test
    public void crashHandlerRecordsTheCrashAndHandsItOn() throws Exception {
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<>();
        try {
            // Set before installing the crash handler, so this collecting handler is the one the
            // exception is handed on to.
            Thread.setDefaultUncaughtExceptionHandler((th, e) -> handedOn.add(e));
            Application app = RuntimeEnvironment.getApplication();
            AccountManager.getInstance().installCrashHandler(app);
            RuntimeException boom = new IllegalStateException("home-test-crash");
            Thread t = new Thread(() -> { throw boom; }, "crasher");
            t.start();
            // The uncaught handler runs on the dying thread before it ends, so after join both the
            // log and the list are complete.
            t.join();
            assertEquals(1, handedOn.size());
            // An identity check: the very exception thrown was passed on.
            assertTrue(handedOn.get(0) == boom);
            // The log in the app's files directory holds the thread name and the exception's class
            // and message.
            String log = new String(Files.readAllBytes(new File(app.getFilesDir(), "crash.log").toPath()), StandardCharsets.UTF_8);
            assertTrue(log.contains("crasher"));
            assertTrue(log.contains("IllegalStateException: home-test-crash"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
    }

    // ---- rules and error paths

    @Test
    public void loginRejectedByTheBackendKeepsTheUserSignedOut() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.et_user_name)).setText("engineer");
        ((EditText) login.findViewById(R.id.et_password)).setText("654321");
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(AppConfig.loggedIn);
        assertNull(AppConfig.loginToken);
        assertFalse(login.isFinishing());
    }

    @Test
    public void acceptRefusedByTheBackendOpensNothing() {
        signIn("engineer", "123456");
        MainActivity main = openMain();
        waitFor(() -> rows(main, R.id.rv_home) == 1);
        synchronized (server.data()) {
            bill("1002").addProperty("acceptPersonId", "103"); // handed to another engineer meanwhile
        }
        row(main, R.id.rv_home, 0).findViewById(R.id.btn_action2).performClick();
        waitFor(() -> "这不是您的工单".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("13", state("1002"));
    }

    @Test
    @Config(instrumentedPackages = "com.valvatec.xtee.ui.activity") // its clock is the looper's
    public void backPressesMoreThanTwoSecondsApartDoNotLeave() {
        // The first press comes at about 2.5 s and the second at about 5 s, 2.5 s apart, so the
        // second only starts a new window; the third, at the same moment, finishes the screen.
        MainActivity main = openMain();
        idle(2500); // that clock starts near 0, a device's far from it
        back(main);
        idle(2500);
        back(main);
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void pushWithoutABillOpensNothingAndTheDispatcherGetsTheTaskScreen() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(push("{\"title\":\"x\"}"));
        app.sendBroadcast(push("{\"repairBillId\":\"\"}"));
        idle(100);
        // Both empty pushes are checked after one idle.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(AppConfig.pendingRepairId);

        signIn("dispatcher", "123456");
        app.sendBroadcast(push("{\"repairBillId\":\"1001\"}"));
        idle(100);
        Intent task = shadowOf(app).getNextStartedActivity();
        assertEquals(AdminTaskActivity.class.getName(), task.getComponent().getClassName());
        assertEquals("1001", task.getStringExtra("REPAIR_ID"));
        assertEquals(1, task.getIntExtra("TYPE", 0));
    }

    @Test
    public void myOrdersEntryFollowsTheSignedInUser() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = openMain();
        main.findViewById(R.id.tv_order).performClick(); // signed out: to the login screen
        // Signed out, the login screen is started from the application context, so it is read from
        // the application's shadow.
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        signIn("engineer", "123456");
        main.findViewById(R.id.tv_order).performClick();
        assertEquals(RepairListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        signIn("dispatcher", "123456");
        // signIn returned as soon as loggedIn held, which was already true from the engineer, so
        // the dispatcher's user type is awaited here.
        waitFor(() -> "5".equals(AppConfig.userType));
        main.findViewById(R.id.tv_order).performClick();
        assertEquals(AdminTasksActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void locationReportFollowsAcceptedBillsAndStopsAtLogout() {
        System.setProperty("baidu.location", "31.2304,121.4737,上海市黄浦区");
        try {
            signIn("engineer", "123456");
            MainActivity main = openMain();
            waitFor(() -> rows(main, R.id.rv_home) == 1);
            row(main, R.id.rv_home, 0).findViewById(R.id.btn_action2).performClick(); // accept 1002 (served 3002)
            waitFor(() -> "21".equals(state("1002")));
            waitFor(() -> {
                idle(1000); // a fix every 10 s, for the bills known by then
                return served(traces()).contains("3002");
            });

            // Kept because logout clears loginToken.
            String token = AppConfig.loginToken;
            main.findViewById(R.id.tv_exit).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
            AppConfig.loginToken = token; // the stand-in still takes it: only a stopped reporter sends nothing
            // Traces counted right after logout; the count must not grow during the scan spans
            // below.
            int after = traces().size();
            // 21 s covers two 10 s spans with one second to spare.
            idle(21000); // two scan spans
            // Ensures any report sent during the idle has been answered before the final count.
            settleRequests();
            assertEquals(after, traces().size());
        } finally {
            System.clearProperty("baidu.location");
        }
    }

    /** Returns when every request sent before is answered: fills the app's three request threads at once. */
    private static void settleRequests() {
        // Each task counts the latch down and then waits up to 5 s for the rest; all three can
        // only meet while three threads run them at once, so every request queued before them has
        // already been taken.
        CountDownLatch all = new CountDownLatch(3);
        AtomicInteger done = new AtomicInteger();
        for (int i = 0; i < 3; i++) {
            RequestManager.getInstance().execute(new com.c.a.g.e<Object>("http://127.0.0.1/", q.GET) {
                @Override protected Object parse(int code, byte[] body) { return null; }
                @Override public Object perform() throws Exception {
                    all.countDown();
                    // A non-null result means all three met within 5 s; a timeout returns null and
                    // that callback is not counted.
                    return all.await(5, TimeUnit.SECONDS) ? "" : null;
                }
            }, new ResponseCallback<Object>() {
                @Override public void onResult(Object r) { if (r != null) done.incrementAndGet(); }
            });
        }
        // Fails through waitFor's limit if the three tasks never meet.
        waitFor(() -> done.get() == 3);
    }

    private static List<String> served(JsonArray traces) {
        // The servedBillId of every trace, in array order.
        List<String> ids = new ArrayList<>();
        traces.forEach(t -> ids.add(t.getAsJsonObject().get("servedBillId").getAsString()));
        return ids;
    }

    @Test
    public void myOrdersTabsShowWhatEachReloadBrings() {
        signIn("engineer", "123456");
        Intent in = new Intent(RuntimeEnvironment.getApplication(), RepairListActivity.class).putExtra("FLAG", 1);
        RepairListActivity list = Robolectric.buildActivity(RepairListActivity.class, in).setup().get();
        waitFor(() -> tabRows(list, 1) == 2);
        bill("1003").addProperty("currentStateCode", "41");
        bill("1004").addProperty("currentStateCode", "21");
        // Without a served bill the repair name is empty and no EXECUTE_ID is sent.
        bill("1004").remove("currentServedBill");
        drag(page(list, R.id.viewpager, 1).findViewById(R.id.srl), 400);
        waitFor(() -> tabRows(list, 1) == 1);
        View row = tabRow(list, 1, 0); // 1004 in the row that showed 1003
        // The name is empty, so nothing remains from the row's earlier binding to 1003.
        assertEquals("", text(row, R.id.tv_repair_name));
        row.findViewById(R.id.btn_action2).performClick();
        Intent write = shadowOf(list).getNextStartedActivity();
        assertEquals("1004", write.getStringExtra("REPAIR_ID"));
        assertNull(write.getStringExtra("EXECUTE_ID"));

        list.findViewById(R.id.rb_wait).performClick();
        waitFor(() -> tabRows(list, 0) == 1);
        bill("1002").addProperty("currentStateCode", "12"); // taken back by the dispatcher
        drag(page(list, R.id.viewpager, 0).findViewById(R.id.srl), 400);
        // The page swaps its list for the empty view, so tv_empty is looked up rather than a row
        // count.
        waitFor(() -> page(list, R.id.viewpager, 0).findViewById(R.id.tv_empty) != null);
        bill("1002").addProperty("currentStateCode", "13");
        drag(page(list, R.id.viewpager, 0).findViewById(R.id.srl), 400);
        // The rv check comes first because tabRows would fail while the empty view is shown.
        waitFor(() -> page(list, R.id.viewpager, 0).findViewById(R.id.rv) != null && tabRows(list, 0) == 1);
    }

    // ---- helpers of the jobs

    private JsonArray traces() {
        // A deep copy taken under the lock, so callers iterate a snapshot while the server keeps
        // adding traces.
        synchronized (server.data()) {
            return server.data().getAsJsonArray("traces").deepCopy();
        }
    }

    private static boolean back(Activity a) {
        // Calls onKeyDown directly with a back key-down event; the result tells whether the press
        // was consumed.
        return a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    private static Intent push(String extra) {
        // An opened-notification broadcast whose JSON extra may carry the repairBillId, addressed
        // to the app's package and category.
        return new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").addCategory("com.valvatec.xtee")
                .setPackage("com.valvatec.xtee").putExtra("cn.jpush.android.EXTRA", extra);
    }

    private static void assertDetail(Intent intent, String billId) {
        assertEquals(RepairDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(billId, intent.getStringExtra("REPAIR_ID"));
    }

    private static int tabRows(RepairListActivity a, int i) {
        // Throws a NullPointerException while the page shows its empty view instead of the list.
        RecyclerView rv = page(a, R.id.viewpager, i).findViewById(R.id.rv);
        return rv.getAdapter().getItemCount();
    }

    private static View tabRow(RepairListActivity a, int i, int row) {
        // 100 ms of looper time lets the page's list lay out before the holder lookup.
        idle(100);
        return ((RecyclerView) page(a, R.id.viewpager, i).findViewById(R.id.rv)).findViewHolderForAdapterPosition(row).itemView;
    }
}
