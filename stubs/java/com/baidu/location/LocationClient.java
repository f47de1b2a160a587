// Stand-in for the Baidu location SDK's LocationClient. There is no positioning service: network
// fixes come from the system property "baidu.location" = "lat,lon,address" (no property, no fix).
// After start() a fix is handed to the registered listeners on the main thread at once and then
// every scan span (when above 0) until stop().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            String setting = System.getProperty("baidu.location");
            if (setting != null) {
                String[] parts = setting.split(",", 3);
                BDLocation fix = new BDLocation(BDLocation.TypeNetWorkLocation, Double.parseDouble(parts[0].trim()),
                        Double.parseDouble(parts[1].trim()), parts.length > 2 ? parts[2] : null);
                for (BDAbstractLocationListener l : listeners) if (started) l.onReceiveLocation(fix);
            }
            if (started && option.scanSpan > 0) main.postDelayed(this, option.scanSpan);
        }
    };

    /**
     * The context is not kept here, while the real client uses it to reach the SDK's location
     * service.
     */
    public LocationClient(Context context) {
    }

    public void setLocOption(LocationClientOption option) { this.option = option; }

    public void registerLocationListener(BDAbstractLocationListener listener) { listeners.add(listener); }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) { listeners.remove(listener); }

    public void start() {
        if (started) return;
        started = true;
        main.post(scan);
    }

    public void stop() {
        started = false;
        main.removeCallbacks(scan);
    }

    public boolean isStarted() { return started; }
}
