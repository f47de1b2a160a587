/*
 * Lists notices page by page in a SmartRefreshLayout over a RecyclerView and NoticesAdapter. The
 * layout listener resets or advances page and calls loadNotices. onNoticesLoaded then replaces or
 * extends notices, and noMoreData, set from the server's count, stops further requests until a
 * reset. The list and its count are read from the response's page object.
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
import com.valvatec.xtee.bean.ServiceAffiche;
import com.valvatec.xtee.bean.resp.ServiceAfficheResponse;
import com.valvatec.xtee.ui.adapter.NoticesAdapter;
import com.brirono.common.net.ApiResponse;
import com.brirono.common.net.AuthRequest;
import com.brirono.common.net.ResponseCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.i;
import com.scwang.smartrefresh.layout.c.e;

import java.util.ArrayList;
import java.util.List;

public class NoticesActivity extends AppBaseActivity {
    private SmartRefreshLayout refreshLayout;
    private NoticesAdapter adapter;
    private RecyclerView recyclerView;

    /**
     * Created in initData. It must exist before any response arrives, because onNoticesLoaded
     * clears and fills it.
     */
    private List<ServiceAffiche> notices;
    private int page = 1;
    private boolean noMoreData;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notice_list;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setSupportActionBar(findViewById(R.id.toolbar));
        findViewById(R.id.tv_left).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_center)).setText("公告列表");

        refreshLayout = findViewById(R.id.srl);
        refreshLayout.a(new e() {
            @Override
            public void a(@NonNull i refreshLayout) {
                refreshLayout.e(1500);
                NoticesActivity.this.refreshLayout.c(false);
                // A reset clears noMoreData, so page 1 is requested again even after the end was
                // reached.
                noMoreData = false;
                page = 1;
                loadNotices();

            }

            @Override
            public void b(@NonNull i refreshLayout) {
                refreshLayout.d(1000);
                // page advances before the request is sent; if that request fails, onFailure steps
                // it back.
                page++;
                loadNotices();

            }
        });

        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new NoticesAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        notices = new ArrayList<>();
        refreshLayout.h();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_left) {
            finish();
        }
    }

    private void loadNotices() {
        // Once the end is reached, no request is sent until a reset clears the flag.
        if (noMoreData) {
            return;
        }

        AuthRequest<ServiceAfficheResponse> req = new AuthRequest<>("https://www.backend.example/ws/xbs/a/u/affiche/findListAffiche/", q.GET, ServiceAfficheResponse.class);
        req.a(page).a(8);

        sendRequest(req, new ResponseCallback<ApiResponse<ServiceAfficheResponse>>() {
            @Override
            public void onResult(ApiResponse<ServiceAfficheResponse> apiResponse) {
                // The data object goes straight to onNoticesLoaded, which treats null as nothing
                // to do.
                onNoticesLoaded(apiResponse.getData());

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

    private void onNoticesLoaded(ServiceAfficheResponse response) {
        if (response == null) {
            return;
        }
        List<ServiceAffiche> list = response.getPage().getList();
        // Page 1 replaces the whole list. A null list empties it and hands an inflated empty
        // layout to refreshLayout; a non-null list hands the RecyclerView back and loads the
        // items.
        if (page == 1) {
            refreshLayout.g();

            if (list == null) {
                notices.clear();
                adapter.setAffiches(notices);
                adapter.notifyDataSetChanged();
                View empty = LayoutInflater.from(this).inflate(R.layout.layout_empty, null);
                refreshLayout.a(empty);
            } else {
                refreshLayout.a(recyclerView);
                notices.clear();
                notices.addAll(list);

                adapter.setAffiches(notices);
                adapter.notifyDataSetChanged();
            }
        } else {
            if (list == null) {
                //no more data
                refreshLayout.c(true);
            } else {
                // Later pages append at the end and notify only the new range. For example, 8 held
                // plus 8 returned gives notifyItemRangeInserted(8, 8).
                notices.addAll(notices.size(), list);
                adapter.notifyItemRangeInserted(notices.size() - list.size(), list.size());
            }
        }
        // More data is expected only while the server count exceeds the items held. For example, a
        // count of 20 after pages of 8, 8 and 4 makes 20 > 20 false, so noMoreData becomes true.
        if (response.getPage().getCount() > notices.size()) {
            noMoreData = false;
        } else {
            noMoreData = true;
        }
    }
}
