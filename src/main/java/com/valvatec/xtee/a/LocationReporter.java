/*
 * refresh asks the server for the engineer's served bill ids. When some come back, it starts one
 * location client that delivers a fix every ten seconds, and each accepted fix is posted once per
 * id. onLogout, which refresh also calls whenever there is nothing to report, empties the list and
 * stops and drops the client. Screens reach this single object through App.locationReporter.
 */
package com.valvatec.xtee.a;

import android.content.Context;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.c.a.q;
import com.valvatec.xtee.bean.ServiceEngineerTrace;
import com.valvatec.xtee.bean.resp.CommonResp;
import com.valvatec.xtee.bean.resp.RepairBillResponse;
import com.brirono.common.net.ApiResponse;
import com.brirono.common.net.AppConfig;
import com.brirono.common.net.AuthRequest;
import com.brirono.common.net.RequestManager;
import com.brirono.common.net.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * While the signed-in engineer has repairs under way, reports each location fix as a trace of
 * every served bill under way.
 */
public class LocationReporter {

    private final Context context;
    private LocationClient locationClient;
    /**
     * Only ever replaced whole, never edited, so the listener loops over a stable list; an empty
     * list means fixes send nothing.
     */
    private List<String> servedBillIds = new ArrayList<>();

    private final BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // && binds tighter than ||, so this drops null fixes and any fix type other than
            // network or GPS.
            if (bdLocation == null || bdLocation.getLocType() != BDLocation.TypeNetWorkLocation
                    && bdLocation.getLocType() != BDLocation.TypeGpsLocation)
                return;
            // One request per bill per fix; for example, two bills at one fix every 10 s make 12
            // posts a minute. The replies are ignored.
            for (String servedBillId : servedBillIds) {
                ServiceEngineerTrace trace = new ServiceEngineerTrace();
                trace.setServedBillId(servedBillId);
                trace.setTraceLatitudes(bdLocation.getLatitude());
                trace.setTraceLongitudes(bdLocation.getLongitude());
                AuthRequest<CommonResp> req = new AuthRequest<>(
                        "https://www.service.example/ws/xbs/a/u/engineerTrance/saveEngineerTrace", q.POST, CommonResp.class);
                req.setJsonBody(trace);
                RequestManager.getInstance().execute(req, new ResponseCallback<ApiResponse<CommonResp>>() {
                    @Override
                    public void onResult(ApiResponse<CommonResp> response) {
                    }
                });
            }
        }
    };

    public LocationReporter(Context context) {
        this.context = context;
    }

    /**
     * Asks again for the served bills under way; reports while there are any.
     */
    public void refresh() {
        // Not logged in, or userType "5", means there is nothing to report, so any running client
        // is stopped.
        if (!AppConfig.loggedIn || "5".equals(AppConfig.userType)) {
            onLogout();
            return;
        }
        AuthRequest<RepairBillResponse> req = new AuthRequest<>(
                "https://www.service.example/ws/xbs/a/u/repair/getServedBillIds", q.GET, RepairBillResponse.class);
        RequestManager.getInstance().execute(req, new ResponseCallback<ApiResponse<RepairBillResponse>>() {
            @Override
            public void onResult(ApiResponse<RepairBillResponse> response) {
                RepairBillResponse data = response.getData();
                List<String> ids = data == null ? null : data.getServedBillIds();
                // loggedIn is checked again because a logout may have happened while the request
                // was out.
                if (ids == null || ids.isEmpty() || !AppConfig.loggedIn) {
                    onLogout();
                } else {
                    servedBillIds = ids;
                    // start does nothing while a client runs, so later refreshes only swap the id
                    // list.
                    start();
                }
            }
        });
    }

    private void start() {
        if (locationClient != null) {
            return;
        }
        locationClient = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        // A fix every 10 s until stopped.
        option.setScanSpan(10000);
        option.setOpenGps(true);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(locationListener);
        locationClient.start();
    }

    public void onLogout() {
        servedBillIds = new ArrayList<>();
        if (locationClient != null) {
            locationClient.stop();
            // Set to null so the next start builds a fresh client; calling onLogout again does
            // nothing more.
            locationClient = null;
        }
    }
}
