/*
 * Home screen that shows a banner, a rolling notice strip and a paged list of bills in one
 * RecyclerView. initData loads banners, notices and bills. Of the two callbacks given to
 * refreshLayout, one returns to page 1 and reloads all three, and the other fetches the next page
 * of bills. AppConfig.userType picks the list: type "5" gets wait-dispatch bills in a
 * RepairTaskAdapter, and every other type gets repair bills in a HomeRepairAdapter. pageNo,
 * noMoreData and the adapters are shared by the loaders, the show methods and the EventBus
 * handler.
 */
package com.valvatec.xtee.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.c.a.g.a_2;
import com.c.a.q;
import com.valvatec.xtee.R;
import com.valvatec.xtee.base.App;
import com.valvatec.xtee.bean.Dict;
import com.valvatec.xtee.bean.DictListResp;
import com.valvatec.xtee.bean.PageServiceAffiche;
import com.valvatec.xtee.bean.ServiceAffiche;
import com.valvatec.xtee.bean.ServiceRepairBill;
import com.valvatec.xtee.bean.resp.CommonResp;
import com.valvatec.xtee.bean.resp.RepairBillResponse;
import com.valvatec.xtee.bean.resp.ServiceAfficheResponse;
import com.valvatec.xtee.ui.adapter.HomeRepairAdapter;
import com.valvatec.xtee.ui.adapter.RepairTaskAdapter;
import com.valvatec.xtee.ui.activity.MeetingsActivity;
import com.valvatec.xtee.ui.activity.MsgListActivity;
import com.valvatec.xtee.ui.activity.NoticesActivity;
import com.valvatec.xtee.ui.activity.RepairListActivity;
import com.valvatec.xtee.ui.activity.admin.AdminHomeActivity;
import com.brirono.common.UiHandler;
import com.brirono.common.model.BusEvent;
import com.brirono.common.net.ApiResponse;
import com.brirono.common.net.AppConfig;
import com.brirono.common.net.AuthRequest;
import com.brirono.common.net.ResponseCallback;
import com.brirono.common.net.util.JsonUtil;
import com.brirono.ui.kit.banner.Banner;
import com.brirono.ui.kit.verticalText.DataSetAdapter;
import com.brirono.ui.kit.verticalText.VerticalRollingTextView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.i;
import com.scwang.smartrefresh.layout.c.e;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class HomeFragment extends AppBaseFragment {

    private Banner banner;
    private RelativeLayout noticeLayout;
    private VerticalRollingTextView noticeText;
    private RecyclerView recyclerView;
    private HomeRepairAdapter repairBillAdapter;
    private RepairTaskAdapter waitDispatchAdapter;
    /**
     * Backing list owned by this fragment. The adapter is given this same list on page 1, so later
     * pages only need a range notification.
     */
    private List<ServiceRepairBill> repairBills;
    private List<ServiceRepairBill> waitDispatchBills;
    private ImageView msgIcon;
    private SmartRefreshLayout refreshLayout;
    /**
     * Filter sent as the JSON body of every repair-bill request. It is created in initData, which
     * runs before any bill load.
     */
    private Map<String, String[]> params;
    /**
     * Page number starting at 1. It is raised before a next-page load and lowered again when that
     * load fails.
     */
    private int pageNo = 1;
    /**
     * Set once the server's total count has been reached; loadBills returns early while it holds,
     * and every return to page 1 clears it.
     */
    private boolean noMoreData;//没有更多数据

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        findView(R.id.tv_msg).setOnClickListener(this);
        msgIcon = findView(R.id.iv_msg);
        findView(R.id.tv_sign).setOnClickListener(this);
        findView(R.id.tv_notice).setOnClickListener(this);
        findView(R.id.tv_msg_tab).setOnClickListener(this);
        findView(R.id.tv_score).setOnClickListener(this);
        findView(R.id.tv_custom).setOnClickListener(this);
        banner = findView(R.id.banner);
        noticeLayout = findView(R.id.rl_notice);
        noticeLayout.setOnClickListener(this);
        noticeText = findView(R.id.tv_notices);

        recyclerView = findView(R.id.rv_home);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        //RefreshLayout
        refreshLayout = findView(R.id.srl);

        // The first callback clears both adapters and reloads page 1 together with notices and
        // banners; the second asks for page pageNo+1 of the bills only.
        refreshLayout.a(new e() {
            @Override
            public void a(@NonNull i refreshLayout) {
                refreshLayout.e(1500);
                HomeFragment.this.refreshLayout.c(false);
                // Must be cleared before loadBills, otherwise the early return there would skip
                // the reload once the last page had been reached.
                noMoreData = false;
                pageNo = 1;
                // Null checks are needed because loadBills creates the adapters only after a
                // login.
                if (repairBillAdapter != null) {
                    repairBillAdapter.setBills(null);
                    repairBillAdapter.notifyDataSetChanged();
                }
                if (waitDispatchAdapter != null) {
                    waitDispatchAdapter.setBills(null);
                    waitDispatchAdapter.notifyDataSetChanged();
                }
                loadBills();
                loadAffiches();
                loadBanners();
            }

            @Override
            public void b(@NonNull i refreshLayout) {
                refreshLayout.d(1000);
                // pageNo is raised before the request is built, and the onFailure handlers lower
                // it again if the load fails.
                pageNo++;
                loadBills();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sign:
                startActivity(new Intent(getActivity(), MeetingsActivity.class));
                break;
            case R.id.tv_notice:
            case R.id.rl_notice:
                startActivity(new Intent(getActivity(), NoticesActivity.class));
                break;
            case R.id.tv_msg:
            case R.id.tv_msg_tab:
                if (AppConfig.loggedIn) {
                    startActivity(new Intent(getActivity(), MsgListActivity.class));
                } else {
                    logout();
                }
                break;

            case R.id.tv_score:
                showNotOpenDialog();
                break;
            case R.id.tv_custom:
                startActivity(new Intent(getActivity(), AdminHomeActivity.class));
                break;
        }
    }

    @Override
    protected void initData() {
        // Built here, before the first loadBills, because loadRepairBillList sends it as the
        // request body.
        params = new HashMap<>();
        params.put("repairBillStatusList", new String[] {"13"});

        loadBanners();
        loadAffiches();
        loadBills();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (banner != null) {
            banner.setAutoPlay(true);
        }
        noticeText.startRolling();
        if (AppConfig.loggedIn && AppConfig.hasNewMessage) {
            msgIcon.setVisibility(View.VISIBLE);
        } else {
            msgIcon.setVisibility(View.INVISIBLE);
        }
        // Registers on every resume but guards against repeats. Unregistering waits until
        // onDestroyView, so events still arrive while the fragment is paused.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (banner != null) {
            banner.setAutoPlay(false);
        }
        noticeText.stopRolling();
    }

    private void loadBanners() {
        AuthRequest<DictListResp> request = new AuthRequest<>("https://www.service.example/ws/xbs/a/sysDict/listDictByType", q.POST, DictListResp.class);
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "elec_adv");
        request.setJsonBody(map);
        request.a(a_2.REQUEST_NETWORK_FAILED_READ_CACHE);
        request(request, new ResponseCallback<ApiResponse<DictListResp>>() {
            @Override
            public void onResult(ApiResponse<DictListResp> result) {
                showBanners(result.getData());
            }
        });
    }

    private void loadAffiches() {
        // Notices and bills need a login, but banners load without one.
        if (!AppConfig.loggedIn) {
            return;
        }
        AuthRequest<ServiceAfficheResponse> request = new AuthRequest<>("https://www.service.example/ws/xbs/a/u/affiche/findListAffiche/", q.GET, ServiceAfficheResponse.class);
        request.a(1).a(3);
        request(request, new ResponseCallback<ApiResponse<ServiceAfficheResponse>>() {
            @Override
            public void onResult(ApiResponse<ServiceAfficheResponse> result) {
                ServiceAfficheResponse data = result.getData();
                if (data != null) {
                    showAffiches(data.getPage());
                }
            }
        });
    }

    private void loadBills() {
        if (!AppConfig.loggedIn || noMoreData) {
            return;
        }
        // User type "5" gets the wait-dispatch list, and all other types get repair bills. An
        // adapter is built again whenever it is not the one attached, so the RecyclerView switches
        // to the right adapter if the type changes between logins.
        if ("5".equals(AppConfig.userType)) {
            if (waitDispatchBills == null) {
                waitDispatchBills = new ArrayList<>();
            }
            if (waitDispatchAdapter == null || recyclerView.getAdapter() != waitDispatchAdapter) {
                waitDispatchAdapter = new RepairTaskAdapter(this);
                recyclerView.setAdapter(waitDispatchAdapter);
            }
            loadWaitDispatchBills();
            return;
        }
        if (repairBills == null) {
            repairBills = new ArrayList<>();
        }
        if (repairBillAdapter == null || recyclerView.getAdapter() != repairBillAdapter) {
            repairBillAdapter = new HomeRepairAdapter(this);
            recyclerView.setAdapter(repairBillAdapter);
        }
        loadRepairBillList();
    }

    /**
     * 加载待分配订单
     */
    private void loadWaitDispatchBills() {
        AuthRequest<RepairBillResponse> request = new AuthRequest<>("https://www.service.example/ws/xbs/a/u/repair/findListWaitDispatch/", q.GET, RepairBillResponse.class);
        request.a(pageNo).a(8);
        request(request, new ResponseCallback<ApiResponse<RepairBillResponse>>() {
            @Override
            public void onResult(ApiResponse<RepairBillResponse> result) {
                showWaitDispatchBills(result.getData());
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

    private void loadRepairBillList() {
        // Paging goes into the encoded params as URL-encoded JSON (page size 8, ordered by
        // a.create_date), and the status filter in params goes into the JSON body.
        AuthRequest<RepairBillResponse> request = new AuthRequest<>("https://www.service.example/ws/xbs/a/u/repair/getRepairBillLists/", q.POST, RepairBillResponse.class);
        Map<String, String> map = new HashMap<>();
        map.put("pageSize", "8");
        map.put("orderBy", "a.create_date");
        map.put("pageNo", String.valueOf(pageNo));
        try {
            request.setEncodedParams(URLEncoder.encode(JsonUtil.INSTANCE.toJson(map), "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        request.setJsonBody(params);
        request(request, new ResponseCallback<ApiResponse<RepairBillResponse>>() {
            @Override
            public void onResult(ApiResponse<RepairBillResponse> result) {
                showRepairBills(result.getData());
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

    private void showBanners(DictListResp resp) {
        if (resp == null) {
            return;
        }
        List<Dict> list = resp.getDicts();
        // A missing or empty list leaves the banner as it was.
        if (list == null || list.size() == 0) {
            return;
        }

        List<String> bannerUrl = new ArrayList<>();
        for (Dict dict : list) {
            // Each dictionary value is added to a fixed image base path to form one banner URL.
            bannerUrl.add("http://www.service.example:60000/elecAdv/" + dict.getValue());
        }
        banner.setBannerUrl(bannerUrl);
        banner.setAutoPlay(true);
    }

    private void showAffiches(PageServiceAffiche page) {
        if (page == null) {
            return;
        }
        List<ServiceAffiche> list = page.getList();
        if (list == null || list.size() == 0) {
            return;
        }
        // The strip becomes visible only when there is at least one title; the exit event hides it
        // again.
        noticeLayout.setVisibility(View.VISIBLE);
        List<CharSequence> data = new ArrayList<>();
        for (ServiceAffiche affiche : list) {
            data.add(affiche.getTitle());
        }

        noticeText.setDataSetAdapter(new DataSetAdapter<CharSequence>(data) {
            @Override
            protected CharSequence getText(CharSequence charSequence) {
                return charSequence;
            }
        });
        noticeText.startRolling();
    }

    public void showWaitDispatchBills(RepairBillResponse resp) {
        if (resp == null) {
            return;
        }
        List<ServiceRepairBill> list = resp.getPage().getList();
        // Page 1 replaces the list and later pages append to it. The logic is the same as in
        // showRepairBills.
        if (pageNo == 1) {
            refreshLayout.g();
            if (list != null) {
                waitDispatchBills.clear();
                waitDispatchBills.addAll(list);
                // The adapter is given the backing list itself, because the reset handlers set the
                // adapter's bills to null. Later pages add to this list and notify only the
                // inserted range.
                waitDispatchAdapter.setBills(waitDispatchBills);
                waitDispatchAdapter.notifyDataSetChanged();
            } else {
                waitDispatchBills.clear();
                waitDispatchAdapter.notifyDataSetChanged();
            }
        } else {
            if (list == null) {
                // A missing list on a later page leaves the loaded bills unchanged.
                refreshLayout.c(true);
            } else {
                waitDispatchBills.addAll(waitDispatchBills.size(), list);
                waitDispatchAdapter.notifyItemRangeInserted(waitDispatchBills.size() - list.size(), list.size());
            }
        }
        noMoreData = resp.getPage().getCount() <= waitDispatchBills.size();
    }

    public void showRepairBills(RepairBillResponse resp) {
        if (resp == null) {
            return;
        }
        List<ServiceRepairBill> list = resp.getPage().getList();
        // Page 1 replaces repairBills and later pages append to it.
        if (pageNo == 1) {
            refreshLayout.g();
            if (list != null) {
                repairBills.clear();
                repairBills.addAll(list);
                repairBillAdapter.setBills(repairBills);
                repairBillAdapter.notifyDataSetChanged();
            } else {
                repairBills.clear();
                repairBillAdapter.notifyDataSetChanged();
            }
        } else {
            if (list == null) {
                refreshLayout.c(true);
            } else {
                repairBills.addAll(repairBills.size(), list);
                // Example: 8 bills are loaded and 8 arrive on page 2, so the size becomes 16 and
                // the insert is reported at position 8 for 8 items.
                repairBillAdapter.notifyItemRangeInserted(repairBills.size() - list.size(), list.size());
            }
        }
        // Example with a server count of 20: after pages 1 and 2 there are 16 bills, so the flag
        // stays false; page 3 adds 4, 20 <= 20 sets noMoreData, and further next-page loads return
        // early.
        noMoreData = resp.getPage().getCount() <= repairBills.size();
    }

    public void acceptRepairBill(String repairId, String servedBillId, String acceptPersonId) {
        AuthRequest<CommonResp> request = new AuthRequest<>("https://www.service.example/ws/xbs/a/u/repair/engineerGetBill/actEngineerGetBill", q.POST, CommonResp.class);
        Map<String, String> map = new HashMap<>();
        map.put("id", repairId);
        map.put("currentServedBillId", servedBillId);
        map.put("acceptPersonId", acceptPersonId);
        request.setJsonBody(map);
        request(request, new ResponseCallback<ApiResponse<CommonResp>>() {
            @Override
            public void onResult(ApiResponse<CommonResp> result) {
                // This fragment receives this event too, and it goes back to page 1 and reloads
                // the bill list. After that the app's locationReporter is refreshed and
                // RepairListActivity is opened with FLAG 1.
                EventBus.getDefault().post(new BusEvent("repair_start"));
                ((App) getActivity().getApplication()).locationReporter.refresh();
                Intent intent = new Intent(getActivity(), RepairListActivity.class);
                intent.putExtra("FLAG", 1);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }

    /**
     * 显示未开通弹窗
     */
    public void showNotOpenDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(getContext(), R.style.Translucent_NoTitle).create();
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setContentView(R.layout.layout_dialog1);
        ((TextView) dialog.findViewById(R.id.tv_content)).setText("该功能尚未开通!");
        dialog.findViewById(R.id.tv_sure).setOnClickListener(view -> dialog.dismiss());

        // The delayed task checks isShowing, so it does nothing if the button already closed the
        // dialog within the 1200 ms.
        UiHandler.getHandler().postDelayed(() -> {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }, 1200L);
    }

    @Subscribe
    public void onBusMsg(BusEvent event) {
        // login and repair_start both go back to page 1 and clear both adapters before reloading
        // bills; login also reloads notices, which loadAffiches skips when there is no login.
        if ("login".equals(event.getType())) {
            noMoreData = false;
            pageNo = 1;
            if (repairBillAdapter != null) {
                repairBillAdapter.setBills(null);
                repairBillAdapter.notifyDataSetChanged();
            }
            if (waitDispatchAdapter != null) {
                waitDispatchAdapter.setBills(null);
                waitDispatchAdapter.notifyDataSetChanged();
            }
            loadAffiches();
            loadBills();
        } else if ("exit".equals(event.getType())) {
            // exit clears both lists and hides the notices but leaves pageNo and noMoreData as
            // they are; the next login event resets them.
            noticeText.stopRolling();
            noticeLayout.setVisibility(View.GONE);
            if (repairBillAdapter != null) {
                repairBillAdapter.setBills(null);
                repairBillAdapter.notifyDataSetChanged();
            }
            if (waitDispatchAdapter != null) {
                waitDispatchAdapter.setBills(null);
                waitDispatchAdapter.notifyDataSetChanged();
            }
        } else if ("repair_start".equals(event.getType())) {
            noMoreData = false;
            pageNo = 1;
            if (repairBillAdapter != null) {
                repairBillAdapter.setBills(null);
                repairBillAdapter.notifyDataSetChanged();
            }
            if (waitDispatchAdapter != null) {
                waitDispatchAdapter.setBills(null);
                waitDispatchAdapter.notifyDataSetChanged();
            }
            loadBills();
        } else if ("msg".equals(event.getType())) {
            // This only syncs the icon with AppConfig.hasNewMessage, whereas onResume also
            // requires a login.
            if (AppConfig.hasNewMessage) {
                msgIcon.setVisibility(View.VISIBLE);
            } else {
                msgIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

}
