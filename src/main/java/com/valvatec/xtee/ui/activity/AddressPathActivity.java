/*
 * Fetches the recorded positions of an engineer for the EXECUTE_ID extra and draws them on a Baidu
 * map with start and end markers, a polyline and a straight-line distance label. initData sends an
 * AuthRequest through AppBaseActivity.sendRequest, and its callback passes the response data to
 * drawTrack. When the data is null, or the first or last point lacks positive coordinates,
 * showNoTrackDialog explains and then finishes the activity. A list with fewer than two points
 * leaves the map empty with no dialog.
 */
package com.valvatec.xtee.ui.activity;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.c.a.q;
import com.valvatec.xtee.R;
import com.valvatec.xtee.bean.ServiceEngineerTrace;
import com.valvatec.xtee.bean.ServiceEngineerTraces;
import com.brirono.common.UiHandler;
import com.brirono.common.net.ApiResponse;
import com.brirono.common.net.AuthRequest;
import com.brirono.common.net.ResponseCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 工程师轨迹
 */
public class AddressPathActivity extends AppBaseActivity{

    private MapView mapView;
    private BaiduMap baiduMap;
    /**
     * Shows the distance between the first and last recorded points, not the length of the drawn
     * path.
     */
    private TextView distanceText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_address_path;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setSupportActionBar(findViewById(R.id.toolbar));

        findViewById(R.id.tv_left).setOnClickListener(this);
        TextView tv_center = findViewById(R.id.tv_center);
        tv_center.setText("轨迹");

        distanceText = findViewById(R.id.tv_distance);

        //地图
        mapView = findViewById(R.id.mapView);
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);
        // baiduMap is taken here, before initData, so it exists by the time the request callback
        // draws.
        baiduMap = mapView.getMap();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
        }
    }

    @Override
    protected void initData() {
        String executeId = getIntent().getStringExtra("EXECUTE_ID");
        // q.GET is passed as the method, while executeId is set as the JSON body of the request.
        AuthRequest<ServiceEngineerTraces> request = new AuthRequest<>(
"https://api.service.example/ws/xbs/a/u/engineerTrance/findEngineerTraces/", q.GET, ServiceEngineerTraces.class);
        request.setJsonBody(executeId);
        sendRequest(request, new ResponseCallback<ApiResponse<ServiceEngineerTraces>>() {
            @Override
            public void onResult(ApiResponse<ServiceEngineerTraces> serviceEngineerTracesApiResponse) {
                // getData() may be null, and drawTrack answers that with the no-track dialog.
                drawTrack(serviceEngineerTracesApiResponse.getData());
            }
        });
    }

    private void drawTrack(ServiceEngineerTraces serviceEngineerTraces) {
        if (null == serviceEngineerTraces) {
            showNoTrackDialog();
            return;
        }
        List<ServiceEngineerTrace> traces = serviceEngineerTraces.getEngineerTraces();
        // Fewer than two points cannot form a line, so the method returns without drawing or
        // telling the user.
        if (traces == null || traces.size() < 2) {
            return;
        }

        ServiceEngineerTrace startTrace = traces.get(0);
        ServiceEngineerTrace endTrace = traces.get(traces.size()-1);



        double startLat = startTrace.getTraceLatitudes();
        double startLon = startTrace.getTraceLongitudes();
        double endLat = endTrace.getTraceLatitudes();
        double endLon = endTrace.getTraceLongitudes();

        // Only the two endpoints are checked, and any value not above 0 counts as missing; for
        // example, a start point of 0,0 shows the dialog.
        if(startLat <= 0 || startLon <= 0 || endLat <= 0 || endLon <= 0){
            showNoTrackDialog();
            return;
        }

        LatLng startLatLng = new LatLng(startLat, startLon);
        LatLng endLatLng = new LatLng(endLat, endLon);

        // Straight-line distance in metres between the endpoints, computed by DistanceUtil.
        double distance = DistanceUtil.getDistance(startLatLng, endLatLng);

        // Under 1000 m the label shows metres with one decimal, otherwise kilometres: 850.37 gives
        // 850.4m and 2345.0 gives 2.3km. Locale.CHINESE fixes the decimal separator.
        String locationDistance = distance < 1000 ? String.format(Locale.CHINESE,"%.1f",distance)+"m"
                : String.format(Locale.CHINESE,"%.1f",distance/1000)+"km";

        distanceText.setText(locationDistance);


        // The start marker goes on first, then the end; addMarker recenters each time, so the view
        // ends centred on the last point.
        addMarker(startLatLng, R.drawable.ic_address_start);
        addMarker(endLatLng, R.drawable.ic_address_end);

        List<LatLng> latLngs = new ArrayList<>();
        // Every point goes into the line in list order, including the two endpoints already
        // marked.
        for (ServiceEngineerTrace serviceEngineerTrace : traces) {
            latLngs.add(new LatLng(serviceEngineerTrace.getTraceLatitudes(), serviceEngineerTrace.getTraceLongitudes()));

        }

        // The whole track is drawn as a single polyline overlay built from latLngs.
        PolylineOptions options = new PolylineOptions().width(14).color(0xAAFE880E).points(latLngs);
        baiduMap.addOverlay(options);
    }

    /**
     * Hint dialog for a missing track. Both tv_sure and the automatic close after 1200 ms also
     * finish the activity, since there is nothing left to show.
     */
    public void showNoTrackDialog(){
        final AlertDialog hintDialog = new AlertDialog.Builder(this,R.style.Translucent_NoTitle).create();
        hintDialog.show();
        hintDialog.setCanceledOnTouchOutside(false);
        hintDialog.getWindow().setContentView(R.layout.layout_dialog1);
        ((TextView) hintDialog.findViewById(R.id.tv_content)).setText("暂无工程师路线轨迹!");
        hintDialog.findViewById(R.id.tv_sure).setOnClickListener(v -> {
            hintDialog.dismiss();
            finish();
        });
        UiHandler.getHandler().postDelayed(() -> {
            // The isShowing check stops a second finish() after tv_sure has already closed the
            // dialog.
            if(hintDialog.isShowing()){
                hintDialog.dismiss();
                finish();
            }
        },1200);
    }

    /**
     * Adds one marker with the given icon and recenters the map on it.
     */
    private void addMarker(LatLng latLng, @DrawableRes int drawableRes) {
        BitmapDescriptor marker = BitmapDescriptorFactory.fromResource(drawableRes);
        MarkerOptions options = new MarkerOptions().position(latLng).icon(marker);
        baiduMap.addOverlay(options);
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view receives resume, pause and destroy so it follows the activity's lifecycle.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        super.onDestroy();
    }
}
