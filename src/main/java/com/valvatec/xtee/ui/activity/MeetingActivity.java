/*
 * Shows one meeting passed in the launching Intent under MEETING: its name, a status worked out
 * from the start time, the host, a formatted time and the place, followed by the people who signed
 * in. initViews binds the view fields, and initData fills them and starts the network calls, so
 * initData relies on those fields being set. The signed-in list arrives through a nested request
 * and goes to MeetingPersonAdapter together with the start time in milliseconds.
 */
package com.valvatec.xtee.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.c.a.q;
import com.valvatec.xtee.R;
import com.valvatec.xtee.bean.MeetingPerson;
import com.valvatec.xtee.bean.ServiceMeetting;
import com.valvatec.xtee.bean.resp.MeetingPersonResp;
import com.valvatec.xtee.bean.resp.MeetingsResp;
import com.valvatec.xtee.ui.adapter.MeetingPersonAdapter;
import com.brirono.common.DateUtils;
import com.brirono.common.net.ApiResponse;
import com.brirono.common.net.AuthRequest;
import com.brirono.common.net.ResponseCallback;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MeetingActivity extends AppBaseActivity {
    private TextView titleView;
    private TextView statusView;
    private TextView hostView;
    private TextView timeView;
    private TextView siteView;
    private TextView personCountView;
    private MeetingPersonAdapter personAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_meeting;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setSupportActionBar(findViewById(R.id.toolbar));
        findViewById(R.id.tv_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_center)).setText("会议");
        titleView = findViewById(R.id.tv_title);
        statusView = findViewById(R.id.tv_status);
        hostView = findViewById(R.id.tv_master);
        timeView = findViewById(R.id.tv_time);
        siteView = findViewById(R.id.tv_site);
        personCountView = findViewById(R.id.tv_person_count);

        RecyclerView recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        personAdapter = new MeetingPersonAdapter(this);
        recyclerView.setAdapter(personAdapter);
    }

    @Override
    protected void initData() {
        ServiceMeetting meeting = (ServiceMeetting) getIntent().getSerializableExtra("MEETING");
        // Without a meeting extra, the screen stays blank and no request is sent.
        if (meeting == null) {
            return;
        }
        titleView.setText(meeting.getName());

        String start = meeting.getStartDate();
        long now = System.currentTimeMillis();
        long startTime = DateUtils.toMillis(start);

        // There are three cases. Before the start time the meeting is not started. At or after it,
        // the meeting is in progress if DateUtils.dayOf gives the same value for the start and for
        // now; otherwise it has ended. Only the start is compared, so a meeting that began earlier
        // today counts as in progress for the rest of that day.
        if (now < startTime) {
            statusView.setText("未开始");
            statusView.setTextColor(getResources().getColor(R.color.colorPrimary));
        } else if (DateUtils.dayOf(start) == DateUtils.dayOf(DateUtils.now())) {
            statusView.setText("进行中");
            statusView.setTextColor(getResources().getColor(R.color.color6));
        } else {
            statusView.setText("已结束");
            statusView.setTextColor(getResources().getColor(R.color.color9));
        }

        hostView.setText(String.format("主持人：%s", meeting.getHost()));
        // If the start string does not parse, formatDisplayTime returns an empty string and the
        // label shows only its prefix.
        timeView.setText(String.format("时间：%s", formatDisplayTime(start)));
        siteView.setText(String.format("地点：%s", meeting.getAddress()));

        AuthRequest<MeetingsResp> req = new AuthRequest<>("https://www.backend.example/ws/xbs/a/u/meetting/findListSignUser/", q.GET, MeetingsResp.class);
        req.setJsonBody(meeting.getId());
        sendRequest(req, new ResponseCallback<ApiResponse<MeetingsResp>>() {
            @Override
            public void onResult(ApiResponse<MeetingsResp> apiResponse) {
                AuthRequest<MeetingPersonResp> personsRequest = new AuthRequest<>("https://www.backend.example/ws/xbs/a/u/meetting/findListSignUser/", q.GET, MeetingPersonResp.class);
                personsRequest.setJsonBody(meeting.getId());
                sendRequest(personsRequest, new ResponseCallback<ApiResponse<MeetingPersonResp>>() {
                    @Override
                    public void onResult(ApiResponse<MeetingPersonResp> personsResponse) {
                        MeetingPersonResp data = personsResponse.getData();
                        // A missing data object or list leaves the count and the list as they
                        // were, rather than showing zero.
                        if (data == null) {
                            return;
                        }
                        List<MeetingPerson> list = data.getList();
                        if (list == null) {
                            return;
                        }
                        // The count shown is the number of entries returned, not a separate total
                        // from the server.
                        personCountView.setText(String.format("实到人数%s人", list.size()));
                        personAdapter.setMeetingPersons(startTime, list);
                    }
                });
            }
        });


    }

    /**
     * Converts a string in yyyy-MM-dd HH:mm:ss form into year, month, day, hour and minute with
     * Chinese unit characters, dropping the seconds. Input that does not match the pattern is
     * logged and yields an empty string.
     */
    public String formatDisplayTime(@NonNull String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        try {
            Date date = format.parse(time);
            return new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.CHINA).format(date);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return "";
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_left) {
            finish();
        }
    }
}
