/*
 * Signs in as the dispatcher, whose userType is "5", and walks the admin screens against the
 * server's JSON data: the question list and its documents, the two task tabs with hurrying, and
 * the bill screen with its engineer list, skill filter, map markers and dispatch. Cases the seed
 * lacks are made by editing server.data() while holding its lock, since the server reads the same
 * objects from its own threads. Activities the app starts are taken from the shadow's started
 * intents and built by hand, so each screen is driven on its own. The private helpers lay out
 * lists, find rows, dialogs and texts, and wait for request dialogs to close.
 */
package com.valvatec.xtee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.brirono.common.net.AppConfig;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valvatec.xtee.ui.activity.MainActivity;
import com.valvatec.xtee.ui.activity.admin.AdminHomeActivity;
import com.valvatec.xtee.ui.activity.admin.AdminTaskActivity;
import com.valvatec.xtee.ui.activity.admin.AdminTasksActivity;
import com.valvatec.xtee.ui.activity.admin.QuestionDocActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;

/** The dispatcher's jobs: admin home with question documents, admin task lists, dispatching a bill. */
public class DispatcherJobsTest extends AppTestBase {

    /**
     * Row 0's document loads, row 1's fails, and once question 802 is marked CONVERTING, a third
     * opening of row 1 shows neither the document nor the failure text.
     */
    @Test
    public void adminHomeListsQuestionsAndOpensTheirDocuments() {
        MainActivity main = signInDispatcher();
        main.findViewById(R.id.tv_custom).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(AdminHomeActivity.class.getName(), open.getComponent().getClassName());
        AdminHomeActivity home = Robolectric.buildActivity(AdminHomeActivity.class, open).setup().get();
        RecyclerView rv = home.findViewById(R.id.rv);
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals("空调外机结霜如何处理？", text(row(rv, 0), R.id.tv_question));

        QuestionDocActivity published = openDoc(home, rv, 0);
        assertEquals("空调外机结霜如何处理？", text(published, R.id.tv_center));
        waitFor(() -> published.findViewById(R.id.dv_doc).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, published.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.GONE, published.findViewById(R.id.tv_fail).getVisibility());

        QuestionDocActivity failed = openDoc(home, rv, 1);
        waitFor(() -> failed.findViewById(R.id.tv_fail).getVisibility() == View.VISIBLE);
        assertEquals("文档加载失败!", text(failed, R.id.tv_fail));
        assertEquals(View.GONE, failed.findViewById(R.id.dv_doc).getVisibility());

        // The server reads these objects on its own threads, so every change here is made under
        // the same lock.
        synchronized (server.data()) {
            question("802").addProperty("docStatus", "CONVERTING");
        }
        QuestionDocActivity other = openDoc(home, rv, 1);
        waitFor(() -> other.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(View.GONE, other.findViewById(R.id.tv_fail).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.dv_doc).getVisibility());

        ((ViewGroup) home.findViewById(R.id.sb)).getChildAt(1).performClick();
        // Only drains the main looper once so the pager's page switch runs.
        waitFor(() -> true);
        assertEquals(1, ((ViewPager) home.findViewById(R.id.vp_order)).getCurrentItem());
        assertEquals("暂未开通，敬请期待！", text(page(home, R.id.vp_order, 1), R.id.tv_empty));
    }

