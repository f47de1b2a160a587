// Stand-in for the Baidu location SDK's LocationClientOption; only the scan span is acted on.
package com.baidu.location;

public class LocationClientOption {
    int scanSpan;

    public void setScanSpan(int millis) { scanSpan = millis; }

    public void setProdName(String name) {
    }

    public void setCoorType(String type) {
    }

    public void setNeedDeviceDirect(boolean need) {
    }

    public void setLocationNotify(boolean notify) {
    }

    public void setOpenGps(boolean open) {
    }
}
