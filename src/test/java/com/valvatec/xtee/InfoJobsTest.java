/*
 * Drives the app's screens under Robolectric against a backend whose data the tests read and edit
 * as JSON tables. It covers meeting lists and QR sign-in, notices with paging and read marks,
 * message tabs that open repair bills, and the app update check. Each test signs in, builds an
 * activity, waits for asynchronous answers to reach a RecyclerView or dialog, and then asserts on
 * the visible text, colors and started intents. Every read or write of server.data() holds that
 * object's monitor. One test holds the same lock to delay the backend's answer.
 */
package com.valvatec.xtee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.brirono.common.FileUtil;
import com.brirono.qr.provider.activity.QRScanActivity;
import com.brirono.common.net.RequestManager;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonObject;
import com.valvatec.xtee.ui.activity.MainActivity;
import com.valvatec.xtee.ui.activity.MeetingActivity;
import com.valvatec.xtee.ui.activity.MeetingsActivity;
import com.valvatec.xtee.ui.activity.MsgListActivity;
import com.valvatec.xtee.ui.activity.NoticeDetailActivity;
import com.valvatec.xtee.ui.activity.NoticesActivity;
import com.valvatec.xtee.ui.activity.RepairDetailActivity;
import com.valvatec.xtee.ui.activity.user.LoginActivity;
import com.valvatec.xtee.ui.fragment.MsgFragment;
import com.valvatec.xtee.utils.AppState;
import com.valvatec.xtee.utils.PreferenceStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class InfoJobsTest extends AppTestBase {

    /**
     * Application context, used for resources, preferences, the package manager and the
     * notification service.
     */
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Lays the list out and returns the row at position. */
    private static View row(RecyclerView rv, int position) {
        // The fixed exact size of 1080 by 5000 makes the list lay out enough rows for the
        // positions the tests ask for. findViewByPosition returns null for any row that was not
        // laid out.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        return rv.getLayoutManager().findViewByPosition(position);
    }

    /**
     * Throws a NullPointerException if the id is absent, and a ClassCastException if the view is
     * not a TextView.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The showing dialog that holds a view with this id, or null. */
    private static Dialog dialogWith(int id) {
        // getShownDialogs still lists dialogs that were dismissed, so only those still showing
        // count. The first match wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) {
                return d;
            }
        }
        return null;
    }

    private static String dialogText(int id) {
        Dialog d = dialogWith(id);
        // Yields null when no such dialog is showing. A waitFor predicate that calls equals on a
        // literal then keeps polling instead of throwing.
        return d == null ? null : text(d.getWindow().getDecorView(), id);
    }

    /**
     * Linear scan of the named table for the first record whose field, as a string, equals value.
     * The returned object is the live element, so edits made through it change the backend data. A
     * record lacking the field throws.
     */
    private JsonObject record(String table, String field, String value) {
        synchronized (server.data()) {
            for (JsonElement e : server.data().getAsJsonArray(table)) {
                if (value.equals(e.getAsJsonObject().get(field).getAsString())) {
                    return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /**
     * Counts sign rows that match both the meeting and the user. A second scan of the same code
     * must leave this at 1.
     */
    private int signs(String meetingId, String userId) {
        int n = 0;
        synchronized (server.data()) {
            for (JsonElement e : server.data().getAsJsonArray("signs")) {
                JsonObject s = e.getAsJsonObject();
                n += meetingId.equals(s.get("meetingId").getAsString()) && userId.equals(s.get("userId").getAsString()) ? 1 : 0;
            }
        }
        return n;
    }

    /** What the scanner hands back to the main screen. */
    private static void scanned(MainActivity main, Intent scan, int type, String code) {
        // Delivers a result as if the scanner had returned RESULT_OK with result_type and
        // result_string extras. The tests pass type 1 with a code, and type 2 with a null string.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK,
                new Intent().putExtra("result_type", type).putExtra("result_string", code));
    }

    /**
     * Matches the fragment whose msgType argument is the tab index plus one, as text: tab 0
     * matches "1". The fragments must already be attached.
     */
    private static RecyclerView msgList(FragmentActivity activity, int tab) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MsgFragment && ("" + (tab + 1)).equals(f.getArguments().getString("msgType"))) {
                return f.getView().findViewById(R.id.rv);
            }
        }
        throw new AssertionError("no message tab " + tab);
    }

    /** Runs the action, then waits until the requests it sent have been answered on the main thread. */
    private static void answered(Runnable action) throws Exception {
        // Reads RequestManager's private pending list from its singleton by reflection.
        Field f = RequestManager.class.getDeclaredField("pending");
        f.setAccessible(true);
        List<?> pending = (List<?>) f.get(RequestManager.getInstance());
        List<Object> before;
        synchronized (pending) {
            // Snapshot taken under the list's lock, because entries are added and removed while
            // the test runs.
            before = new ArrayList<>(pending);
        }
        action.run();
        // Done once every entry still pending was already pending before the action, so all
        // requests the action sent have left the list. Requests that were older than the action
        // are not waited for.
        waitFor(() -> {
            synchronized (pending) {
                return before.containsAll(pending);
            }
        });
    }

    private void add(String table, String json) {
        synchronized (server.data()) {
            // JsonParser.parseString is lenient, which is why callers can write unquoted keys and
            // single-quoted values.
            server.data().getAsJsonArray(table).add(JsonParser.parseString(json));
        }
    }

    private static void setAppVersion(long versionCode) {
        // Sets the versionCode in Robolectric's package info, which the update check compares with
        // the backend. The tests use 1 for an older build and 2 for the same build.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionCode = (int) versionCode;
    }

    @Test
    public void meetingsListOpensMeetingWithSignedInPeople() {
        signIn("engineer", "123456");
        MeetingsActivity meetings = Robolectric.setupActivity(MeetingsActivity.class);
        RecyclerView rv = meetings.findViewById(R.id.rv);
        // Two meetings are expected: the upcoming one at row 0, then the ended one.
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        View coming = row(rv, 0);
        assertEquals("新设备培训会", text(coming, R.id.tv_title));
        assertEquals("未开始", text(coming, R.id.tv_status));
        View past = row(rv, 1);
        assertEquals("季度安全例会", text(past, R.id.tv_title));
        assertEquals("已结束", text(past, R.id.tv_status));
        assertEquals("主持人：王经理", text(past, R.id.tv_master));
        assertEquals("时间：2024年06月10日 09:00", text(past, R.id.tv_time));
        assertEquals("地点：总部三楼会议室", text(past, R.id.tv_site));

        past.performClick();
        Intent open = shadowOf(meetings).getNextStartedActivity();
        assertEquals(MeetingActivity.class.getName(), open.getComponent().getClassName());
        // Robolectric only records the started intent, so the test builds MeetingActivity from
        // that intent itself.
        MeetingActivity meeting = Robolectric.buildActivity(MeetingActivity.class, open).setup().get();
        View screen = meeting.getWindow().getDecorView();
        assertEquals("季度安全例会", text(screen, R.id.tv_title));
        assertEquals("已结束", text(screen, R.id.tv_status));
        // The attendee count arrives asynchronously, so the test waits for it before reading the
        // rows.
        waitFor(() -> "实到人数2人".equals(text(screen, R.id.tv_person_count)));
        RecyclerView people = meeting.findViewById(R.id.rv);
        View early = row(people, 0);
        View late = row(people, 1);
        assertEquals("赵工", text(early, R.id.tv_name));
        assertEquals("维修二组", text(early, R.id.tv_company));
        assertEquals("进场时间：06-10 08:55", text(early, R.id.tv_come_time));
        assertEquals("出场时间：06-10 11:00", text(early, R.id.tv_out_time));
        assertEquals("钱工", text(late, R.id.tv_name));
        // came after the start: red; on time: gray
        assertEquals(app().getResources().getColor(R.color.color9), ((TextView) early.findViewById(R.id.tv_come_time)).getCurrentTextColor());
        assertEquals(app().getResources().getColor(R.color.colorRed), ((TextView) late.findViewById(R.id.tv_come_time)).getCurrentTextColor());
    }

    @Test
    public void scannedMeetingCodeSignsInOnce() {
        signIn("engineer", "123456");
        // A fresh last-check time stops MainActivity from showing the update dialog over the
        // sign-in dialogs.
        new PreferenceStore("AppInfo").put(app(), "checkAppLastTime", System.currentTimeMillis());
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.radios).findViewById(R.id.tv_sign).performClick();
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(QRScanActivity.class.getName(), scan.intent.getComponent().getClassName());
        // The scan result must come back with request code 100, which scanned passes along through
        // receiveResult.
        assertEquals(100, scan.requestCode);

        scanned(main, scan.intent, 1, "502");
        // Signing in succeeds and adds exactly one sign row for the meeting.
        waitFor(() -> "您已签到成功!".equals(dialogText(R.id.tv_content)));
        assertEquals(1, signs("502", "101"));
        // The dialog is dismissed first, so the next wait sees the new message and not the old
        // dialog.
        dialogWith(R.id.tv_content).findViewById(R.id.tv_sure).performClick();
        assertNull(dialogWith(R.id.tv_content));

        // Scanning the same code again gives the already-signed message and leaves the count at 1.
        scanned(main, scan.intent, 1, "502");
        waitFor(() -> "您已签到过该会议".equals(dialogText(R.id.tv_content)));
        assertEquals(1, signs("502", "101"));
    }

    @Test
    public void noticesListOpensNoticePageAndMarksItRead() throws Exception {
        signIn("engineer", "123456");
        NoticesActivity notices = Robolectric.setupActivity(NoticesActivity.class);
        RecyclerView rv = notices.findViewById(R.id.rv);
        // Four notices are on the first page, and row 3 is the last of them.
        waitFor(() -> rv.getAdapter().getItemCount() == 4);
        View first = row(rv, 0);
        assertEquals("端午节值班安排", text(first, R.id.tv_notice_title));
        assertEquals("行政部    2024年06月05日 10:00", text(first, R.id.tv_user_time));
        assertEquals("12 人阅读", text(first, R.id.tv_read_num));
        assertEquals("工单系统升级通知", text(row(rv, 3), R.id.tv_notice_title));

        first.performClick();
        Intent open = shadowOf(notices).getNextStartedActivity();
        assertEquals(NoticeDetailActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<NoticeDetailActivity> detail = Robolectric.buildActivity(NoticeDetailActivity.class, open).setup();
        WebView web = detail.get().findViewById(R.id.webView);
        // The detail page loads the notice content path ending in notice id 601.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/h5Affiche/content/601"));
        // Reads AppState's private readAfficheIds by reflection to prove that opening the notice
        // marked 601 read.
        Field ids = AppState.class.getDeclaredField("readAfficheIds");
        ids.setAccessible(true);
        assertTrue(((Set<?>) ids.get(AppState.getInstance())).contains("601"));
        detail.pause().stop().restart().start().resume(); // away with the home button and back
        assertFalse(shadowOf(web).wasDestroyCalled());
        // Only destroying the activity destroys the WebView; the stop and restart cycle above must
        // keep it.
        detail.pause().stop().destroy();
        assertTrue(shadowOf(web).wasDestroyCalled());
    }

    @Test
    public void messageTabsListMessagesAndTapMarksReadAndOpensBill() throws Exception {
        signIn("engineer", "123456");
        MsgListActivity msgs = Robolectric.setupActivity(MsgListActivity.class);
        RecyclerView work = msgList(msgs, 0);
        waitFor(() -> work.getAdapter().getItemCount() == 2);
        View unread = row(work, 0);
        assertEquals("您有新的维修单待接收", text(unread, R.id.tv_msg));
        assertEquals("2024-06-02 10:30:00", text(unread, R.id.tv_msg_time));
        // An unread message carries a start compound drawable on its status view; a read one has
        // none.
        assertNotNull(((TextView) unread.findViewById(R.id.tv_msg_status)).getCompoundDrawablesRelative()[0]);
        assertEquals("维修单已完成", text(row(work, 1), R.id.tv_msg));

        unread.performClick();
        // Tapping an unread message stores readStatus "2" on the backend, then opens the bill.
        waitFor(() -> "2".equals(record("messages", "id", "701").get("readStatus").getAsString()));
        // peek leaves the intent queued, so getNextStartedActivity can still take it.
        waitFor(() -> shadowOf(msgs).peekNextStartedActivity() != null);
        Intent open = shadowOf(msgs).getNextStartedActivity();
        assertEquals(RepairDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1002", open.getStringExtra("REPAIR_ID"));

        // Both edits are made under one lock, so the reload never sees only one of them.
        synchronized (server.data()) { // now about no bill, and unread again
            record("messages", "id", "701").remove("billId");
            record("messages", "id", "701").addProperty("readStatus", "1");
        }
        // Dragging the list's parent reloads the list. answered waits for that reload request to
        // be answered.
        answered(() -> drag((View) work.getParent(), 400));
        answered(() -> row(work, 0).performClick());
        // Without a bill id, the tap neither marks the message read nor opens anything.
        assertEquals("1", record("messages", "id", "701").get("readStatus").getAsString());
        assertNull(shadowOf(msgs).getNextStartedActivity());

        ((ViewGroup) msgs.findViewById(R.id.sb)).getChildAt(1).performClick();
        // Tab 1 is the fragment with msgType "2".
        RecyclerView other = msgList(msgs, 1);
        waitFor(() -> other.getAdapter().getItemCount() == 1);
        assertEquals("客户已评价您的服务", text(row(other, 0), R.id.tv_msg));
    }

    @Test
    public void newerAppVersionOffersUpdateWhoseDownloadFailsSignatureCheck() throws Exception {
        setAppVersion(1);
        Robolectric.setupActivity(MainActivity.class);
        // Version 1 is older than the backend's, so the update dialog shows its release notes.
        waitFor(() -> dialogWith(R.id.tv_msg) != null);
        assertEquals("1. 支持在线填写服务单\n2. 修复已知问题", dialogText(R.id.tv_msg));
        // Offering the update records the check time.
        assertTrue(new PreferenceStore("AppInfo").getLong(app(), "checkAppLastTime") > 0);

        Dialog dialog = dialogWith(R.id.tv_msg);
        // Update dismisses the dialog and starts a download that reports through notification 0.
        dialog.findViewById(R.id.btn_update).performClick();
        assertFalse(dialog.isShowing());
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> "新版本下载失败!".equals(String.valueOf(
                shadowOf(nm).getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT))));
        Notification failed = shadowOf(nm).getNotification(0);
        // downloaded, then refused by the signature check (a download error would offer a retry)
        assertFalse(shadowOf(failed.contentIntent).getSavedIntent().getBooleanExtra("isRetry", true));
        // The refused APK is not left in the download directory.
        assertFalse(new File(FileUtil.getOrCreateDir(app(), "download"), "xbs_client.apk").exists());

        // "next" only dismisses; a recent check is not repeated
        new PreferenceStore("AppInfo").put(app(), "checkAppLastTime", 0L);
        Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> dialogWith(R.id.tv_msg) != null);
        Dialog again = dialogWith(R.id.tv_msg);
        again.findViewById(R.id.btn_next).performClick();
        assertFalse(again.isShowing());
        assertNull(dialogWith(R.id.tv_msg));
        // answered waits for any requests, so the missing dialog is not a matter of timing.
        answered(() -> Robolectric.setupActivity(MainActivity.class));
        assertNull(dialogWith(R.id.tv_msg));
    }

    // ---- rules and error paths

    @Test
    public void scanWithoutSignInUnknownCodeOrUnreadableCode() {
        // A fresh check time keeps the update dialog away during this test.
        new PreferenceStore("AppInfo").put(app(), "checkAppLastTime", System.currentTimeMillis());
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.radios).findViewById(R.id.tv_sign).performClick();
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        // not signed in: the login screen opens and the backend refuses
        scanned(main, scan, 1, "502");
        // The login screen is started through the application context, so it is read from the
        // application's shadow and not from main's.
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        waitFor(() -> "未登录或登录已失效".equals(dialogText(R.id.tv_content)));
        assertEquals(0, signs("502", "101"));
        // Dismissed so that the next message is read from a new dialog.
        dialogWith(R.id.tv_content).findViewById(R.id.tv_sure).performClick();

        signIn("engineer", "123456");
        // Code 999 matches no meeting.
        scanned(main, scan, 1, "999");
        waitFor(() -> "无效的会议二维码".equals(dialogText(R.id.tv_content)));
        // Type 2 with a null string gives a toast and no dialog.
        scanned(main, scan, 2, null);
        assertEquals("二维码解析失败!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void meetingStartedTodayIsInProgressAndNoMeetingsShowsEmpty() {
        signIn("engineer", "123456");
        // Today's date, formatted with Locale.CHINA, gives a meeting spanning the whole of today,
        // which must show as in progress.
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
        add("meetings", "{id:'503',name:'今日例会',startDate:'" + today + " 00:00:00',endDate:'" + today
                + " 23:59:59',host:'李经理',address:'二楼'}");
        MeetingsActivity meetings = Robolectric.setupActivity(MeetingsActivity.class);
        RecyclerView rv = meetings.findViewById(R.id.rv);
        // The new meeting is the third entry and is listed at row 1.
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        TextView status = row(rv, 1).findViewById(R.id.tv_status);
        assertEquals("进行中", status.getText().toString());
        assertEquals(app().getResources().getColor(R.color.color6), status.getCurrentTextColor());

        synchronized (server.data()) {
            // Replacing the table with an empty array makes the next list request return no
            // meetings.
            server.data().add("meetings", new JsonArray());
        }
        MeetingsActivity none = Robolectric.setupActivity(MeetingsActivity.class);
        // With no meetings, an empty view takes the list's place and R.id.rv is absent.
        waitFor(() -> none.findViewById(R.id.tv_empty) != null);
        assertNull(none.findViewById(R.id.rv));
    }

    @Test
    public void noticesLoadNextPageAtTheEnd() {
        // Adds six older notices with ids 611 to 616, dated January 1 to 6, giving 10 notices in
        // all.
        for (int i = 1; i <= 6; i++) {
            add("notices", "{id:'61" + i + "',title:'旧公告" + i + "',pubUser:'行政部',createDate:'2024-01-0" + i
                    + " 08:00:00',readNum:0,content:''}");
        }
        signIn("engineer", "123456");
        NoticesActivity notices = Robolectric.setupActivity(NoticesActivity.class);
        RecyclerView rv = notices.findViewById(R.id.rv);
        // The first page holds 8 of the 10 notices.
        waitFor(() -> rv.getAdapter().getItemCount() == 8);
        // Laying the list out first, then shrinking it to 400 high, gives scrollBy room to reach
        // the end and trigger the next page.
        row(rv, 0);
        rv.layout(0, 0, 1080, 400);
        rv.scrollBy(0, 100000);
        // The second page adds the last 2 notices. The oldest, 旧公告1, is at row 9.
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
        assertEquals("旧公告1", text(row(rv, 9), R.id.tv_notice_title));
    }

    @Test
    public void dispatcherMessageOpensBillAsDispatchOrRepairByItsState() {
        // A read message, with readStatus "2", for the dispatcher's user 102 about bill 1002.
        add("messages", "{id:705,userId:'102',type:'1',title:'维修单已派出',senderTime:'2024-06-01 08:00:00',"
                + "billId:'1002',iconUrl:'/userfiles/icon/bill.png',readStatus:'2'}");
        signIn("dispatcher", "123456");
        MsgListActivity msgs = Robolectric.setupActivity(MsgListActivity.class);
        RecyclerView rv = msgList(msgs, 0);
        // The dispatcher sees two messages: row 0 is about bill 1007, and row 1 is the one just
        // added.
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        View read = row(rv, 1);
        assertNull(((TextView) read.findViewById(R.id.tv_msg_status)).getCompoundDrawablesRelative()[0]);
        row(rv, 0).performClick();
        waitFor(() -> shadowOf(msgs).peekNextStartedActivity() != null);
        Intent waiting = shadowOf(msgs).getNextStartedActivity();
        assertEquals("1007", waiting.getStringExtra("REPAIR_ID"));
        // Bill 1007 opens with TYPE 0, while bill 1002 opens with TYPE 1, so the extra follows
        // each bill's state.
        assertEquals(0, waiting.getIntExtra("TYPE", -1));
        read.performClick();
        waitFor(() -> shadowOf(msgs).peekNextStartedActivity() != null);
        Intent dispatched = shadowOf(msgs).getNextStartedActivity();
        assertEquals("1002", dispatched.getStringExtra("REPAIR_ID"));
        assertEquals(1, dispatched.getIntExtra("TYPE", -1));
    }

    @Test
    public void sameAppVersionOffersNothingAndFailedDownloadOffersRetry() throws Exception {
        setAppVersion(2);
        // answered waits for the version request so that the absence of a dialog is final.
        answered(() -> Robolectric.setupActivity(MainActivity.class));
        assertNull(dialogWith(R.id.tv_msg));
        // With no update to offer, the check time stays at 0.
        assertEquals(0, new PreferenceStore("AppInfo").getLong(app(), "checkAppLastTime"));

        setAppVersion(1);
        answered(() -> {
            // Holding the data lock keeps the backend from answering until the activity has been
            // set up and finished.
            synchronized (server.data()) { // the backend answers once the screen is left
                Robolectric.setupActivity(MainActivity.class).finish();
            }
        });
        // An answer that arrives after the screen is finished shows no dialog.
        assertNull(dialogWith(R.id.tv_msg));
        // Reset so that the next MainActivity checks for an update again.
        new PreferenceStore("AppInfo").put(app(), "checkAppLastTime", 0L);

        setAppVersion(1);
        synchronized (server.data()) {
            // Points the download at a file that does not exist, so the download itself fails.
            record("versions", "id", "2").addProperty("fileContent", "http://www.server.example:60000/ws/missing.apk");
        }
        Robolectric.setupActivity(MainActivity.class);
        waitFor(() -> dialogWith(R.id.tv_msg) != null);
        dialogWith(R.id.tv_msg).findViewById(R.id.btn_update).performClick();
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // A failed download offers a retry through isRetry true, with the same failure text as a
        // refused one.
        waitFor(() -> shadowOf(shadowOf(nm).getNotification(0).contentIntent).getSavedIntent().getBooleanExtra("isRetry", false));
        assertEquals("新版本下载失败!", String.valueOf(shadowOf(nm).getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
    }
}
