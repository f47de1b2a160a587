/*
 * Shows one category of messages as a paged list, ten per page, requested from the server for
 * AppConfig.messageUserId. The category comes from newInstance's arguments and is read both for
 * the adapter in initViews and into msgType in initData. The refresh listener's first callback
 * resets pageNo to 1 and clears allLoaded, and its second advances pageNo; both then call
 * loadMessages. Its response goes to onMsgLoaded, which replaces or appends to messageLogs and
 * recomputes allLoaded from the server's total. markRead is public and separate from paging.
 */
package com.valvatec.xtee.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.c.a.q;
import com.valvatec.xtee.R;
import com.valvatec.xtee.bean.MessageBody;
import com.valvatec.xtee.bean.MessageLog;
import com.valvatec.xtee.bean.Msg;
import com.valvatec.xtee.bean.resp.CommonResp;
import com.valvatec.xtee.ui.adapter.MessageAdapter;
import com.brirono.common.net.ApiResponse;
import com.brirono.common.net.AppConfig;
import com.brirono.common.net.AuthRequest;
import com.brirono.common.net.RequestManager;
import com.brirono.common.net.ResponseCallback;
import com.brirono.common.net.util.JsonUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.i;
import com.scwang.smartrefresh.layout.c.e;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MsgFragment extends AppLoadFragment {

    private String msgType;
    private SmartRefreshLayout refreshLayout;
    /**
     * Starts at 0 and is set to 1 by the listener's first callback before any page is requested.
     */
    private int pageNo;
    /**
     * Set once the list holds at least the server's total count, and it blocks further requests
     * until a reload clears it.
     */
    private boolean allLoaded;
    /**
     * Created in initData and handed to the adapter by reference, so appends made here appear once
     * the adapter is notified.
     */
    private List<MessageLog> messageLogs;
    private MessageAdapter adapter;
    private RecyclerView rv;

    public static MsgFragment newInstance(String msgType) {
        MsgFragment fragment = new MsgFragment();
        Bundle args = new Bundle();
        args.putString("msgType", msgType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_srl_rv;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        refreshLayout = findView(R.id.srl);
        refreshLayout.a(new e() {
            @Override
            public void a(@NonNull i refreshLayout) {
                refreshLayout.e(1500);
                MsgFragment.this.refreshLayout.c(false);
                // Clearing allLoaded is required here, since loadMessages returns immediately
                // while it is true.
                allLoaded = false;
                pageNo = 1;
                loadMessages();
            }

            @Override
            public void b(@NonNull i refreshLayout) {
                refreshLayout.d(1000);
                pageNo++;
                loadMessages();
            }
        });
        rv = findView(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets this fragment and the category, with "1" as the fallback when no
        // category was passed.
        adapter = new MessageAdapter(this, getArguments().getString("msgType", "1"));
        rv.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        msgType = getArguments().getString("msgType", "1");
        messageLogs = new ArrayList<>();
        refreshLayout.h();
    }

    private void loadMessages() {
        if (allLoaded) return;
        AuthRequest<Msg> request = new AuthRequest<>("https://www.service-host.example/ws/xbs/a/u/sysMsg/getMsgInfoByTypeAndUserId/", q.POST, Msg.class);
        Map<String, Object> pageMap = new HashMap<>();
        // Paging values travel as URL-encoded JSON parameters, separate from the JSON body that
        // carries the user and category.
        pageMap.put("pageNo", pageNo);
        pageMap.put("pageSize", 10);
        try {
            // If UTF-8 encoding throws, the exception is only printed and the request still goes
            // out.
            request.setEncodedParams(URLEncoder.encode(JsonUtil.INSTANCE.toJson(pageMap), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Map<String, String> messageMap = new HashMap<>();
        messageMap.put("messageClassificationCode", msgType);
        // The category appears twice in the body: directly and under messageClassificationCode in
        // the map.
        request.setJsonBody(new MessageBody(AppConfig.messageUserId, msgType, messageMap));
        request(request, new ResponseCallback<ApiResponse<Msg>>() {
            @Override
            public void onResult(ApiResponse<Msg> response) {
                // A null data object makes onMsgLoaded return at once, leaving pageNo and the list
                // untouched.
                onMsgLoaded(response.getData());

            }

            @Override
            public void onFailure(String code, String message) {
                // the failed page is asked for again by the next load-more
                if (pageNo > 1) {
                    pageNo--;
                }
            }
        });
    }

    public void onMsgLoaded(Msg msg) {
        if (msg == null) return;
        List<MessageLog> logs = msg.getMessageLogs();
        // Page 1 replaces the whole list, and later pages append to it.
        if (pageNo == 1) {
            refreshLayout.g();
            // With no logs on the first page, the list is emptied and an inflated empty layout is
            // passed to the refresh layout; otherwise rv is passed back.
            if (logs == null) {
                messageLogs.clear();
                adapter.setLogs(messageLogs);
                adapter.notifyDataSetChanged();
                View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.layout_empty, null);
                refreshLayout.a(emptyView);
            } else {
                refreshLayout.a(rv);
                messageLogs.clear();
                messageLogs.addAll(logs);
                adapter.setLogs(messageLogs);
                adapter.notifyDataSetChanged();
            }
        } else {
            if (logs == null) {
                // A later page with no logs calls c(true), the same call the refresh callback
                // reverses with c(false).
                refreshLayout.c(true);
            } else {
                messageLogs.addAll(messageLogs.size(), logs);
                // Insertion starts at the old size. For example, with 20 items and 3 new ones, the
                // size becomes 23 and positions 20 to 22 are inserted.
                adapter.notifyItemRangeInserted(messageLogs.size() - logs.size(), logs.size());
            }
        }
        // With a server count of 23 and pages of ten, the flag stays false after 20 items and
        // becomes true once page 3 brings the list to 23.
        allLoaded = msg.getMessageCount() <= messageLogs.size();
    }

    public void markRead(long messageId) {
        AuthRequest<CommonResp> request = new AuthRequest<>("https://www.service-host.example/ws/xbs/a/u/sysMsg/updateMsgStatusByUserId", q.POST, CommonResp.class);
        Map<String, Object> map = new HashMap<>();
        map.put("messageUserId", AppConfig.messageUserId);
        map.put("messageId", messageId);
        request.setJsonBody(map);
        // The reply is ignored, so no local state changes whether or not marking as read succeeds.
        RequestManager.getInstance().execute(12, request, new ResponseCallback<ApiResponse<CommonResp>>() {
            @Override
            public void onResult(ApiResponse<CommonResp> response) {
            }
        });
    }

}
