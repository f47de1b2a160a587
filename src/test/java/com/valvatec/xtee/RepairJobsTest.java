/*
 * Drives the app's screens under Robolectric against the data behind the inherited server field,
 * checking both what each screen shows and what it writes back. Each test signs in where a user is
 * needed, opens an activity through the open helper, and waits with waitFor for asynchronous
 * loads. It then clicks views and reads the next started intent, the latest toast or dialog, or
 * rows of the server's JSON tables. BusEvent types posted during a test are collected by a
 * subscriber that is registered before and unregistered after every test. The helpers at the end
 * find views, fragments, maps and server rows, and they hold the server.data() monitor whenever
 * they touch those arrays.
 */
package com.valvatec.xtee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.brirono.common.model.BusEvent;
import com.brirono.ui.kit.photoview.PhotoViewActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.valvatec.xtee.ui.activity.AboutUsActivity;
import com.valvatec.xtee.ui.activity.AddressNavigateActivity;
import com.valvatec.xtee.ui.activity.AddressPathActivity;
import com.valvatec.xtee.ui.activity.MainActivity;
import com.valvatec.xtee.ui.activity.MyScoreActivity;
import com.valvatec.xtee.ui.activity.RepairDetailActivity;
import com.valvatec.xtee.ui.activity.RepairWriteActivity;
import com.valvatec.xtee.ui.activity.user.FeedBackActivity;
import com.valvatec.xtee.ui.activity.user.LoginActivity;
import com.valvatec.xtee.ui.activity.user.UserInfoActivity;
import com.valvatec.xtee.ui.fragment.HomeFragment;
import com.valvatec.xtee.ui.fragment.MeFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * signIn, waitFor and server come from AppTestBase. Each test opens fresh activities, so one test
 * shares state with another only through what that base class and the server keep.
 */
public class RepairJobsTest extends AppTestBase {

    /** Collects the BusEvent types the app posts. */
    public static class Events {
        final List<String> types = new ArrayList<>();

        @Subscribe
        public void on(BusEvent e) {
            // Only the type string is kept, so assertions test membership with contains and ignore
            // order and repeats.
            types.add(e.getType());
        }
    }

    /**
     * JUnit builds a new test instance for each test method, so every test starts with an empty
     * list.
     */
    private final Events events = new Events();

    @Before
    public void listen() {
        // Registering before each test catches events from the very first click. EventBus accepts
        // the object because Events has a public @Subscribe method.
        EventBus.getDefault().register(events);
    }

    @After
    public void cleanUp() {
        // Without this, the default bus would keep instances from earlier tests and go on filling
        // their lists.
        EventBus.getDefault().unregister(events);
        // Tests that preset baidu.location would otherwise leave it set. The first screen in
        // navigationWaitsForAFix depends on starting with no preset fix.
        System.clearProperty("baidu.location");
    }

    // ---- the jobs