    /**
     * The dispatch tab holds two bills and the repair tab three; one hurry on bill 1008 records
     * hurryTime, shows a dialog and leaves hurryCount at 1 because the second click sends nothing.
     */
    @Test
    public void adminTaskListsShowBillsAndHurryOnce() {
        MainActivity main = signInDispatcher();
        main.findViewById(R.id.rb_me).performClick();
        main.findViewById(R.id.tv_order).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(AdminTasksActivity.class.getName(), open.getComponent().getClassName());
        AdminTasksActivity tasks = Robolectric.buildActivity(AdminTasksActivity.class, open).setup().get();
        RecyclerView dispatch = tab(tasks, 0);
        waitFor(() -> dispatch.getAdapter().getItemCount() == 2);
        assertEquals("厨房下水堵塞", text(row(dispatch, 0), R.id.tv_repair_content));
        assertEquals("待派单", text(row(dispatch, 1), R.id.tv_repair_type));
        assertEquals("空调不制冷", text(row(dispatch, 1), R.id.tv_repair_content));

        tasks.findViewById(R.id.rb_repair).performClick();
        RecyclerView repair = tab(tasks, 1);
        waitFor(() -> repair.getAdapter().getItemCount() == 3);
        View first = row(repair, 0);
        assertEquals("待维修", text(first, R.id.tv_repair_type));
        assertEquals("电梯异响", text(first, R.id.tv_repair_content));
        assertEquals("催 办", text(first, R.id.btn_action));
        first.findViewById(R.id.btn_action).performClick();
        // The hurry request is checked on the server first, then its confirmation dialog.
        waitFor(() -> bill("1008").has("hurryTime"));
        waitFor(() -> shown("已发送催单消息！") != null);
        first.findViewById(R.id.btn_action).performClick(); // now inert
        answered();
        // No toast at all shows the second click neither sent a request nor got a refusal.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(1, bill("1008").get("hurryCount").getAsInt());

        assertEquals("电梯检修", text(first, R.id.tv_repair_name));
        // With the served bill gone, the pull-to-refresh below rebinds row 0, which must show an
        // empty repair name instead of keeping "电梯检修".
        synchronized (server.data()) {
            bill("1008").remove("currentServedBill");
        }
        // A 400 px downward drag on page 1's srl view starts its reload.
        drag(page(tasks, R.id.vp_tasks, 1).findViewById(R.id.srl), 400);
        waitFor(() -> text(row(repair, 0), R.id.tv_repair_name).isEmpty());
    }

