/*
 * Lists all meetings page by page inside a SmartRefreshLayout over a RecyclerView and
 * MeetingAdapter. The layout's listener either resets page to 1 or advances it, then calls
 * loadMeetings, which requests the current page. onMeetingsLoaded replaces the list on page 1 and
 * appends to it on later pages. These steps share page, meetings and noMoreData, and noMoreData
 * stops requests once the items held reach the server's total count.
 */
package com.valvatec.xtee.ui.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.c.a.q;
import com.valvatec.xtee.R;
import com.valvatec.xtee.bean.ServiceMeetting;
import com.valvatec.xtee.bean.ServiceMeettingResponse;
import com.valvatec.xtee.bean.resp.MeetingsResp;
import com.valvatec.xtee.ui.adapter.MeetingAdapter;
import com.brirono.common.net.ApiResponse;
import com.brirono.common.net.AuthRequest;
import com.brirono.common.net.ResponseCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.i;
import com.scwang.smartrefresh.layout.c.e;

import java.util.ArrayList;
import java.util.List;

public class MeetingsActivity extends AppBaseActivity {
    private SmartRefreshLayout refreshLayout;
    private MeetingAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Created in initData. onMeetingsLoaded clears and fills it, so no response may be handled
     * before initData runs.
     */
    private List<ServiceMeetting> meetings;
    /**
     * 1-based number of the page last requested.
     */
    private int page = 1;
    private boolean noMoreData;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_srl;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setSupportActionBar(findViewById(R.id.toolbar));
        findViewById(R.id.tv_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_center)).setText("全部会议");

        refreshLayout = findViewById(R.id.srl);
        refreshLayout.a(new e() {
            @Override
            public void a(@NonNull i refreshLayout) {
                refreshLayout.e(1500);
                MeetingsActivity.this.refreshLayout.c(false);
                // Clearing noMoreData here means page 1 is always requested again, even after the
                // end was reached.
                noMoreData = false;
                page = 1;
                loadMeetings();

            }

            @Override
            public void b(@NonNull i refreshLayout) {
                refreshLayout.d(1000);
                // page advances before the request is sent; if that request fails, onFailure steps
                // it back.
                page++;
                loadMeetings();

            }
        });

        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new MeetingAdapter(this);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_left) {
            finish();
        }
    }

    @Override
    protected void initData() {
        meetings = new ArrayList<>();
        refreshLayout.h();
    }

    private void loadMeetings() {
        if (noMoreData) {
            return;
        }

        AuthRequest<MeetingsResp> req = new AuthRequest<>("https://www.backend.example/ws/xbs/a/u/meetting/findListMeetting/", q.GET, MeetingsResp.class);
        req.a(page).a(10);
        sendRequest(req, new ResponseCallback<ApiResponse<MeetingsResp>>() {
            @Override
            public void onResult(ApiResponse<MeetingsResp> apiResponse) {
                MeetingsResp data = apiResponse.getData();
                if (data == null) {
                    return;
                }
                onMeetingsLoaded(data.getPage());
            }

            @Override
            public void onFailure(String code, String message) {
                // the failed page is asked for again by the next load-more
                if (page > 1) {
                    page--;
                }
            }
        });

    }

    public void onMeetingsLoaded(ServiceMeettingResponse response) {
        if (response == null) {
            return;
        }
        List<ServiceMeetting> list = response.getList();
        // Page 1 replaces the whole list. A null list empties it and passes an inflated empty
        // layout to refreshLayout; a non-null list passes the RecyclerView back and fills the list
        // with the new items.
        if (page == 1) {
            refreshLayout.g();

            if (list == null) {
                meetings.clear();
                adapter.setMeetings(meetings);
                adapter.notifyDataSetChanged();
                View empty = LayoutInflater.from(this).inflate(R.layout.layout_empty, null);
                refreshLayout.a(empty);
            } else {
                refreshLayout.a(recyclerView);
                meetings.clear();
                meetings.addAll(list);

                adapter.setMeetings(meetings);
                adapter.notifyDataSetChanged();
            }
        } else {
            if (list == null) {
                //no more data
                refreshLayout.c(true);
            } else {
                // Later pages append at the end, and the inserted range starts at the old size.
                // For example, 10 held plus 10 new gives notifyItemRangeInserted(10, 10).
                meetings.addAll(meetings.size(), list);
                adapter.notifyItemRangeInserted(meetings.size() - list.size(), list.size());
            }
        }
        // The end counts as reached once the server's total is no more than what is held. For
        // example, a count of 23 after pages of 10, 10 and 3 gives 23 <= 23, which blocks further
        // loads until a reset.
        noMoreData = response.getCount() <= meetings.size();

    }
}
