/*
 * Lists repair bills from one of two queues, chosen by the "type" argument. Type 1 uses the
 * findListWaitRepair endpoint and showRepairBills; any other value uses findListWaitDispatch and
 * showBills. The refresh callbacks set pageIndex and reachedEnd and call loadTasks, which routes
 * to the matching fetch. Each fetch builds a GET request with pageIndex and 8 chained onto it and
 * merges the result into bills. The fragment stays registered on the EventBus from onResume to
 * onDestroyView, and a "repair_start" event restarts paging at page 1.
 */
package com.valvatec.xtee.ui.fragment.admin;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.c.a.q;
import com.valvatec.xtee.R;
import com.valvatec.xtee.bean.ServiceRepairBill;
import com.valvatec.xtee.bean.resp.RepairBillResponse;
import com.valvatec.xtee.ui.adapter.TaskAdapter;
import com.valvatec.xtee.ui.fragment.AppLoadFragment;
import com.brirono.common.model.BusEvent;
import com.brirono.common.net.ApiResponse;
import com.brirono.common.net.AuthRequest;
import com.brirono.common.net.ResponseCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.i;
import com.scwang.smartrefresh.layout.c.e;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TaskFragment extends AppLoadFragment {
    private SmartRefreshLayout refreshLayout;
    private TaskAdapter adapter;
    private RecyclerView rv;
    private List<ServiceRepairBill> bills;
    private int taskType; // 1：待维修，其他：待派单
    private int pageIndex = 1;
    /**
     * Set by the show methods once no more pages are expected; loadTasks then returns early until
     * a refresh or a bus event clears it.
     */
    private boolean reachedEnd;

    public static TaskFragment newInstance(int type) {
        TaskFragment fragment = new TaskFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        refreshLayout = findView(R.id.srl);
        refreshLayout.a(new e() {
            @Override
            public void a(@NonNull i refreshLayout) {
                refreshLayout.e(1500);
                TaskFragment.this.refreshLayout.c(false);
                // Resetting here lets a refresh run after the end was reached and makes the show
                // methods replace bills rather than append to it.
                reachedEnd = false;
                pageIndex = 1;
                loadTasks();
            }

            @Override
            public void b(@NonNull i refreshLayout) {
                refreshLayout.d(1000);
                // Advanced before the fetch; only onFailure steps it back.
                pageIndex++;
                loadTasks();
            }
        });
        // taskType must be read before the adapter is built, because the adapter takes it as a
        // constructor argument.
        taskType = getArguments().getInt("type");
        rv = findView(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new TaskAdapter(this, taskType);
        rv.setAdapter(adapter);
    }

    @Override
    public void initData() {
        // Each call makes a new bills list, so a bus-triggered call drops the old list before the
        // refreshLayout call.
        bills = new ArrayList<>();
        refreshLayout.h();
    }

    private void loadTasks() {
        if (reachedEnd) {
            return;
        }
        if (taskType == 1) {
            fetchWaitRepair();
        } else {
            fetchWaitDispatch();
        }
    }

    private void fetchWaitDispatch() {
        AuthRequest<RepairBillResponse> request = new AuthRequest<>("https://www.backend.example/ws/xbs/a/u/repair/findListWaitDispatch/", q.GET, RepairBillResponse.class);
        request.a(pageIndex).a(8);
        request(request, new ResponseCallback<ApiResponse<RepairBillResponse>>() {
            @Override
            public void onResult(ApiResponse<RepairBillResponse> response) {
                showBills(response.getData());
            }

            @Override
            public void onFailure(String code, String message) {
                // the failed page is asked for again by the next load-more
                if (pageIndex > 1) {
                    pageIndex--;
                }
            }
        });
    }

    private void fetchWaitRepair() {
        AuthRequest<RepairBillResponse> request = new AuthRequest<>("https://www.backend.example/ws/xbs/a/u/repair/findListWaitRepair/", q.GET, RepairBillResponse.class);
        request.a(pageIndex).a(8);
        request(request, new ResponseCallback<ApiResponse<RepairBillResponse>>() {
            @Override
            public void onResult(ApiResponse<RepairBillResponse> response) {
                showRepairBills(response.getData());

            }

            @Override
            public void onFailure(String code, String message) {
                // the failed page is asked for again by the next load-more
                if (pageIndex > 1) {
                    pageIndex--;
                }
            }
        });
    }

    private void showBills(RepairBillResponse response) {
        if (response == null) {
            return;
        }
        // getPage is used without a null check, here and again for the count below.
        List<ServiceRepairBill> list = response.getPage().getList();
        if (pageIndex == 1) {
            refreshLayout.g();
            if (list == null) {
                bills.clear();
                adapter.setBills(bills);
                adapter.notifyDataSetChanged();
                View empty = LayoutInflater.from(getContext()).inflate(R.layout.layout_empty, null);
                refreshLayout.a(empty);
            } else {
                refreshLayout.a(rv);
                bills.clear();
                bills.addAll(list);
                adapter.setBills(bills);
                adapter.notifyDataSetChanged();
            }
        } else {
            if (list == null) {
                refreshLayout.c(true);
            } else {
                bills.addAll(bills.size(), list);
                adapter.notifyItemRangeInserted(bills.size() - list.size(), list.size());
            }
        }
        // With a count of 20, paging goes on while 16 bills are held and ends once 20 are.
        reachedEnd = response.getPage().getCount() <= bills.size();
    }

    private void showRepairBills(RepairBillResponse response) {
        if (response == null) {
            return;
        }
        List<ServiceRepairBill> list = response.getPage().getList();
        // On page 1, a null list ends paging at once and clears the rows; unlike showBills, the
        // adapter is not handed the list again and no empty layout is set.
        if (pageIndex == 1) {
            refreshLayout.g();
            if (list == null) {
                reachedEnd = true;
                bills.clear();
                adapter.notifyDataSetChanged();
            } else {
                bills.clear();
                bills.addAll(list);
                adapter.setBills(bills);
                adapter.notifyDataSetChanged();
            }
        } else {
            if (list == null) {
                reachedEnd = true;
                refreshLayout.c(true);
            } else {
                bills.addAll(bills.size(), list);
                adapter.notifyItemRangeInserted(bills.size() - list.size(), list.size());
                // This end test uses integer division by 8 instead of the held size. A count of 20
                // gives 2, so page 2 keeps paging (2 <= 1 is false) and page 3 ends it (2 <= 2).
                // Page 1 never reaches this test.
                if (response.getPage().getCount() / 8 <= pageIndex - 1) {
                    reachedEnd = true;
                    refreshLayout.c(true);
                } else {
                    reachedEnd = false;
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_srl_rv;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The isRegistered guard keeps repeated resumes from registering this subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        // Unregistering before super.onDestroyView keeps bus events from reaching this fragment
        // after its views are gone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    @Subscribe
    public void onBusMsg(BusEvent msg) {
        // Other event types are ignored; "repair_start" resets paging, and initData rebuilds the
        // list and calls refreshLayout.h again.
        if ("repair_start".equals(msg.getType())) {
            pageIndex = 1;
            reachedEnd = false;
            initData();
        }
    }
}
