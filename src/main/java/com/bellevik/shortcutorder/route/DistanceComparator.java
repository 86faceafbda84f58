/*
 * Orders PlaceInfo objects by straight-line distance from a location fixed at construction,
 * nearest first.
 */
package com.bellevik.shortcutorder.route;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;

import java.util.Comparator;

public class DistanceComparator implements Comparator<PlaceInfo> {

    private LatLng curLocation;

    public DistanceComparator(LatLng curLocation) {
        super();
        this.curLocation = curLocation;
    }

    @Override
    public int compare(PlaceInfo lhs, PlaceInfo rhs) {
        float finalDistanceBefore = AMapUtils.calculateLineDistance(lhs.getLatLng(), curLocation);

        float finalDistanceAfter = AMapUtils.calculateLineDistance(rhs.getLatLng(), curLocation);

        // A negative result means lhs is closer; equal distances compare as 0 and keep their
        // relative order in a stable sort.
        return Float.compare(finalDistanceBefore, finalDistanceAfter);
    }

}
