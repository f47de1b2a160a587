/*
 * Lets a user dispatch one repair order to a service engineer. The map centres on the order's
 * coordinates, or on the device's first location fix when none were passed. A paged engineer list,
 * optionally filtered by a skill from a server-supplied dictionary, fills a RecyclerView and, when
 * the order has a location, map markers. Paging state (pageNo, noMoreData, skillCode) is shared by
 * the pull handlers, the skill picker and the load callbacks. initViews must run before initData,
 * which uses the map and adapter fields initViews creates. assignOrder sends the chosen engineer,
 * and a success dialog then closes the hosting activity.
 */
package com.valvatec.xtee.ui.fragment.admin;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.c.a.q;
import com.valvatec.xtee.R;
import com.valvatec.xtee.bean.Dict;
import com.valvatec.xtee.bean.DictListResp;
import com.valvatec.xtee.bean.ServiceEngineer;
import com.valvatec.xtee.bean.resp.CommonResp;
import com.valvatec.xtee.bean.resp.ServiceEngineerResponse;
import com.valvatec.xtee.ui.adapter.EngineerAdapter;
import com.valvatec.xtee.ui.fragment.AppLoadFragment;
import com.brirono.common.UiHandler;
import com.brirono.common.model.BusEvent;
import com.brirono.common.net.ApiResponse;
import com.brirono.common.net.AuthRequest;
import com.brirono.common.net.ResponseCallback;
import com.brirono.ui.kit.picker.OptionPicker;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.a.i;
import com.scwang.smartrefresh.layout.c.e;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 任务派单
 */

public class TaskOrderFragment extends AppLoadFragment {

    /**
     * Order id read in initData; sent with every engineer query and as the id in the assignment
     * request.
     */
    private String repairId;

    private TextView tvService;
    private MapView mapView;
    /**
     * Order coordinates from the arguments. They stay 0 when none were passed, and the device fix
     * never writes them, so besides centring the map they decide whether engineer markers are
     * drawn at all.
     */
    private double latitude, longitude;
    private BaiduMap baiduMap;
    private LocationClient locationClient;
    private SmartRefreshLayout refreshLayout;
    /**
     * Set once the server's total count is reached; loadEngineers then sends nothing until the
     * first-page handler or a new skill choice clears it.
     */
    private boolean noMoreData;
    /**
     * Created in initData before the first load; page 1 replaces its contents, later pages append,
     * and the adapter is handed this same list.
     */
    private List<ServiceEngineer> engineers;
    private EngineerAdapter engineerAdapter;
    /**
     * Labels shown in the picker; skillValues holds the code at the same index, so both lists are
     * always rebuilt together.
     */
    private List<String> skillLabels;
    private List<String> skillValues;
    /**
     * Skill filter sent with each engineer query; null until the picker selects a skill.
     */
    private String skillCode;
    /**
     * Next page to request, starting at 1; a failed later page is rolled back so it is requested
     * again.
     */
    private int pageNo = 1;
    /**
     * Engineer overlays now on the map, kept so they can be removed before a redraw; the order's
     * own marker is not in this list.
     */
    private List<Overlay> engineerMarkers = new ArrayList<>();

    /**
     * Packs the order id, a type passed through to EngineerAdapter, and the order coordinates into
     * the arguments read by initViews and initData; pass 0 for both coordinates to centre on the
     * device location instead.
     */
    public static TaskOrderFragment newInstance(String repairId, int type,
                                                double lat, double lon) {
        TaskOrderFragment fragment = new TaskOrderFragment();
        Bundle args = new Bundle();
        args.putString("REPAIR_ID", repairId);
        args.putInt("TYPE", type);
        args.putDouble("LAT", lat);
        args.putDouble("LON", lon);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_task_order;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        tvService = findView(R.id.tv_service);
        // Turns the arrow up and opens the picker; choosing an item turns it back down.
        tvService.setOnClickListener(v -> {
            tvService.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                    R.drawable.ic_arrow_up, 0);
            showSkillPicker();
        });

        refreshLayout = findView(R.id.srl);
        // The first override restarts at page 1 and clears the end flag before loading; the second
        // only advances pageNo, so loadEngineers drops it once noMoreData is set.
        refreshLayout.a(new e() {
            @Override
            public void a(@NonNull i refreshlayout) {
                refreshlayout.e(1500);
                refreshLayout.c(false);
                noMoreData = false;
                pageNo = 1;
                loadEngineers();
            }

            @Override
            public void b(@NonNull i refreshlayout) {
                refreshlayout.d(1000);

                pageNo++;
                loadEngineers();
            }
        });