    @Test
    public void adminTaskShowsBillAndDispatchesToFilteredEngineer() {
        signIn("dispatcher", "123456");
        AdminTasksActivity tasks = Robolectric.setupActivity(AdminTasksActivity.class);
        RecyclerView waiting = tab(tasks, 0);
        waitFor(() -> waiting.getAdapter().getItemCount() == 2);
        // Row 1 of the waiting list is bill 1001, the bill whose state and engineer are checked
        // after dispatch.
        row(waiting, 1).findViewById(R.id.btn_action).performClick();
        Intent open = shadowOf(tasks).getNextStartedActivity();
        assertEquals(AdminTaskActivity.class.getName(), open.getComponent().getClassName());
        AdminTaskActivity task = Robolectric.buildActivity(AdminTaskActivity.class, open).setup().get();
        waitFor(() -> "张先生".equals(text(task, R.id.tv_client_name)));
        assertEquals("13900001001", text(task, R.id.tv_client_phone));
        assertEquals("北京市东城区东长安街1号-A-101", text(task, R.id.tv_client_address));
        assertEquals("暖通-空调维修", text(task, R.id.tv_repair_type));
        assertEquals("空调不制冷", text(task, R.id.tv_repair_detail));
        // The bill's two pictures are listed in rv_img.
        assertEquals(2, ((RecyclerView) task.findViewById(R.id.rv_img)).getAdapter().getItemCount());

        ((ViewGroup) task.findViewById(R.id.sb)).getChildAt(1).performClick();
        RecyclerView engineers = task.findViewById(R.id.rv);
        answered();
        assertEquals(3, engineers.getAdapter().getItemCount());
        assertEquals("李工", text(row(engineers, 0), R.id.tv_eng_name));
        // Distances show two decimals followed by " km".
        assertEquals("0.89 km", text(row(engineers, 0), R.id.tv_distance));
        assertEquals("赵工", text(row(engineers, 1), R.id.tv_eng_name));
        assertEquals("5.16 km", text(row(engineers, 2), R.id.tv_distance));
        List<Overlay> markers = ((MapView) task.findViewById(R.id.mapView)).getMap().getOverlays();
        // One bill marker plus three engineer markers.
        assertEquals(4, markers.size()); // the bill, then the engineers
        assertEquals(39.9087, ((Marker) markers.get(0)).getPosition().latitude, 1e-9);
        assertEquals(116.404, ((Marker) markers.get(1)).getPosition().longitude, 1e-9);

        assertEquals("空调,给排水", labels(row(engineers, 2)));

        // Each pass opens the skill picker, taps one label, confirms, then waits for a two-row
        // list whose second name proves that pick was applied.
        for (String skill : new String[]{"空调", "电梯"}) { // the second row shows 钱工, then 赵工
            task.findViewById(R.id.tv_service).performClick();
            View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            clickText(picker, skill);
            clickText(picker, "确定");
            waitFor(() -> engineers.getAdapter().getItemCount() == 2 && text(row(engineers, 1), R.id.tv_eng_name)
                    .equals(skill.equals("空调") ? "钱工" : "赵工"));
        }
        assertEquals("空调,电梯", labels(row(engineers, 0)));
        assertEquals("电梯", labels(row(engineers, 1)));
        // The list fetched before the filter is read again and now has three entries, so
        // getOverlays gave the map's live overlay list.
        assertEquals(3, markers.size()); // the bill and the two listed engineers
        assertEquals(39.93, ((Marker) markers.get(2)).getPosition().latitude, 1e-9);

        // The second row is now 赵工, whose id the server stores as acceptPersonId 103.
        row(engineers, 1).findViewById(R.id.btn_dispatch).performClick();
        waitFor(() -> shown("派单成功!") != null);
        assertEquals("13", bill("1001").get("currentStateCode").getAsString());
        assertEquals("103", bill("1001").get("acceptPersonId").getAsString());
        // Confirming the success dialog finishes the bill screen, and the waiting list drops from
        // two bills to one.
        shown("派单成功!").findViewById(R.id.tv_sure).performClick();
        assertTrue(task.isFinishing());
        waitFor(() -> waiting.getAdapter().getItemCount() == 1); // the lists reload
    }

    /**
     * The baidu.location property sets the location fix as latitude, longitude and address; it is
     * cleared in finally so later tests get no fix.
     */
    @Test
    public void taskWithoutCoordinatesCentresOnTheFixAndRepairTaskCannotBeDispatched() {
        System.setProperty("baidu.location", "39.95,116.3,北京市海淀区");
        try {
            MainActivity main = signInDispatcher();
            RecyclerView home = main.findViewById(R.id.rv_home);
            waitFor(() -> home.getAdapter() != null && home.getAdapter().getItemCount() == 2);
            row(home, 1).performClick(); // a row gives the bill id only
            // Without coordinates in the intent the map centres on the fix latitude 39.95 and
            // draws no marker.
            AdminTaskActivity plain = orderTab(main);
            BaiduMap map = ((MapView) plain.findViewById(R.id.mapView)).getMap();
            waitFor(() -> map.getMapStatus().target != null && map.getMapStatus().target.latitude == 39.95);
            assertTrue(map.getOverlays().isEmpty());

            AdminTasksActivity tasks = Robolectric.setupActivity(AdminTasksActivity.class);
            tasks.findViewById(R.id.rb_repair).performClick();
            RecyclerView repair = tab(tasks, 1);
            waitFor(() -> repair.getAdapter().getItemCount() == 3);
            row(repair, 0).performClick(); // bill 1008, already with engineer 103: TYPE 1
            AdminTaskActivity dispatched = orderTab(tasks);
            RecyclerView engineers = dispatched.findViewById(R.id.rv);
            // Bill 1008 still lists three engineers, but dispatching is refused on the client.
            assertEquals(3, engineers.getAdapter().getItemCount());
            row(engineers, 0).findViewById(R.id.btn_dispatch).performClick();
            answered();
            assertNull(ShadowToast.getTextOfLatestToast()); // nothing sent, so no refusal either
            // The bill keeps engineer 103, so nothing reached the server.
            assertEquals("103", bill("1008").get("acceptPersonId").getAsString());
        } finally {
            System.clearProperty("baidu.location");
        }
    }

