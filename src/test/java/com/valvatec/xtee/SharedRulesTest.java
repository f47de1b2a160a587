/*
 * Checks the shared pieces the screens rely on, one test each: the request layer against the
 * inherited server, date helpers, the option picker, QR decoding of preview frames, the crypto and
 * bitmap helpers, the rolling-text layout and the preference store. Request tests go through run,
 * which hands a request to RequestManager and waits until the callback has filled a three-slot
 * array of data, failure code and message. json then parses the data string. Tests set
 * AppConfig.loginToken and the xtee.server property directly before sending. Camera frames for the
 * scanner are built by frame, and image files for BitmapUtil by png in the cache directory.
 */
package com.valvatec.xtee;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirono.common.DateUtils;
import com.brirono.common.net.ApiResponse;
import com.brirono.common.net.AppConfig;
import com.brirono.common.net.AuthRequest;
import com.brirono.common.net.RequestManager;
import com.brirono.common.net.ResponseCallback;
import com.brirono.qr.provider.activity.QRScanActivity;
import com.brirono.ui.kit.picker.OptionPicker;
import com.brirono.ui.kit.verticalText.VerticalRollingTextView;
import com.brirono.ui.kit.verticalText.strategy.SearchLayoutStrategy;
import com.c.a.g.a_2;
import com.c.a.q;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valvatec.xtee.utils.BitmapUtil;
import com.valvatec.xtee.utils.CryptoUtil;
import com.valvatec.xtee.utils.PreferenceStore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;

/** The shared rules the jobs rest on: the request layer, dates, the option picker, QR frames, utils. */
public class SharedRulesTest extends AppTestBase {
    /**
     * Base of every request URL. The paths appended below end either with or without a trailing
     * slash.
     */
    private static final String API = "http://www.service.example/ws/xbs/a/";

    /** Runs the request through RequestManager: {data, failure code, failure message}. */
    private static <T> Object[] run(AuthRequest<T> request) {
        // Slot 0 holds the data, slot 1 the failure code and slot 2 the failure message. The
        // callbacks fill them from whatever thread RequestManager uses.
        Object[] out = new Object[3];
        RequestManager.getInstance().execute(request, new ResponseCallback<ApiResponse<T>>() {
            @Override
            public void onResult(ApiResponse<T> result) {
                out[0] = result.getData();
            }

            @Override
            public void onFailure(String code, String message) {
                out[1] = code;
                out[2] = message;
            }
        });
        // The wait ends as soon as either data or a failure code has arrived.
        waitFor(() -> out[0] != null || out[1] != null);
        return out;
    }

    private static JsonObject json(Object[] answer) {
        // The data is a JSON string because every request here is built with String.class.
        return JsonParser.parseString((String) answer[0]).getAsJsonObject();
    }

    private static List<String> ids(JsonArray list) {
        List<String> ids = new ArrayList<>();
        // Ids are read as strings, so numeric and text ids compare the same way.
        list.forEach(e -> ids.add(e.getAsJsonObject().get("id").getAsString()));
        return ids;
    }

    @Test
    public void authRequestBuildsPathsAndJsonBody() throws Exception {
        AppConfig.loginToken = "engineer-token";
        // a(int)/a(String) add path segments, also after a URL without the trailing "/"
        AuthRequest<String> notices = new AuthRequest<>(API + "u/affiche/findListAffiche", q.GET, String.class);
        notices.a(2).a("1");
        // The two appended values become pageNo 2 and pageSize 1, so the page holds just one
        // notice, 602.
        JsonObject page = json(run(notices)).getAsJsonObject("page");
        assertEquals("2", page.get("pageNo").getAsString());
        assertEquals("1", page.get("pageSize").getAsString());
        assertEquals(Collections.singletonList("602"), ids(page.getAsJsonArray("list")));

        // GET: setJsonBody appends the String to the path
        AuthRequest<String> signed = new AuthRequest<>(API + "u/meetting/findListSignUser/", q.GET, String.class);
        signed.setJsonBody("501");
        // The appended id selects the meeting, and the server returns its two signed users.
        assertEquals(2, json(run(signed)).getAsJsonArray("list").size());

        // POST: the encoded page goes into the path, the JSON of the object is the body
        AuthRequest<String> bills = new AuthRequest<>(API + "u/repair/getRepairBillLists/", q.POST, String.class);
        // setEncodedParams takes text that is already URL-encoded, so the JSON page spec is
        // encoded here first. A page size of 10 covers every matching bill.
        bills.setEncodedParams(URLEncoder.encode("{\"pageNo\":1,\"pageSize\":10,\"orderBy\":\"a.create_date\"}", "UTF-8"));
        bills.setJsonBody(Collections.singletonMap("repairBillStatusList", Arrays.asList("13", "21")));
        // Filtering by states 13 and 21 returns exactly bills 1002 and 1003, the same states the
        // detail tests see for them.
        assertEquals(Arrays.asList("1002", "1003"), ids(json(run(bills)).getAsJsonObject("page").getAsJsonArray("list")));
    }