        int taskType = getArguments().getInt("TYPE", 0);
        RecyclerView rv = findView(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        engineerAdapter = new EngineerAdapter(this, taskType);
        rv.setAdapter(engineerAdapter);

        mapView = findView(R.id.mapView);
        baiduMap = mapView.getMap();
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        baiduMap.setMyLocationEnabled(true);
        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(18));
    }

    @Override
    protected void initData() {

        repairId = getArguments().getString("REPAIR_ID");
        latitude = getArguments().getDouble("LAT", 0);
        longitude = getArguments().getDouble("LON", 0);

        // Only positive coordinates count as a known order location; zero or negative values start
        // the device locator instead. Example: LAT 31.2, LON 121.5 centres there and draws the
        // order marker without any locator.
        if (latitude > 0 && longitude > 0) {
            LatLng center = new LatLng(latitude, longitude);
            baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(center));
            addUserMarker(new LatLng(latitude, longitude));

        } else {
            // Asks for a fix every 1000 ms with GPS on; the listener stops the client after the
            // first usable fix, and onStop stops it if the fragment leaves earlier.
            locationClient = new LocationClient(getContext());
            LocationClientOption option = new LocationClientOption();
            option.setProdName("XBS.Xtee");
            option.setCoorType("bd09ll");
            option.setScanSpan(1000);
            option.setNeedDeviceDirect(true);
            option.setLocationNotify(true);
            option.setOpenGps(true);
            locationClient.setLocOption(option);
            locationClient.registerLocationListener(locationListener);
            locationClient.start();
        }

        engineers = new ArrayList<>();

        loadSkillDicts();

        loadEngineers();
    }

    /**
     * Marks the order location; the overlay is not kept in engineerMarkers, so redrawing engineer
     * markers leaves it in place.
     */
    private void addUserMarker(LatLng latLng) {
        BitmapDescriptor bd = BitmapDescriptorFactory
                .fromResource(R.drawable.ic_user_location1);
        MarkerOptions options = new MarkerOptions()
                .position(latLng).icon(bd);
        baiduMap.addOverlay(options);
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
    }

    /**
     * Adds one engineer overlay, records it for later removal and recentres on it, so after a
     * redraw the map shows the last engineer drawn.
     */
    private void addEngineerMarker(LatLng latLng) {
        BitmapDescriptor bd = BitmapDescriptorFactory
                .fromResource(R.drawable.ic_user_location2);
        MarkerOptions options = new MarkerOptions()
                .position(latLng).icon(bd);
        engineerMarkers.add(baiduMap.addOverlay(options));
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
    }

    /**
     * Accepts only network or GPS fixes; other results are ignored and scanning goes on. The map
     * change is posted to the UI handler so it runs on the main thread. The fix only recentres the
     * map: it adds no marker and leaves latitude and longitude at 0.
     */
    private BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation != null && (bdLocation.getLocType() == BDLocation.TypeNetWorkLocation
                    || bdLocation.getLocType() == BDLocation.TypeGpsLocation)) {
                UiHandler.getHandler().post(() -> {
                    LatLng center = new LatLng(bdLocation.getLatitude(),
                            bdLocation.getLongitude());
                    baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(center));
                });
                locationClient.stop();
            }
        }
    };

    /**
     * Fetches the engineer_skill_code dictionary. A missing payload or list leaves skillLabels
     * null, so the picker never opens.
     */
    private void loadSkillDicts() {
        AuthRequest<DictListResp> request = new AuthRequest<>(
                "https://www.server.example/ws/xbs/a/sysDict/listDictByType", q.POST, DictListResp.class);
        Map<String, String> params = new HashMap<>();
        params.put("type", "engineer_skill_code");
        request.setJsonBody(params);
        request(request, new ResponseCallback<ApiResponse<DictListResp>>() {
            @Override
            public void onResult(ApiResponse<DictListResp> response) {
                DictListResp resp = response.getData();
                if (resp == null) {
                    return;
                }
                List<Dict> dicts = resp.getDicts();
                if (dicts == null) {
                    return;
                }
                skillLabels = new ArrayList<>();
                skillValues = new ArrayList<>();
                for (Dict dict : dicts) {
                    skillLabels.add(dict.getLabel());
                    skillValues.add(dict.getValue());
                }
            }
        });
    }

    private void showSkillPicker() {
        if (skillLabels == null || skillLabels.size() == 0) {
            return;
        }

        OptionPicker skillPicker = new OptionPicker(getActivity(), skillLabels);
        skillPicker.setTopBackgroundColor(Color.WHITE);
        skillPicker.setCanceledOnTouchOutside(false);
        skillPicker.setTopLineColor(0xFF333333);
        skillPicker.setTopHeight(44);
        skillPicker.setTitleText("请选择结果");
        skillPicker.setTitleTextColor(0xFF333333);
        skillPicker.setTitleTextSize(16);
        skillPicker.setCancelTextColor(0xFF666666);
        skillPicker.setCancelTextSize(17);
        skillPicker.setSubmitTextColor(0xFF666666);
        skillPicker.setSubmitTextSize(17);
        skillPicker.setTextColor(0xFF34B6FF, 0xFF999999);
        skillPicker.setTextSize(16);

        skillPicker.setOnItemSelectedListener(new OptionPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int position, String item) {
                tvService.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0,
                        R.drawable.ic_arrow_down, 0);
                // The picker position indexes skillValues directly, relying on the index alignment
                // built in loadSkillDicts.
                skillCode = skillValues.get(position);
                // a new filter starts again from the first page
                noMoreData = false;
                pageNo = 1;
                loadEngineers();
            }
        });

        skillPicker.show();
    }

    /**
     * Requests page pageNo with the current skillCode and repairId; results go to
     * onEngineersLoaded.
     */
    private void loadEngineers() {
        if (noMoreData) {
            return;
        }
        AuthRequest<ServiceEngineerResponse> request = new AuthRequest<>(
                "https://www.server.example/ws/xbs/a/u/engineer/findListEngineer/", q.POST,
                ServiceEngineerResponse.class);
        request.a(pageNo).a("8").a(repairId);

        Map<String, String> param = new HashMap<>();
        param.put("skillCode", skillCode);
        request.setJsonBody(param);

        request(request, new ResponseCallback<ApiResponse<ServiceEngineerResponse>>() {
            @Override
            public void onResult(ApiResponse<ServiceEngineerResponse> response) {
                onEngineersLoaded(response.getData());

            }

            // Page 1 is never decremented, so a failed first load is simply repeated by the next
            // first-page request.
            @Override
            public void onFailure(String code, String message) {
                // the failed page is asked for again by the next load-more
                if (pageNo > 1) {
                    pageNo--;
                }
            }
        });
    }

    private void onEngineersLoaded(ServiceEngineerResponse resp) {
        if (resp == null) {
            return;
        }
        List<ServiceEngineer> list = resp.getPage().getList();

        // Page 1 replaces the rows and redraws map markers, and a null list empties both. Later
        // pages only append rows and add no markers for the new engineers.
        if (pageNo == 1) {
            refreshLayout.g();
            if (list != null) {
                engineers.clear();
                engineers.addAll(list);
                engineerAdapter.setEngineers(engineers);
                engineerAdapter.notifyDataSetChanged();

                addEngineerMarkers();
            } else {
                engineers.clear();
                engineerAdapter.notifyDataSetChanged();
                addEngineerMarkers();
            }
        } else {
            // A null list on a later page leaves the rows unchanged.
            if (list == null) {
                refreshLayout.c(true);
            } else {
                // Example: with 10 rows held and a page of 10 arriving, the size becomes 20, so
                // the inserted range starts at 20 - 10 = 10 and spans 10 items.
                engineers.addAll(engineers.size(), list);
                engineerAdapter.notifyItemRangeInserted(engineers.size() - list.size(),
                        list.size());
            }
        }
        // Example: count 23 with 20 rows held keeps paging; after a further page of 3, 23 <= 23
        // sets noMoreData.
        noMoreData = resp.getPage().getCount() <= engineers.size();
    }

    /**
     * Removes earlier engineer overlays first, so repeated first-page loads do not stack markers,
     * then draws one per engineer with positive target coordinates.
     */
    private void addEngineerMarkers() {
        for (Overlay marker : engineerMarkers) {
            marker.remove();
        }
        engineerMarkers.clear();
        // Without a known order location, no engineer markers are drawn.
        if (!(latitude > 0 && longitude > 0)) {
            return;
        }
        for (ServiceEngineer engineer : engineers) {
            if (engineer.getTargetLat() > 0 && engineer.getTargetLon() > 0) {
                addEngineerMarker(new LatLng(engineer.getTargetLat(),
                        engineer.getTargetLon()));
            }
        }
    }

    /**
     * Sends the order id with the chosen engineer as acceptPersonId; public for callers holding
     * this fragment.
     */
    public void assignOrder(String engineerId) {
        AuthRequest<CommonResp> request = new AuthRequest<>(
                "https://www.server.example/ws/xbs/a/u/repair/handleOrderSave", q.POST, CommonResp.class);

        Map<String, String> param = new HashMap<>();
        param.put("id", repairId);
        param.put("acceptPersonId", engineerId);
        request.setJsonBody(param);

        request(request, new ResponseCallback<ApiResponse<CommonResp>>() {
            @Override
            public void onResult(ApiResponse<CommonResp> response) {
                // Any response reaching onResult shows the dialog and posts the repair_start bus
                // event; the body is not inspected.
                showAssignedDialog();
                EventBus.getDefault().post(
new BusEvent("repair_start"));
            }
        });
    }

    /**
     * The button or a 1000 ms timeout dismisses the dialog and finishes the host activity;
     * isShowing keeps the timeout from finishing it a second time.
     */
    public void showAssignedDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(getContext(),
                R.style.Translucent_NoTitle).create();
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(false);
        // Set after show() because AlertDialog installs its own layout when first shown, which
        // would overwrite an earlier setContentView.
        alertDialog.getWindow().setContentView(R.layout.layout_dialog1);
        TextView tvMsg = alertDialog.findViewById(R.id.tv_content);
        tvMsg.setText("派单成功!");
        alertDialog.findViewById(R.id.tv_sure).setOnClickListener(view -> {
            alertDialog.dismiss();
            getActivity().finish();
        });

        UiHandler.getHandler().postDelayed(() -> {
            if (alertDialog.isShowing()) {
                alertDialog.dismiss();
                getActivity().finish();
            }
        }, 1000);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    /**
     * Stops a locator still running when the fragment stops before a usable fix arrived.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }
    }

    @Override
    public void onDestroyView() {
        mapView.onDestroy();
        super.onDestroyView();
    }
}
