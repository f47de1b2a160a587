// Stand-in for the Baidu map SDK's CoordinateConverter: converts Baidu BD09LL coordinates to the
// GCJ-02 coordinates other map apps use (the only conversion the app asks for).
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter {
    public enum CoordType { BD09LL }

    private LatLng source;

    /**
     * The type is ignored, unlike the SDK's converter, which picks its conversion from the type
     * given.
     */
    public CoordinateConverter from(CoordType type) { return this; }

    public CoordinateConverter coord(LatLng latLng) { source = latLng; return this; }

    public LatLng convert() {
        double xPi = Math.PI * 3000.0 / 180.0, x = source.longitude - 0.0065, y = source.latitude - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * xPi);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * xPi);
        return new LatLng(z * Math.sin(theta), z * Math.cos(theta));
    }
}