    @Test
    public void repairDetailShowsWhatEachStateAllows() {
        signIn("engineer", "123456");
        Activity a = detail("1002"); // 13: accept or refuse
        // tv_right carries the bill's state label. detail waits for the sv view to show before
        // returning, so these reads see loaded data.
        assertEquals("待维修", text(a, R.id.tv_right));
        assertEquals("刘先生", text(a, R.id.tv_client_name));
        assertEquals("北京市朝阳区建国路88号-B-1203", text(a, R.id.tv_client_address));
        assertEquals("暖通-空调维修", text(a, R.id.tv_repair_type));
        assertEquals("空调漏水", text(a, R.id.tv_repair_detail));
        assertEquals("确认接单", text(a, R.id.btn_sure));
        // In state 13 both action buttons show and the finished-service block stays hidden.
        assertTrue(shown(a, R.id.btn_cancel) && !shown(a, R.id.ll_repair_over));

        a = detail("1003"); // 21: fill in
        assertEquals("维修中", text(a, R.id.tv_right));
        // In state 21 there is a single action, which opens the service record form, and there is
        // no cancel button.
        assertEquals("填写服务单", text(a, R.id.btn_sure));
        assertFalse(shown(a, R.id.btn_cancel));

        a = detail("1004"); // 22: awaiting confirmation, no action
        assertEquals("待确认", text(a, R.id.tv_right));
        // State 22 has no action buttons at all, but contact-client stays visible, unlike the
        // finished bill below.
        assertFalse(shown(a, R.id.btn_sure) || shown(a, R.id.btn_cancel));
        assertTrue(shown(a, R.id.btn_contact_client));

        a = detail("1005"); // 41 evaluated: the service record and the evaluation
        assertEquals("已完成", text(a, R.id.tv_right));
        // Bills 1005 and 1006 are both in state 41. ll_comment tells them apart: it shows only
        // when the bill has an evaluation, and the state label differs as well.
        assertTrue(shown(a, R.id.ll_repair_over) && shown(a, R.id.ll_comment));
        assertFalse(shown(a, R.id.ll_btn) || shown(a, R.id.btn_contact_client));
        assertEquals("李工", text(a, R.id.tv_master_name));
        assertEquals("清洗蒸发器和滤网", text(a, R.id.tv_repair_plan));
        assertEquals("已修复", text(a, R.id.tv_repair_result));
        assertEquals("2024-05-20 10:30:00", text(a, R.id.tv_repair_start));
        assertEquals("2024-05-20 15:00:00", text(a, R.id.tv_repair_end));
        // Each RatingBar holds its own score. Delta 0 works because the bar returns the float it
        // was given.
        assertEquals(5f, ((RatingBar) a.findViewById(R.id.ratingBar1)).getRating(), 0);
        assertEquals(4f, ((RatingBar) a.findViewById(R.id.ratingBar2)).getRating(), 0);
        assertEquals("师傅很专业", text(a, R.id.tv_content_commit));

        a = detail("1006"); // 41 not evaluated
        assertEquals("待处理", text(a, R.id.tv_right));
        // The service record block shows for any state-41 bill, but without an evaluation the
        // comment block stays hidden.
        assertTrue(shown(a, R.id.ll_repair_over) && !shown(a, R.id.ll_comment));
    }

