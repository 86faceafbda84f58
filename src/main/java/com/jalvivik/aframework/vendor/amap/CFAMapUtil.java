/*
 * Converts a search-service LatLonPoint into the map model's LatLng by copying its latitude and
 * longitude.
 */
package com.jalvivik.aframework.vendor.amap;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

/**
 * 高德地图坐标转换
 */
public class CFAMapUtil {

    /** 搜索结果的坐标转为地图坐标 */
    public static LatLng convertToLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }
}