    /**
     * Server refusals and empty answers: an empty dispatch tab, a just-hurried bill that sends no
     * hurry, a dispatch the server rejects by state, a skill with no engineer and a question whose
     * document is gone.
     */
    @Test
    public void refusalsAndEmptyAnswersAreShown() {
        signIn("dispatcher", "123456");
        synchronized (server.data()) {
            // Moving 1001 and 1007 to state 13 empties the dispatch tab and grows the repair tab
            // from three bills to five.
            bill("1001").addProperty("currentStateCode", "13"); // dispatched meanwhile
            bill("1007").addProperty("currentStateCode", "13");
            // A hurryTime of now, in the server's "yyyy-MM-dd HH:mm:ss" form, makes bill 1008
            // count as hurried a moment ago.
            bill("1008").addProperty("hurryTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
            // Gson's JsonParser accepts this single-quoted form with unquoted keys.
            server.data().getAsJsonArray("dicts").add(JsonParser.parseString(
                    "{type:'engineer_skill_code',label:'消防',value:'4',sort:4}")); // no engineer has it yet
        }
        AdminTasksActivity tasks = Robolectric.setupActivity(AdminTasksActivity.class);
        answered();
        assertEquals("暂无数据", text(page(tasks, R.id.vp_tasks, 0), R.id.tv_empty));
        tasks.findViewById(R.id.rb_repair).performClick();
        RecyclerView repair = tab(tasks, 1);
        waitFor(() -> repair.getAdapter().getItemCount() == 5);
        row(repair, 0).findViewById(R.id.btn_action).performClick(); // hurried a moment ago: inert
        answered();
        assertNull(ShadowToast.getTextOfLatestToast());
        // No hurryCount field means no hurry request was counted.
        assertFalse(bill("1008").has("hurryCount"));

        // Built by hand with the bill id and coordinates, so the screen opens on bill 1001 even
        // though it has left the waiting list.
        Intent intent = new Intent(tasks, AdminTaskActivity.class).putExtra("REPAIR_ID", "1001")
                .putExtra("LAT", 39.9087).putExtra("LON", 116.3975);
        AdminTaskActivity task = Robolectric.buildActivity(AdminTaskActivity.class, intent).setup().get();
        ((ViewGroup) task.findViewById(R.id.sb)).getChildAt(1).performClick();
        answered();
        row(task.findViewById(R.id.rv), 0).findViewById(R.id.btn_dispatch).performClick();
        answered();
        // The server's refusal text is shown as a toast; no success dialog appears and the screen
        // stays open.
        assertEquals("工单当前状态(13)不能派单", ShadowToast.getTextOfLatestToast());
        assertNull(shown("派单成功!"));
        assertFalse(task.isFinishing());
        task.findViewById(R.id.tv_service).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        clickText(picker, "消防");
        clickText(picker, "确定");
        RecyclerView engineers = task.findViewById(R.id.rv);
        // No engineer has skill 消防, so the list empties and the map keeps only the bill's marker.
        waitFor(() -> engineers.getAdapter().getItemCount() == 0);
        assertEquals(1, ((MapView) task.findViewById(R.id.mapView)).getMap().getOverlays().size()); // the bill

        AdminHomeActivity home = Robolectric.setupActivity(AdminHomeActivity.class);
        RecyclerView rv = home.findViewById(R.id.rv);
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        synchronized (server.data()) {
            // Removed after the list loaded, so row 0 still shows but opening its document fails.
            server.data().getAsJsonArray("questions").remove(0); // its document is gone
        }
        QuestionDocActivity gone = openDoc(home, rv, 0);
        waitFor(() -> gone.findViewById(R.id.tv_fail).getVisibility() == View.VISIBLE);
        // The missing document gives its own toast as well as the failure view.
        assertEquals("文档不存在", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, gone.findViewById(R.id.progressBar).getVisibility());
    }

    /** Opens the admin task the activity asked for and shows its order tab. */
    private static AdminTaskActivity orderTab(Activity from) {
        // Consumes the activity's next started intent, so each call needs one new start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(AdminTaskActivity.class.getName(), intent.getComponent().getClassName());
        AdminTaskActivity task = Robolectric.buildActivity(AdminTaskActivity.class, intent).setup().get();
        ((ViewGroup) task.findViewById(R.id.sb)).getChildAt(1).performClick();
        answered();
        return task;
    }

    private MainActivity signInDispatcher() {
        signIn("dispatcher", "123456");
        // signIn only waits for loggedIn, so the user type is checked here before the main screen
        // is built for that role.
        assertEquals("5", AppConfig.userType);
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // Lets the main screen's posted startup work run.
        waitFor(() -> true);
        return main;
    }

    private QuestionDocActivity openDoc(Activity from, RecyclerView rv, int position) {
        // Clicking rl_doc is what opens a question's document.
        row(rv, position).findViewById(R.id.rl_doc).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(QuestionDocActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(QuestionDocActivity.class, intent).setup().get();
    }

    private JsonObject question(String id) {
        return find("questions", id);
    }

    private JsonObject bill(String id) {
        return find("bills", id);
    }

    /**
     * Linear scan comparing each entry's id as a string; a missing id throws an AssertionError
     * naming the table and id, so a wrong id fails at once instead of returning null.
     */
    private JsonObject find(String table, String id) {
        // The lock is reentrant, so callers may already hold it.
        synchronized (server.data()) {
            for (JsonElement e : server.data().getAsJsonArray(table)) {
                if (id.equals(e.getAsJsonObject().get("id").getAsString())) {
                    return e.getAsJsonObject();
                }
            }
        }
        throw new AssertionError(table + " " + id);
    }

    /** The list of the admin task list page at that position. */
    private static RecyclerView tab(FragmentActivity a, int position) {
        return page(a, R.id.vp_tasks, position).findViewById(R.id.rv);
    }

    /** Waits until no request's waiting dialog shows. */
    private static void answered() {
        // Passes at once when no progress dialog has appeared yet, so it only waits for requests
        // whose dialog is already showing.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    /** The showing dialog whose content text is that text, or null. */
    private static Dialog shown(String content) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Dialogs that are not showing or have no tv_content view are passed over; the first
            // match is returned.
            TextView v = d.isShowing() ? d.findViewById(R.id.tv_content) : null;
            if (v != null && content.equals(v.getText().toString())) {
                return d;
            }
        }
        return null;
    }

    /**
     * Walks the view tree depth first and clicks every TextView whose text matches exactly, not
     * only the first one.
     */
    private static void clickText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            v.performClick();
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                clickText(((ViewGroup) v).getChildAt(i), text);
            }
        }
    }

    private static View row(RecyclerView rv, int position) {
        // An exact 720 by 4000 px measure and layout makes the RecyclerView bind holders for the
        // visible rows; a position outside that area has no holder and the next line throws a
        // NullPointerException.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 4000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The engineer row's shown skill labels, joined with commas. */
    private static String labels(View row) {
        // Only visible label views count; e.g. labels 空调 and 给排水 shown and the third hidden give
        // "空调,给排水".
        StringBuilder shown = new StringBuilder();
        for (int id : new int[]{R.id.tv_label1, R.id.tv_label2, R.id.tv_label3}) {
            if (row.findViewById(id).getVisibility() == View.VISIBLE) {
                shown.append(shown.length() == 0 ? "" : ",").append(text(row, id));
            }
        }
        return shown.toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