    @Test
    public void fillingInTheServiceRecordMovesTheBillTo22() {
        signIn("engineer", "123456");
        Activity d = detail("1003");
        // In state 21 the main button starts the write screen instead of sending a request.
        d.findViewById(R.id.btn_sure).performClick();
        Intent next = shadowOf(d).getNextStartedActivity();
        assertEquals("1003", next.getStringExtra("REPAIR_ID"));
        // EXECUTE_ID comes from the bill's service record, not from the bill id. The write screen
        // needs both ids.
        assertEquals("3003", next.getStringExtra("EXECUTE_ID"));
        // open copies the intent and sets the component, so the form is built from exactly the
        // extras the detail screen sent.
        RepairWriteActivity w = open(RepairWriteActivity.class, next);

        ((EditText) w.findViewById(R.id.et_repair_result)).setText("已修复");
        // Only the result is filled, so the commit is refused locally with a toast. The plan is
        // filled next and the commit is repeated.
        w.findViewById(R.id.btn_commit).performClick(); // plan empty
        assertEquals("维修结果和维修方案不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) w.findViewById(R.id.et_repair_plan)).setText("更换门机皮带");
        w.findViewById(R.id.btn_commit).performClick();
        // The server row moves from 21 to 22 only after the backend accepts the record. The finish
        // happens asynchronously to the click too, so both are awaited.
        waitFor(() -> "22".equals(str(bill("1003"), "currentStateCode")));
        waitFor(w::isFinishing);
        // The record sits on the bill under currentServedBill, with the result in
        // repairsituationLabel and the plan in servedRecord.
        JsonObject served = bill("1003").getAsJsonObject("currentServedBill");
        assertEquals("已修复", str(served, "repairsituationLabel"));
        assertEquals("更换门机皮带", str(served, "servedRecord"));
        // The accepted commit posts repair_ing. The refused commit in the error-path test must not
        // post it.
        assertTrue(events.types.contains("repair_ing"));
        assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void navigatingToTheAddressOffersTheThreeMapApps() {
        // The property has three comma-separated parts: latitude, longitude and the current
        // address. cleanUp removes it after the test.
        System.setProperty("baidu.location", "39.9,116.4,北京市东城区正义路2号");
        signIn("engineer", "123456");
        Activity d = detail("1002");
        d.findViewById(R.id.rl_address).performClick();
        Activity nav = open(AddressNavigateActivity.class, shadowOf(d).getNextStartedActivity());
        BaiduMap map = map(nav);
        // Two overlays appear: the bill's target marker first, then the current-position marker.
        // The map status is centred on the current fix, not on the target.
        waitFor(() -> map.getOverlays().size() == 2);
        Marker target = (Marker) map.getOverlays().get(0), here = (Marker) map.getOverlays().get(1);
        assertEquals("39.908,116.46", target.getPosition().toString());
        assertEquals(R.drawable.ic_user_location1, target.getIcon().getResourceId());
        assertEquals("39.9,116.4", here.getPosition().toString());
        assertEquals(R.drawable.ic_user_location2, here.getIcon().getResourceId());
        assertEquals("39.9,116.4", map.getMapStatus().target.toString());

        // tv_right is clicked before the choices. Each of the three choice clicks below starts one
        // intent, and getNextStartedActivity consumes it.
        nav.findViewById(R.id.tv_right).performClick();
        nav.findViewById(R.id.tv_baidu).performClick();
        // The baidumap URI takes its origin from the fix, its destination from the bill's
        // coordinates and address, then the driving mode and the src tag, in that fixed order.
        assertEquals("baidumap://map/direction?origin=latlng:39.9,116.4|name:北京市东城区正义路2号"
                        + "&destination=latlng:39.908,116.46|name:北京市朝阳区建国路88号&mode=driving&src=webapp.navi.xbs|示例应用",
                shadowOf(nav).getNextStartedActivity().getDataString());
        nav.findViewById(R.id.tv_gaode).performClick();
        Intent gaode = shadowOf(nav).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", gaode.getPackage());
        // The gaode intent is pinned to its package. Only the scheme and the destination name are
        // asserted, so the rest of its query may change freely.
        assertTrue(gaode.getDataString(), gaode.getDataString().startsWith("androidamap://route?")
                && gaode.getDataString().contains("&dname=北京市朝阳区建国路88号&"));
        nav.findViewById(R.id.tv_tencent).performClick();
        String tencent = shadowOf(nav).getNextStartedActivity().getDataString();
        // With both ends known, the tv_tencent choice uses drive mode and both addresses. Compare
        // the walk search in the no-target case later.
        assertTrue(tencent, tencent.startsWith("qqmap://map/routeplan?type=drive&fromcoord=")
                && tencent.contains("&from=北京市东城区正义路2号&") && tencent.contains("&to=北京市朝阳区建国路88号&"));

        // the chosen map app is not installed: a toast names it
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With checkActivities on, Robolectric refuses intents that no registered activity
        // resolves. The gaode click therefore shows the toast and records no started activity.
        nav.findViewById(R.id.tv_gaode).performClick();
        assertEquals("请先下载高德地图！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(nav).getNextStartedActivity());

        // a bill without a position: the no-target dialog, closing itself
        open(AddressNavigateActivity.class, new Intent().putExtra("ADDRESS", "某地"));
        // An intent carrying only ADDRESS has no coordinates, which brings up this dialog. Idling
        // the main looper for 1.2 seconds runs its delayed dismissal.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("无报修位置定位，可能无法提供精确导航！", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void engineerPathDrawsTheTracesOrSaysThereAreNone() {
        signIn("engineer", "123456");
        Activity d = detail("1005");
        d.findViewById(R.id.rl_eng_path).performClick();
        Intent next = shadowOf(d).getNextStartedActivity();
        // The traces are looked up by the service record's execute id, 3005, not by the bill id
        // 1005.
        assertEquals("3005", next.getStringExtra("EXECUTE_ID"));
        Activity path = open(AddressPathActivity.class, next);
        // The distance text appears once the traces load. 558.0m is in metres with one decimal
        // because the path is under a kilometre; compare 1.1km in pathShowsKilometres.
        waitFor(() -> text(path, R.id.tv_distance).length() > 0);
        assertEquals("558.0m", text(path, R.id.tv_distance));
        BaiduMap map = map(path);
        // There are three overlays: a start marker at the first trace point, an end marker, and a
        // polyline through all four points in trace order.
        assertEquals(3, map.getOverlays().size());
        assertEquals("39.915,116.404", ((Marker) map.getOverlays().get(0)).getPosition().toString());
        assertEquals(R.drawable.ic_address_end, ((Marker) map.getOverlays().get(1)).getIcon().getResourceId());
        assertEquals("[39.915,116.404, 39.9142,116.4065, 39.9136,116.4088, 39.913,116.41]",
                ((Polyline) map.getOverlays().get(2)).getPoints().toString());

        d = detail("1006"); // no traces
        d.findViewById(R.id.rl_eng_path).performClick();
        Activity none = open(AddressPathActivity.class, shadowOf(d).getNextStartedActivity());
        // With no traces the screen shows a dialog instead of an empty map. dialogText returns ""
        // until the dialog exists, so the condition can be checked from the start.
        waitFor(() -> dialogText().equals("暂无工程师路线轨迹!"));
        // Confirming the dialog finishes the path screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
        assertTrue(none.isFinishing());
    }

    @Test
    public void tappingAnImageInTheDetailOpensThePreview() {
        signIn("engineer", "123456");
        Activity d = detail("1001");
        RecyclerView rv = d.findViewById(R.id.rv_img);
        // The image list fills asynchronously, so the test waits for both item views before
        // clicking the second one.
        waitFor(() -> rv.getChildCount() == 2);
        rv.getChildAt(1).findViewById(R.id.iv_img_small).performClick();
        Intent next = shadowOf(d).getNextStartedActivity();
        assertEquals(PhotoViewActivity.class.getName(), next.getComponent().getClassName());
        // The preview gets the tapped position, 1, together with the whole URL list, so it can
        // page to the other image.
        assertEquals(1, next.getIntExtra("image_index", -1));
        assertEquals(Arrays.asList("http://www.app-service.example:60000/userfiles/bill/1001a.jpg",
                "http://www.app-service.example:60000/userfiles/bill/1001b.jpg"), next.getStringArrayListExtra("image_urls"));
        Activity photos = open(PhotoViewActivity.class, next);
        // The content root is cast to ViewPager, and its current item shows that image_index was
        // applied.
        ViewPager pager = (ViewPager) ((ViewGroup) photos.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void callingAsksFirstAndNeedsThePhonePermission() {
        // No signIn: the customer-service number on the Me tab does not depend on a user.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        View me = fragment(main, MeFragment.class).getView();
        me.findViewById(R.id.tv_contact).performClick(); // customer service, no permission
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("确定要拨打该电话吗?", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // tv_login is the dialog's confirm view. Confirming closes the dialog even when the call
        // is then refused for lack of permission.
        dialog.findViewById(R.id.tv_login).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("您当前没有拨打电话的权限,请在设置中打开权限!", ShadowToast.getTextOfLatestToast());
        // Without CALL_PHONE no call intent is started; only the toast appears.
        assertNull(shadowOf(main).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        me.findViewById(R.id.tv_contact).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_login).performClick();
        Intent call = shadowOf(main).getNextStartedActivity();
        // ACTION_CALL dials directly, which is why the CALL_PHONE permission is needed first.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:55500100", call.getDataString());

        signIn("engineer", "123456"); // the detail's "contact client" calls the customer
        Activity d = detail("1002");
        d.findViewById(R.id.btn_contact_client).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_login).performClick();
        // The detail's number comes from the bill's customer, not from the fixed service line
        // above.
        assertEquals("tel:13900001002", shadowOf(d).getNextStartedActivity().getDataString());
    }

    @Test
    public void scoreScreenFromMeAndNotOpenDialogFromHome() {
        signIn("engineer", "123456");
        // setupActivity runs MainActivity through resume, so its fragments are attached by the
        // time fragment() looks them up.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        fragment(main, MeFragment.class).getView().findViewById(R.id.tv_score).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MyScoreActivity.class.getName(), next.getComponent().getClassName());
        Activity score = open(MyScoreActivity.class, next);
        assertEquals("积分", text(score, R.id.tv_center));
        // The score comes from the signed-in user's data and is wrapped in the label and the unit.
        assertEquals("我的积分: 365 个", text(score, R.id.tv_score));

        // The Home tab's tv_score is a different view from the Me tab's. It only shows a not-open
        // dialog, which closes itself after about a second.
        fragment(main, HomeFragment.class).getView().findViewById(R.id.tv_score).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("该功能尚未开通!", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        ShadowLooper.idleMainLooper(1200, TimeUnit.MILLISECONDS);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void feedbackRefusesEmptyAndSavesText() {
        signIn("engineer", "123456");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        fragment(main, MeFragment.class).getView().findViewById(R.id.tv_idea).performClick();
        FeedBackActivity f = open(FeedBackActivity.class, shadowOf(main).getNextStartedActivity());
        // Empty content is refused with a toast before any request is made.
        f.findViewById(R.id.btn_commit).performClick();
        assertEquals("反馈内容不能为空！", ShadowToast.getTextOfLatestToast());
        ((EditText) f.findViewById(R.id.et_content)).setText("  导航按钮太小  ");
        f.findViewById(R.id.btn_commit).performClick();
        // saved is the live server array, read after the screen finishes. A size of 1 shows that
        // the refused first click sent nothing.
        JsonArray saved = server.data().getAsJsonArray("feedbacks");
        waitFor(f::isFinishing);
        assertEquals(1, saved.size());
        assertEquals("导航按钮太小", str(saved.get(0).getAsJsonObject(), "feedbackContent"));
        // userId is the signed-in user's id, the same row that user("101") reads in other tests.
        assertEquals("101", str(saved.get(0).getAsJsonObject(), "userId"));
    }

    @Test
    public void aboutShowsAppNameAndVersion() {
        // No signIn: the about screen shows the app name and version without a user.
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        fragment(main, MeFragment.class).getView().findViewById(R.id.tv_us).performClick();
        Activity about = open(AboutUsActivity.class, shadowOf(main).getNextStartedActivity());
        assertEquals("小修", text(about, R.id.tv_app_name));
        assertEquals("版本号: 1.0", text(about, R.id.tv_version));
    }

    @Test
    public void userInfoShowsTheUserAndSavesAChange() {
        signIn("engineer", "123456");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        View me = fragment(main, MeFragment.class).getView();
        me.findViewById(R.id.rl_user).performClick();
        Activity info = open(UserInfoActivity.class, shadowOf(main).getNextStartedActivity());
        EditText name = info.findViewById(R.id.et_name);
        // The name field is filled from the server, so the test edits it only after the loaded
        // value has arrived.
        waitFor(() -> name.getText().toString().equals("李工"));
        name.setText("李师傅");
        info.findViewById(R.id.btn_save).performClick();
        // After the userInfo event the server row holds the new name, and the already-open Me tab
        // shows it without being rebuilt.
        waitFor(() -> events.types.contains("userInfo"));
        assertEquals("李师傅", str(user("101"), "name"));
        assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
        assertEquals("李师傅", ((TextView) me.findViewById(R.id.tv_user_name)).getText().toString());
    }

    // ---- rules and error paths

    @Test
    public void refusalsOfTheBackendAndEmptyFieldsChangeNothing() {
        signIn("engineer", "123456");
        Activity gone = detail("9999", false); // unknown bill: the backend's message, no content
        // The toast text is the backend's message for the unknown id, passed on unchanged.
        waitFor(() -> "工单不存在: 9999".equals(ShadowToast.getTextOfLatestToast()));
        // detail(..., false) skips waiting for sv, because sv never shows for a bill the backend
        // rejects.
        assertFalse(shown(gone, R.id.sv));

        // a record for a bill no longer in 21: refused, no event, screen stays
        RepairWriteActivity w = open(RepairWriteActivity.class,
                new Intent().putExtra("REPAIR_ID", "1004").putExtra("EXECUTE_ID", "3004"));
        ((EditText) w.findViewById(R.id.et_repair_result)).setText("已修复");
        ((EditText) w.findViewById(R.id.et_repair_plan)).setText("再修一次");
        w.findViewById(R.id.btn_commit).performClick();
        // The backend refuses because bill 1004 is already in state 22. Only the start of the
        // toast, which holds the state in parentheses, is fixed here.
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("工单当前状态(22)"));
        // A refused commit neither finishes the form nor posts repair_ing.
        assertFalse(w.isFinishing() || events.types.contains("repair_ing"));
        // The bill's earlier record is unchanged, so the refused commit wrote nothing.
        assertEquals("更换角阀", str(bill("1004").getAsJsonObject("currentServedBill"), "servedRecord"));

        // A null intent becomes an empty one in open. The screen needs no extras and loads the
        // signed-in user.
        UserInfoActivity info = open(UserInfoActivity.class, null);
        waitFor(() -> text(info, R.id.et_name).equals("李工"));
        ((EditText) info.findViewById(R.id.et_name)).setText(" ");
        info.findViewById(R.id.btn_save).performClick();
        // A name made only of whitespace counts as empty. It is refused before any request, so
        // neither the server row nor the events change.
        assertEquals("姓名不能为空！", ShadowToast.getTextOfLatestToast());
        assertEquals("李工", str(user("101"), "name"));
        assertFalse(events.types.contains("userInfo"));
    }

    @Test
    public void signedOutMeScreenSendsToLogin() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.rb_me).performClick(); // the tab loads when shown
        View me = fragment(main, MeFragment.class).getView();
        assertEquals("未登录", ((TextView) me.findViewById(R.id.tv_user_name)).getText().toString());
        // Each protected entry sends a signed-out user to LoginActivity. Each
        // getNextStartedActivity call consumes one started intent, so each loop pass checks its
        // own click.
        for (int id : new int[]{R.id.tv_score, R.id.tv_idea, R.id.rl_user}) {
            me.findViewById(id).performClick();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    @Test
    public void navigationWaitsForAFixAndFallsBackWithoutAnAddress() throws Exception {
        // The intent carries the target's address and coordinates, as a bill's detail screen would
        // send them.
        Intent toBill = new Intent().putExtra("ADDRESS", "北京市朝阳区建国路88号").putExtra("LAT", 39.908).putExtra("LON", 116.46);
        Activity nav = open(AddressNavigateActivity.class, toBill); // no fix at all
        nav.findViewById(R.id.tv_baidu).performClick();
        // Without a fix, the map choice only asks the user to wait and starts nothing.
        assertEquals("正在刷新当前位置，请稍等！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(nav).getNextStartedActivity());
        // Reflection reaches the activity's locationListener field, so the test can deliver a fix
        // with no preset property. The null address makes it a coordinates-only fix.
        Field listener = AddressNavigateActivity.class.getDeclaredField("locationListener");
        listener.setAccessible(true); // outdoors the location SDK hands over a GPS fix
        ((BDAbstractLocationListener) listener.get(nav)).onReceiveLocation(new BDLocation(BDLocation.TypeGpsLocation, 39.9, 116.4, null));
        // The second overlay appearing shows that the delivered fix was taken as the current
        // position.
        waitFor(() -> map(nav).getOverlays().size() == 2);

        System.setProperty("baidu.location", "39.9,116.4"); // a fix without an address
        Activity noAddress = open(AddressNavigateActivity.class, toBill);
        waitFor(() -> map(noAddress).getOverlays().size() == 2);
        noAddress.findViewById(R.id.tv_baidu).performClick();
        // Without a current address, the baidu choice falls back to a geocoder search for the
        // target address instead of a route.
        assertEquals("baidumap://map/geocoder?src=webapp.navi.xbs|示例应用&address=北京市朝阳区建国路88号",
                shadowOf(noAddress).getNextStartedActivity().getDataString());
        noAddress.findViewById(R.id.tv_tencent).performClick(); // Tencent needs the address
        assertNull(shadowOf(noAddress).getNextStartedActivity());
        assertEquals("正在刷新当前位置，请稍等！", ShadowToast.getTextOfLatestToast());

        // a fix with an address but no target (no extras): Tencent searches from the address
        System.setProperty("baidu.location", "39.9,116.4,北京市东城区正义路2号");
        Activity noTarget = open(AddressNavigateActivity.class, null);
        // With no extras there is no target marker, so only the current-position marker is drawn.
        waitFor(() -> map(noTarget).getOverlays().size() == 1);
        noTarget.findViewById(R.id.tv_tencent).performClick();
        String tencent = shadowOf(noTarget).getNextStartedActivity().getDataString();
        // Without a target, the tv_tencent choice uses walk mode from the current address and
        // leaves "to" empty.
        assertTrue(tencent, tencent.startsWith("qqmap://map/routeplan?type=walk&from=北京市东城区正义路2号&to="));
    }

    @Test
    public void pathShowsKilometresAndDrawsNothingForOnePoint() {
        signIn("engineer", "123456");
        // traces is the live server array. The additions are made under the same monitor that row
        // uses when it reads.
        JsonArray traces = server.data().getAsJsonArray("traces");
        synchronized (server.data()) {
            // Execute id 3003 gets a single trace point.
            traces.add(trace("3003", 39.915, 116.404, "2024-06-03 09:10:00"));
        }
        Activity one = open(AddressPathActivity.class, new Intent().putExtra("EXECUTE_ID", "3003"));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()); // the request's waiting dialog
        // A single point draws neither markers nor a line. Unlike the no-trace case, no dialog
        // appears and the screen stays open.
        assertTrue(map(one).getOverlays().isEmpty());
        assertFalse(one.isFinishing());

        synchronized (server.data()) {
            // The second point is 0.01 degrees of latitude further north, about 1.11 km.
            traces.add(trace("3003", 39.925, 116.404, "2024-06-03 09:20:00"));
        }
        Activity two = open(AddressPathActivity.class, new Intent().putExtra("EXECUTE_ID", "3003"));
        waitFor(() -> text(two, R.id.tv_distance).length() > 0);
        // Over a kilometre the distance is shown in km with one decimal, so about 1.11 km reads
        // 1.1km.
        assertEquals("1.1km", text(two, R.id.tv_distance));
    }

    // ---- helpers

    private RepairDetailActivity detail(String id) {
        return detail(id, true);
    }

    /**
     * Pass loaded as false for bills the backend rejects, because sv never shows for them and the
     * wait would not end.
     */
    private RepairDetailActivity detail(String id, boolean loaded) {
        RepairDetailActivity a = open(RepairDetailActivity.class, new Intent().putExtra("REPAIR_ID", id));
        // sv becoming visible marks that the detail data has arrived.
        if (loaded) waitFor(() -> shown(a, R.id.sv));
        return a;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // Copying leaves the caller's intent untouched, so it can still be asserted on or reused,
        // as toBill is. A null intent becomes an empty one for screens that need no extras.
        Intent i = intent == null ? new Intent() : new Intent(intent);
        // The class name is always set to type, so an intent captured from another screen opens
        // the requested activity whatever component it already named.
        i.setClassName(RuntimeEnvironment.getApplication(), type.getName());
        // setup() drives the activity through create, start, postCreate, resume and visible, so
        // views and click listeners are ready on return.
        return Robolectric.buildActivity(type, i).setup().get();
    }

    private static BaiduMap map(Activity a) {
        return ((MapView) a.findViewById(R.id.mapView)).getMap();
    }

    @SuppressWarnings("unchecked")
    private static <F extends Fragment> F fragment(MainActivity main, Class<F> type) {
        // Returns the first attached fragment of the given type. If there is none it throws with
        // the fragment's name, rather than a NullPointerException later in the test.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (type.isInstance(f)) return (F) f;
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView t = d == null ? null : d.findViewById(R.id.tv_content);
        // Returns "" when there is no dialog or it has no tv_content. This lets a waitFor
        // condition compare with equals before any dialog exists.
        return t == null ? "" : t.getText().toString();
    }

    private JsonObject bill(String id) {
        return row("bills", id);
    }

    private JsonObject user(String id) {
        return row("users", id);
    }

    private JsonObject row(String table, String id) {
        synchronized (server.data()) {
            // This is a linear scan on the id field, compared as a string. The returned JsonObject
            // is the live row, so later reads of it see the server's changes.
            for (JsonElement e : server.data().getAsJsonArray(table)) if (id.equals(str(e.getAsJsonObject(), "id"))) return e.getAsJsonObject();
        }
        // An unknown id fails the test at once, naming the table and the id.
        throw new AssertionError(table + " " + id);
    }

    private static JsonObject trace(String servedBillId, double lat, double lon, String date) {
        JsonObject t = new JsonObject();
        // The id combines the bill id and the date, so each added point gets its own id.
        t.addProperty("id", servedBillId + date);
        t.addProperty("servedBillId", servedBillId);
        t.addProperty("traceLatitudes", lat);
        t.addProperty("traceLongitudes", lon);
        t.addProperty("createDate", date);
        return t;
    }

    private static String str(JsonObject o, String key) {
        // Returns null both for a missing key and for a JSON null. Comparisons written as
        // "22".equals(...) therefore work before the field exists.
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }
}
