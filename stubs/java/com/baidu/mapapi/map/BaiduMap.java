// Stand-in for the Baidu map SDK's BaiduMap: keeps the status (centre, zoom) and the
// overlays added to it; nothing is rendered.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    final List<Overlay> overlays = new ArrayList<>();
    private MapStatus status = new MapStatus(null, 12f);

    /**
     * The type is ignored here, while the real BaiduMap switches its display, for example to
     * satellite imagery.
     */
    public void setMapType(int type) {
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMapStatus(MapStatusUpdate update) { status = update.applyTo(status); }

    public MapStatus getMapStatus() { return status; }

    public Overlay addOverlay(MarkerOptions o) { return add(new Marker(o.position, o.icon)); }

    public Overlay addOverlay(PolylineOptions o) { return add(new Polyline(o.points, o.color, o.width)); }

    private Overlay add(Overlay overlay) {
        overlay.map = this;
        overlays.add(overlay);
        return overlay;
    }

    /** The overlays on the map, oldest first. */
    public List<Overlay> getOverlays() { return Collections.unmodifiableList(overlays); }
}