    @Test
    public void authRequestSendsTokenAndHandsFailuresOn() {
        String info = API + "u/user/getUserInfo";
        Object[] none = run(new AuthRequest<>(info, q.GET, String.class));
        assertNull(none[0]);
        assertEquals("401", none[1]);
        // Without a token the server answers 401. Its code and message reach onFailure unchanged,
        // and no data arrives.
        assertEquals("未登录或登录已失效", none[2]);

        AppConfig.loginToken = "engineer-token";
        Object[] mine = run(new AuthRequest<>(info, q.GET, String.class));
        assertEquals("李工", json(mine).getAsJsonObject("user").get("name").getAsString());

        AuthRequest<String> unknown = new AuthRequest<>(API + "u/meetting/signIn/", q.GET, String.class);
        unknown.setJsonBody("999");
        Object[] failed = run(unknown);
        assertEquals("404", failed[1]);
        // An unknown meeting id fails with 404, and the server's message is passed through as is.
        assertEquals("无效的会议二维码", failed[2]);
    }

    @Test
    public void cancelBySignDropsOnlyThatCallback() {
        AppConfig.loginToken = "engineer-token";
        boolean[] called = new boolean[1];
        Object sign = new Object();
        AuthRequest<String> dropped = new AuthRequest<>(API + "u/feedback/save", q.POST, String.class);
        dropped.setJsonBody(Collections.singletonMap("feedbackContent", "dropped"));
        // The same sign object is later given to cancel. The request is cancelled right after
        // execute, before its answer comes back.
        dropped.b(sign);
        RequestManager.getInstance().execute(dropped, new ResponseCallback<ApiResponse<String>>() {
            @Override
            public void onResult(ApiResponse<String> result) {
                called[0] = true;
            }

            @Override
            public void onFailure(String code, String message) {
                called[0] = true;
            }
        });
        RequestManager.getInstance().cancel(sign);
        // The server still stores the dropped feedback, so cancelling suppresses only the
        // callback, not the request. Waiting for the stored row shows that the request completed.
        waitFor(() -> {
            synchronized (server.data()) {
                return server.data().getAsJsonArray("feedbacks").toString().contains("dropped");
            }
        });

        AuthRequest<String> kept = new AuthRequest<>(API + "u/feedback/save", q.POST, String.class);
        kept.setJsonBody(Collections.singletonMap("feedbackContent", "kept"));
        // kept gets a different object, so cancel(sign) does not affect it.
        kept.b(new Object());
        assertEquals("0", json(run(kept)).get("returnStatus").getAsString());
        // By the time kept answers, the dropped request has also been stored, so a still-false
        // flag shows that its callback never ran.
        assertFalse(called[0]);
    }

