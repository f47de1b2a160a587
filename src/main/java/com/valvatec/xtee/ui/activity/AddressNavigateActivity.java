/*
 * Shows a target location on a Baidu map next to the device's live position, and hands navigation
 * to an external map app picked from a bottom sheet. initData places the target marker from the
 * LAT, LON and ADDRESS extras and starts a LocationClient. The client's listener keeps
 * currentLatitude, currentLongitude and currentAddress up to date and redraws the current-position
 * marker. onClick reads that shared state to choose between a coordinate route
 * (launchRouteNavigation) and an address-only search (launchPlaceNavigation). Coordinates left at
 * 0 mean "not known yet" throughout.
 */
package com.valvatec.xtee.ui.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.TextureMapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.valvatec.xtee.R;
import com.brirono.common.UiHandler;

/**
 * 位置导航
 */
public class AddressNavigateActivity extends AppBaseActivity {

    /**
     * Holds the map-app choices; it starts hidden, tv_right toggles it, and every choice hides it
     * again.
     */
    private BottomSheetBehavior bottomSheet;
    private TextureMapView mapView;
    private BaiduMap baiduMap;
    private LocationClient locationClient;
    /**
     * Overlay of the current-position marker, kept so the next fix can remove it before adding a
     * new one; null until the first fix is drawn.
     */
    private Overlay locationMarker;
    /**
     * Stays empty until a fix carries an address string. While it is empty, the tv_baidu and
     * tv_gaode branches fall back to an address search, and the tv_tencent branch only shows the
     * wait toast.
     */
    private String currentAddress = "";
    /**
     * Both stay 0 until the first accepted fix, and the click handlers treat any value not above 0
     * as no fix yet.
     */
    private double currentLatitude, currentLongitude;
    /**
     * Read from the LAT and LON extras with default 0; a value not above 0 makes every branch skip
     * the coordinate route.
     */
    private double targetLatitude, targetLongitude;
    private String targetAddress;
    /**
     * Receives fixes from locationClient until one arrives with a non-empty address, then stops
     * the client, so that fix supplies the final position and address.
     */
    private BDAbstractLocationListener locationListener = new BDAbstractLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            // Only GPS and network-based fixes are used. Every other fix type is ignored.
            if (bdLocation == null || bdLocation.getLocType() != BDLocation.TypeNetWorkLocation
                    && bdLocation.getLocType() != BDLocation.TypeGpsLocation)
                return;
            String address = bdLocation.getAddrStr();
            if (!TextUtils.isEmpty(address)) {
                currentAddress = address;
                // Stopping here ends the repeated updates requested in initData; fixes without an
                // address keep the client running.
                locationClient.stop();
            }
            // Stored even when the address was empty, so coordinates can be known before
            // currentAddress is.
            currentLatitude = bdLocation.getLatitude();
            currentLongitude = bdLocation.getLongitude();
            LatLng latLng = new LatLng(currentLatitude, currentLongitude);
            // The map is changed through UiHandler's handler rather than inside the listener
            // callback; the lambda captures its own latLng, so a later fix cannot alter it.
            UiHandler.getHandler().post(() -> {
                baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(latLng));
                // Each accepted fix moves the view away from the target marker placed in initData
                // and onto the current position.
                showCurrentLocationMarker(latLng);
            });
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_address_navigate;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setSupportActionBar(findViewById(R.id.toolbar));

        findViewById(R.id.tv_left).setOnClickListener(this);
        TextView tv_center = findViewById(R.id.tv_center);
        tv_center.setText("位置");
        TextView tv_right = findViewById(R.id.tv_right);
        tv_right.setText("导航");
        tv_right.setOnClickListener(this);

        // Hidden at start so the map is fully visible until tv_right is tapped.
        bottomSheet = BottomSheetBehavior.from((LinearLayout) findViewById(R.id.ll_dialog));
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        findViewById(R.id.tv_baidu).setOnClickListener(this);
        findViewById(R.id.tv_gaode).setOnClickListener(this);
        findViewById(R.id.tv_tencent).setOnClickListener(this);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        //地图
        mapView = findViewById(R.id.mapView);
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left:
                finish();
                break;
            case R.id.tv_right:
                // Toggle: hidden becomes expanded, and any other state becomes hidden.
                if (bottomSheet.getState() == BottomSheetBehavior.STATE_HIDDEN)
                    bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                else
                    bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                break;
            case R.id.tv_baidu:
                bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                // Baidu gets the raw coordinates, while Gaode and Tencent get them after
                // convertFromBd09. With no usable target, or no current address, it falls back to an
                // address search.
                if (currentLatitude > 0 && currentLongitude > 0) {
                    // Route only when both ends are known and currentAddress is set. For example,
                    // current 31.2,121.5 with target 0,0 falls to the search by targetAddress
                    // alone.
                    if (targetLatitude > 0 && targetLongitude > 0 && !TextUtils.isEmpty(currentAddress)) {
                        launchRouteNavigation(null,
                                String.valueOf(currentLatitude), String.valueOf(currentLongitude), currentAddress,
                                String.valueOf(targetLatitude), String.valueOf(targetLongitude), targetAddress);
                    } else {
                        // The Baidu geocoder template uses only targetAddress, so the current
                        // position is not sent.
                        launchPlaceNavigation(null, null, targetAddress);
                    }
                } else {
                    showToast("正在刷新当前位置，请稍等！");
                }
                break;
            case R.id.tv_gaode:
                bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                if (currentLatitude > 0 && currentLongitude > 0) {
                    if (targetLatitude > 0 && targetLongitude > 0 && !TextUtils.isEmpty(currentAddress)) {
                        LatLng currentBLatLng = convertFromBd09(currentLatitude, currentLongitude);
                        LatLng targetBLatLng = convertFromBd09(targetLatitude, targetLongitude);
                        // true selects the androidamap route template and restricts the intent to
                        // a single package.
                        launchRouteNavigation(true,
                                String.valueOf(currentBLatLng.latitude), String.valueOf(currentBLatLng.longitude), currentAddress,
                                String.valueOf(targetBLatLng.latitude), String.valueOf(targetBLatLng.longitude), targetAddress);
                    } else {
                        launchPlaceNavigation(true, null, targetAddress);
                    }
                } else {
                    showToast("正在刷新当前位置，请稍等！");
                }
                break;
            case R.id.tv_tencent:
                bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                // Unlike the other two choices, currentAddress is part of the outer test here,
                // because the place fallback below sends it as the starting address.
                if (currentLatitude > 0 && currentLongitude > 0 && !TextUtils.isEmpty(currentAddress)) {
                    if (targetLatitude > 0 && targetLongitude > 0) {
                        LatLng currentBLatLng = convertFromBd09(currentLatitude, currentLongitude);
                        LatLng targetBLatLng = convertFromBd09(targetLatitude, targetLongitude);
                        launchRouteNavigation(false,
                                String.valueOf(currentBLatLng.latitude), String.valueOf(currentBLatLng.longitude), currentAddress,
                                String.valueOf(targetBLatLng.latitude), String.valueOf(targetBLatLng.longitude), targetAddress);
                    } else {
                        // false selects the qqmap routeplan template with type=walk, filling both
                        // from and to with address text.
                        launchPlaceNavigation(false, currentAddress, targetAddress);
                    }
                } else {
                    showToast("正在刷新当前位置，请稍等！");
                }
                break;
            case R.id.tv_cancel:
                bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
                break;
        }
    }

    @Override
    protected void initData() {
        // initData runs after initViews in AppBaseActivity.onCreate, so mapView is already bound.
        // baiduMap must be set before locationClient.start because the listener uses it.
        baiduMap = mapView.getMap();
        //地图类型
        baiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        //地图缩放级别
        baiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(13f));

        // Built on the application context; onDestroy unregisters the listener and stops the
        // client.
        locationClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setProdName("XBS.Xtee");
        // Asks for repeated fixes at a scan span of 1000 with GPS on; the listener stops the
        // client once an address arrives.
        option.setScanSpan(1000);
        option.setNeedDeviceDirect(true);
        option.setLocationNotify(true);
        option.setOpenGps(true);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(locationListener);
        locationClient.start();
        // Missing extras give null for ADDRESS and 0 for LAT and LON.
        targetAddress = getIntent().getStringExtra("ADDRESS");
        targetLatitude = getIntent().getDoubleExtra("LAT", 0);
        targetLongitude = getIntent().getDoubleExtra("LON", 0);
        // Both must be above 0. For example, LAT 30.5 with LON 0 shows the error dialog and places
        // no target marker.
        if (targetLatitude > 0 && targetLongitude > 0) {
            addTargetMarker(new LatLng(targetLatitude, targetLongitude));
        } else {
            showLocationErrorDialog();
        }
    }

    /**
     * Hint dialog that closes on tv_sure or by itself after 1200 ms; unlike the no-track dialog in
     * AddressPathActivity, it leaves the activity open.
     */
    public void showLocationErrorDialog() {
        final AlertDialog hintDialog = new AlertDialog.Builder(this, R.style.Translucent_NoTitle).create();
        // The dialog is shown before its window content is replaced, so the findViewById calls
        // below find views of layout_dialog1.
        hintDialog.show();
        hintDialog.setCanceledOnTouchOutside(false);
        hintDialog.getWindow().setContentView(R.layout.layout_dialog1);
        ((TextView) hintDialog.findViewById(R.id.tv_content)).setText("无报修位置定位，可能无法提供精确导航！");
        hintDialog.findViewById(R.id.tv_sure).setOnClickListener(v -> hintDialog.dismiss());
        // The isShowing check keeps the delayed close from acting on a dialog already dismissed
        // through tv_sure.
        UiHandler.getHandler().postDelayed(() -> {
            if (hintDialog.isShowing())
                hintDialog.dismiss();
        }, 1200);
    }

    /**
     * The returned Overlay is not kept, so the target marker stays for the life of the map; the
     * method also recenters the view on the target.
     */
    private void addTargetMarker(LatLng targetLatLng) {
        BitmapDescriptor marker = BitmapDescriptorFactory.fromResource(R.drawable.ic_user_location1);
        MarkerOptions options = new MarkerOptions().position(targetLatLng).icon(marker);
        baiduMap.addOverlay(options);
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(targetLatLng));
    }

    private void showCurrentLocationMarker(LatLng currentLatLng) {
        BitmapDescriptor marker = BitmapDescriptorFactory.fromResource(R.drawable.ic_user_location2);
        MarkerOptions options = new MarkerOptions().position(currentLatLng).icon(marker);
        // Removing the previous overlay keeps at most one current-position marker on the map.
        if (locationMarker != null)
            locationMarker.remove();
        locationMarker = baiduMap.addOverlay(options);
        baiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(currentLatLng));
    }

    /**
     * useGaoDe has three values: null picks the baidumap direction template, true the androidamap
     * route template, and false the qqmap routeplan template. The chosen template is then filled
     * by text substitution of its placeholder words.
     */
    public void launchRouteNavigation(Boolean useGaoDe, String fromLatitude, String fromLongitude,
                                      String fromAddress, String toLatitude, String toLongitude,
                                      String toAddress) {
        Intent intent = new Intent();
        String map;
        String errorMsg;
        // null is tested first, so the unboxing in the next test never meets a null.
        if (useGaoDe == null) {
            map = "baidumap://map/direction?origin=latlng:startLat,startLon|name:startAddress&destination=latlng:targetLat,targetLon|name:targetAddress&mode=driving&src=webapp.navi.xbs|示例应用";
            errorMsg = "请先下载百度地图！";
        } else if (useGaoDe) {
            map = "androidamap://route?sourceApplication=示例应用&sid=BGVIS1&slat=startLat&slon=startLon&sname=startAddress&did=BGVIS2&dlat=targetLat&dlon=targetLon&dname=targetAddress&dev=0&m=0&t=0";
            errorMsg = "请先下载高德地图！";
            intent.setPackage("com.autonavi.minimap");
        } else {
            map = "qqmap://map/routeplan?type=drive&fromcoord=startLat,startLon&from=startAddress&tocoord=targetLat,targetLon&to=targetAddress&policy=0&referer=示例应用";
            errorMsg = "请先下载腾讯地图！";
        }
        // Each replaceAll swaps every occurrence of one placeholder word. For example,
        // fromLatitude "31.2" and fromLongitude "121.5" turn latlng:startLat,startLon into
        // latlng:31.2,121.5.
        intent.setData(Uri.parse(map.replaceAll("startLat", fromLatitude)
                .replaceAll("startLon", fromLongitude)
                .replaceAll("startAddress", fromAddress)
                .replaceAll("targetLat", toLatitude)
                .replaceAll("targetLon", toLongitude)
                .replaceAll("targetAddress", toAddress)));
        // With no app able to handle the URI, startActivity throws ActivityNotFoundException, and
        // the user gets errorMsg as a toast instead of a crash.
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast(errorMsg);
            e.printStackTrace();
        }
    }

    /**
     * Address-only navigation for when coordinates or the current address are missing; useGaoDe
     * selects the template the same three-way as in launchRouteNavigation.
     */
    public void launchPlaceNavigation(Boolean useGaoDe, String fromAddress, String toAddress) {
        Intent intent = new Intent();
        String map;
        String errorMsg;
        if (useGaoDe == null) {
            map = "baidumap://map/geocoder?src=webapp.navi.xbs|示例应用&address=targetAddress";
            errorMsg = "请先下载百度地图！";
        } else if (useGaoDe) {
            map = "androidamap://keywordNavi?sourceApplication=示例应用&keyword=targetAddress&style=2";
            errorMsg = "请先下载高德地图！";
            intent.setPackage("com.autonavi.minimap");
        } else {
            map = "qqmap://map/routeplan?type=walk&from=startAddress&to=targetAddress&policy=0&referer=示例应用";
            errorMsg = "请先下载腾讯地图！";
        }
        String url = map.replaceAll("startAddress", fromAddress);
        // A null toAddress leaves the targetAddress placeholder in the URL as literal text.
        if (toAddress != null)
            url = url.replaceAll("targetAddress", toAddress);
        try {
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            showToast(errorMsg);
            e.printStackTrace();
        }
    }

    // 转换百度 BD09LL 坐标，供其他地图使用
    private LatLng convertFromBd09(double latitude, double longitude) {
        // Builds a new converter on each call with the BD09LL source type; the returned LatLng is
        // what the tv_gaode and tv_tencent branches pass on.
        CoordinateConverter converter = new CoordinateConverter().from(CoordinateConverter.CoordType.BD09LL);
        converter.coord(new LatLng(latitude, longitude));
        return converter.convert();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map view receives resume and pause so it follows the activity's lifecycle.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The map is destroyed before the location client is stopped, and the null check covers a
        // client that was never created.
        mapView.onDestroy();
        if (locationClient != null) {
            // Unregistering first means no further fix reaches the listener, which posts changes
            // to the map.
            locationClient.unRegisterLocationListener(locationListener);
            locationClient.stop();
        }
        super.onDestroy();
    }
}
