/*
 * Shows repair bills of one status group as a paged list, eight per page. The type given to
 * newInstance chooses the status codes sent in every request body. Refresh and load-more callbacks
 * adjust pageNo and allLoaded and then call loadRepairs, and onRepairLoaded replaces or appends to
 * repairs. acceptRepair posts "repair_start", which makes every registered RepairFragment start
 * its list over, while "repair_ing" reloads only type 1 fragments.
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
import com.valvatec.xtee.base.App;
import com.valvatec.xtee.bean.ServiceRepairBill;
import com.valvatec.xtee.bean.resp.CommonResp;
import com.valvatec.xtee.bean.resp.RepairBillResponse;
import com.valvatec.xtee.ui.adapter.RepairAdapter;
import com.valvatec.xtee.ui.activity.RepairListActivity;
import com.brirono.common.model.BusEvent;
import com.brirono.common.net.ApiResponse;
import com.brirono.common.net.AuthRequest;
import com.brirono.common.net.ResponseCallback;
import com.brirono.common.net.util.JsonUtil;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.i;
import com.scwang.smartrefresh.layout.c.e;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RepairFragment extends AppLoadFragment {

    private SmartRefreshLayout refreshLayout;
    private RepairAdapter adapter;
    private RecyclerView rv;
    /**
     * pageNo starts at 1 here, and repairType is filled from the "type" argument in initViews.
     */
    private int pageNo = 1, repairType;
    private boolean allLoaded;
    /**
     * Built once in initViews and reused as the body of every page request.
     */
    private Map<String, String[]> queryParams;
    private List<ServiceRepairBill> repairs;

    public static RepairFragment newInstance(int type) {
        RepairFragment fragment = new RepairFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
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
                RepairFragment.this.refreshLayout.c(false);
                allLoaded = false;
                pageNo = 1;
                loadRepairs();
            }

            @Override
            public void b(@NonNull i refreshLayout) {
                refreshLayout.d(1000);
                pageNo++;
                loadRepairs();
            }
        });
        rv = findView(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        repairType = getArguments().getInt("type");
        String[] statusList;
        // Type 1 asks for status codes "21" and "22", type 2 for "41", and any other value for
        // "13".
        if (repairType == 1) {
            statusList = new String[] {"21", "22"};
        } else if (repairType == 2) {
            statusList = new String[] {"41"};
        } else {
            statusList = new String[] {"13"};
        }
        queryParams = new HashMap<>();
        queryParams.put("repairBillStatusList", statusList);

        // The adapter gets this fragment and the type, and setBills later hands it the repairs
        // list by reference.
        adapter = new RepairAdapter(this, repairType);
        rv.setAdapter(adapter);
    }

    @Override
    public void initData() {
        // A fresh list replaces the old one, so a reload started from onBusMsg also drops rows the
        // adapter held before.
        repairs = new ArrayList<>();
        refreshLayout.h();
    }

    private void loadRepairs() {
        // Clearing allLoaded is required before a reload, since this returns immediately while it
        // is true.
        if (allLoaded) return;
        AuthRequest<RepairBillResponse> request = new AuthRequest<>("https://www.service-host.example/ws/xbs/a/u/repair/getRepairBillLists/", q.POST, RepairBillResponse.class);
        Map<String, String> pageParams = new HashMap<>();
        // Paging values are strings in this map, and orderBy asks the server to sort by
        // a.create_date.
        pageParams.put("pageSize", "8");
        pageParams.put("orderBy", "a.create_date");
        pageParams.put("pageNo", String.valueOf(pageNo));
        try {
            // On an encoding failure the exception is only printed and the request still goes out.
            request.setEncodedParams(URLEncoder.encode(JsonUtil.INSTANCE.toJson(pageParams), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        request.setJsonBody(queryParams);
        request(request, new ResponseCallback<ApiResponse<RepairBillResponse>>() {
            @Override
            public void onResult(ApiResponse<RepairBillResponse> response) {
                onRepairLoaded(response.getData());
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

    public void onRepairLoaded(RepairBillResponse response) {
        if (response == null) return;
        // The bills list is read through getPage(), and getPage() is called again at the end to
        // read the total count.
        List<ServiceRepairBill> serviceRepairBills = response.getPage().getList();
        if (pageNo == 1) {
            refreshLayout.g();
            // With no bills on the first page, the list is emptied and an inflated empty layout is
            // passed to the refresh layout; otherwise rv is passed back.
            if (serviceRepairBills == null) {
                repairs.clear();
                adapter.setBills(repairs);
                adapter.notifyDataSetChanged();
                View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.layout_empty, null);
               refreshLayout.a(emptyView);
            } else {
                refreshLayout.a(rv);
                repairs.clear();
                repairs.addAll(serviceRepairBills);
                adapter.setBills(repairs);
                adapter.notifyDataSetChanged();
            }
        } else {
            if (serviceRepairBills == null) {
                // A later page with no bills calls c(true), the same call the refresh callback
                // reverses with c(false).
                refreshLayout.c(true);
            } else {
                repairs.addAll(repairs.size(), serviceRepairBills);
                // For example, 16 rows plus 5 new ones gives a size of 21, so positions 16 to 20
                // are inserted.
                adapter.notifyItemRangeInserted(repairs.size() - serviceRepairBills.size(), serviceRepairBills.size());
            }
        }
        // With a total of 21 and eight per page, the flag stays false at 8 and 16 rows and becomes
        // true at 21.
        allLoaded = response.getPage().getCount() <= repairs.size();
    }

    /**
     * Sends the bill id, the current served-bill id and the accepting person's id, and reacts only
     * to a successful result.
     */
    public void acceptRepair(String repairId, String servedBillId, String acceptPersonId) {
        AuthRequest<CommonResp> request = new AuthRequest<>("https://www.service-host.example/ws/xbs/a/u/repair/engineerGetBill/actEngineerGetBill", q.POST, CommonResp.class);
        Map<String, Object> requestMap = new HashMap<>();
        requestMap.put("id", repairId);
        requestMap.put("currentServedBillId", servedBillId);
        requestMap.put("acceptPersonId", acceptPersonId);
        request.setJsonBody(requestMap);
        request(request, new ResponseCallback<ApiResponse<CommonResp>>() {
            @Override
            public void onResult(ApiResponse<CommonResp> r) {
                // Every registered RepairFragment, this one included, receives this event and
                // starts over. The application's locationReporter is then refreshed, and the host
                // activity, cast to RepairListActivity, moves its pager to index 1.
                EventBus.getDefault().post(new BusEvent("repair_start"));
                ((App) getActivity().getApplication()).locationReporter.refresh();
                ((RepairListActivity) getActivity()).viewPager.setCurrentItem(1);

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // EventBus rejects a second registration of the same subscriber, and onResume can run many
        // times.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void onBusMsg(BusEvent busEvent) {
        // allLoaded is cleared before initData so that the reload is not stopped by loadRepairs'
        // guard; "repair_ing" does this only when repairType is 1.
        if ("repair_start".equals(busEvent.getType())) {
            allLoaded = false;
            initData();
        } else if ("repair_ing".equals(busEvent.getType())) {
            if (repairType == 1) {
                allLoaded = false;
                initData();
            }
        }
    }
}