    @Test
    public void networkFailedReadCacheAnswersFromLastGoodResponse() throws Exception {
        String dicts = API + "sysDict/listDictByType";
        AuthRequest<String> first = new AuthRequest<>(dicts, q.POST, String.class);
        first.setJsonBody(Collections.singletonMap("type", "elec_adv"));
        // The first request succeeds through the network with REQUEST_NETWORK_FAILED_READ_CACHE
        // set. Its answer is what the later run should repeat.
        first.a(a_2.REQUEST_NETWORK_FAILED_READ_CACHE);
        String good = (String) run(first)[0];
        assertTrue(good.contains("春季保养"));

        try (ServerSocket gone = new ServerSocket(0)) {
            // Port 0 picks a free port, and closing the socket leaves nothing listening there.
            // Pointing xtee.server at it makes later connections in this test fail.
            System.setProperty("xtee.server", "http://127.0.0.1:" + gone.getLocalPort());
        }
        AuthRequest<String> again = new AuthRequest<>(dicts, q.POST, String.class);
        again.setJsonBody(Collections.singletonMap("type", "elec_adv"));
        again.a(a_2.REQUEST_NETWORK_FAILED_READ_CACHE);
        // The same URL and body in the same mode get the earlier good answer as data, even though
        // the connection fails.
        assertEquals(good, run(again)[0]);

        // another body has no cached answer; without the mode the failure comes through
        AuthRequest<String> other = new AuthRequest<>(dicts, q.POST, String.class);
        other.setJsonBody(Collections.singletonMap("type", "engineer_skill_code"));
        other.a(a_2.REQUEST_NETWORK_FAILED_READ_CACHE);
        // A different body has no stored answer, so even in this mode the failure code -1 comes
        // through.
        assertEquals("-1", run(other)[1]);
        AuthRequest<String> plain = new AuthRequest<>(dicts, q.POST, String.class);
        plain.setJsonBody(Collections.singletonMap("type", "elec_adv"));
        // Without the mode, the failure comes through even for a body that has a stored answer, so
        // the cache is read only in that mode.
        assertEquals("-1", run(plain)[1]);
    }

    @Test
    public void dateUtilsReadsBackendTimes() {
        Calendar c = Calendar.getInstance();
        // clear() also zeroes the milliseconds, so the expected value is that exact second in the
        // default time zone.
        c.clear();
        c.set(2024, Calendar.JUNE, 5, 8, 7, 9);
        assertEquals(c.getTimeInMillis(), DateUtils.toMillis("2024-06-05 08:07:09"));
        // format keeps month, day, hours and minutes and drops the year and the seconds.
        assertEquals("06-05 08:07", DateUtils.format("2024-06-05 08:07:09"));
        assertEquals(DateUtils.dayOf("2024-06-05 00:00:00"), DateUtils.dayOf("2024-06-05 23:59:59"));
        assertNotEquals(DateUtils.dayOf("2024-06-05 23:59:59"), DateUtils.dayOf("2024-06-06 00:00:00"));
        // dayOf is equal across one calendar day, differs across midnight, and differs for the
        // same date in another year, so the year is part of it.
        assertNotEquals(DateUtils.dayOf("2023-06-05 10:00:00"), DateUtils.dayOf("2024-06-05 10:00:00"));

        String now = DateUtils.now();
        assertTrue(now, now.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // now() parses back through toMillis to within 5 seconds of the system clock.
        assertTrue(Math.abs(System.currentTimeMillis() - DateUtils.toMillis(now)) < 5000);

        for (String bad : new String[]{null, "", "2024/06/05 08:07:09"}) {
            // null, empty and slash-separated inputs give 0 and "" instead of throwing.
            assertEquals(0, DateUtils.toMillis(bad));
            assertEquals("", DateUtils.format(bad));
        }
    }

    private static TextView textView(View view, String text) {
        // A depth-first search for a TextView whose text matches exactly. It returns the first
        // match in child order, or null if there is none.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void optionPickerHandsOnTheConfirmedOption() {
        // A plain Activity is enough to host the picker's dialog.
        Activity activity = Robolectric.setupActivity(Activity.class);
        List<String> picked = new ArrayList<>();
        OptionPicker picker = new OptionPicker(activity, Arrays.asList("全部", "空调", "冰箱"));
        picker.setOnItemSelectedListener((index, item) -> picked.add(index + ":" + item));

        picker.show(); // confirm at once: the first option
        Dialog dialog = ShadowDialog.getLatestDialog();
        // No option was tapped, so confirming hands on index 0 and closes the dialog.
        textView(dialog.getWindow().getDecorView(), "确定").performClick();
        assertFalse(dialog.isShowing());

        picker.show(); // cancel: nothing
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        textView(root, "冰箱").performClick();
        // A tap followed by cancel hands on nothing, so the list still holds only the first pick.
        textView(root, "取消").performClick();

        picker.show(); // pick, change the mind, confirm
        root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        textView(root, "冰箱").performClick();
        textView(root, "空调").performClick();
        textView(root, "确定").performClick();
        // Only confirmed choices arrive, each with its index in the list given to the picker, and
        // the later tap replaces the earlier one.
        assertEquals(Arrays.asList("0:全部", "1:空调"), picked);
    }

    /** An NV21 preview frame of width x height whose Y plane shows matrix (or plain white) in the middle. */
    private static byte[] frame(BitMatrix matrix, int width, int height) {
        // NV21 is a full-size Y plane followed by interleaved chroma at a quarter of the
        // resolution, two bytes per sample. For 320 by 240 that makes 76800 + 38400 = 115200
        // bytes.
        byte[] yuv = new byte[width * height * 3 / 2];
        // Filling with 255 makes the Y plane white. The matrix writes only into the Y plane, never
        // into the chroma bytes.
        Arrays.fill(yuv, (byte) 255);
        if (matrix != null) {
            // The matrix is centred: a 200 by 200 code in a 320 by 240 frame starts at left 60,
            // top 20.
            int left = (width - matrix.getWidth()) / 2, top = (height - matrix.getHeight()) / 2;
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    // Set modules become Y = 0 (black) and the rest stay 255 (white).
                    yuv[(top + y) * width + left + x] = matrix.get(x, y) ? 0 : (byte) 255;
                }
            }
        }
        return yuv;
    }

    @Test
    public void qrScanDecodesPreviewFrames() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(320, 240);
        // The preview size is set to match the frames built below, 320 by 240.
        camera.setParameters(parameters);

        QRScanActivity blank = Robolectric.setupActivity(QRScanActivity.class);
        blank.onPreviewFrame(frame(null, 320, 240), camera);
        // A blank frame holds no code, so the activity keeps scanning and does not finish.
        assertFalse(blank.isFinishing());

        QRScanActivity scan = Robolectric.setupActivity(QRScanActivity.class);
        scan.onPreviewFrame(frame(new QRCodeWriter().encode("501", BarcodeFormat.QR_CODE, 200, 200), 320, 240), camera);
        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        Intent result = shadowOf(scan).getResultIntent();
        assertEquals(1, result.getIntExtra("result_type", 0));
        // A decoded frame finishes with RESULT_OK, result_type 1 and the code's text.
        assertEquals("501", result.getStringExtra("result_string"));

        // finder patterns intact, data modules scrambled: seen but unreadable
        BitMatrix damaged = new QRCodeWriter().encode("501", BarcodeFormat.QR_CODE, 200, 200);
        // Seed 7 fixes which pixels flip, so the damaged code, and the outcome, are the same on
        // every run.
        Random random = new Random(7);
        // The flipped region covers pixels 80 to 129 on both axes, the middle of the 200-pixel
        // code.
        for (int y = 80; y < 130; y++) {
            for (int x = 80; x < 130; x++) {
                if (random.nextBoolean()) {
                    damaged.flip(x, y);
                }
            }
        }
        QRScanActivity bad = Robolectric.setupActivity(QRScanActivity.class);
        bad.onPreviewFrame(frame(damaged, 320, 240), camera);
        assertTrue(bad.isFinishing());
        // A code that is found but cannot be read still finishes the scanner, with result_type 2
        // instead of 1.
        assertEquals(2, shadowOf(bad).getResultIntent().getIntExtra("result_type", 0));
    }

    @Test
    public void cryptoUtilRoundTripsAndRejectsBadInput() throws Exception {
        // MD5 of "abc" as lowercase hex, a fixed reference value.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", CryptoUtil.md5("abc", "utf8"));
        String secret = CryptoUtil.aesEncrypt("工单 1002", "key-1");
        assertNotEquals("工单 1002", secret);
        // The same text and key give the same ciphertext, so encrypted values can be compared
        // directly.
        assertEquals(secret, CryptoUtil.aesEncrypt("工单 1002", "key-1"));
        assertEquals("工单 1002", CryptoUtil.aesDecrypt(secret, "key-1"));

        assertNull(CryptoUtil.aesDecrypt(secret, "key-2"));
        assertNull(CryptoUtil.aesDecrypt("not*base64!", "key-1"));
        // A wrong key, input that is not base64, and a truncated ciphertext all give null instead
        // of throwing.
        assertNull(CryptoUtil.aesDecrypt(secret.substring(0, 8), "key-1"));
        try {
            // Null text is not turned into null. It throws NullPointerException, unlike the
            // decrypt failures above.
            CryptoUtil.aesEncrypt(null, "key-1");
            fail("null text encrypted");
        } catch (NullPointerException expected) {
            // no text to encrypt
        }
    }

    private static String png(int width, int height) throws Exception {
        File file = File.createTempFile("photo", ".png", RuntimeEnvironment.getApplication().getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The bitmap is a blank ARGB_8888 image, and only its size matters to the tests. The
            // path returned is that of the PNG in the cache directory.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void bitmapUtilScalesDownAndEncodes() throws Exception {
        Bitmap wide = BitmapUtil.decodeSampledBitmap(png(1920, 1080));
        assertEquals(480, wide.getWidth());
        // 1920 by 1080 comes back at a quarter of its size, 480 by 270.
        assertEquals(270, wide.getHeight());
        Bitmap tall = BitmapUtil.decodeSampledBitmap(png(1080, 2400));
        assertEquals(360, tall.getWidth());
        // 1080 by 2400 comes back divided by 3, 360 by 800, so the factor is not limited to powers
        // of two.
        assertEquals(800, tall.getHeight());
        Bitmap small = BitmapUtil.decodeSampledBitmap(png(300, 200));
        // 300 by 200 is returned at full size.
        assertEquals(300, small.getWidth());

        String uri = BitmapUtil.toBase64DataUri(png(640, 480));
        // The prefix names JPEG even though the source file is a PNG.
        assertTrue(uri.startsWith("data:image/jpeg;base64,"));
        assertTrue(Base64.decode(uri.substring(uri.indexOf(',') + 1), Base64.DEFAULT).length > 0);
    }

    @Test
    public void rollingTextFittingAtNoSizeIsLaidOutAtTheSmallestReportedOne() {
        TextPaint paint = new TextPaint();
        VerticalRollingTextView.LayoutResult r = new SearchLayoutStrategy().layout(10, 20, 1, 20, 300, 1, paint,
                1, "工单系统升级通知", TextUtils.TruncateAt.END);
        // When the text fits at no size in the searched range, the result reports the smallest
        // size, 10.
        assertEquals(10f, r.textSize, 0);
        // The returned layout's paint also carries size 10, so the size drawn and the size
        // reported agree.
        assertEquals(10f, r.layout.getPaint().getTextSize(), 0);
    }

    @Test
    public void preferenceStoreKeepsValuesWithDefaults() {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceStore store = new PreferenceStore();
        assertEquals("", store.getString(context, "token"));
        // Missing keys give "" for strings and 0 for longs, not null.
        assertEquals(0L, store.getLong(context, "lastCheck"));

        store.put(context, "token", "abc");
        store.put(context, "lastCheck", 1717550000000L);
        store.put(context, "read", new HashSet<>(Arrays.asList("601", "602")));
        assertEquals("abc", store.getString(context, "token"));
        assertEquals(1717550000000L, store.getLong(context, "lastCheck"));
        // The default store writes to the "user_info" preferences in private mode, and the string
        // set comes back equal.
        Map<String, ?> all = context.getSharedPreferences("user_info", Context.MODE_PRIVATE).getAll();
        assertEquals(new HashSet<>(Arrays.asList("601", "602")), all.get("read"));

        // A store built with another name reads separate preferences, so the token saved above is
        // not visible there.
        assertEquals("", new PreferenceStore("other").getString(context, "token"));
    }
}
