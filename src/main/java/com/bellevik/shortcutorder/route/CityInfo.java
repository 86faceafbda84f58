/*
 * Serializable holder for one city: its name, a fixed-point flag, a city code and the places
 * listed under it. The defaults give a no-argument instance no null fields, and toString returns
 * only the name.
 */
package com.bellevik.shortcutorder.route;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CityInfo implements Serializable {

    private String name = "";               // 城市名称

    private boolean fixedPoint = false;     // 是否为固定点

    private String cityCode = "";           // 城市编码

    private List<PlaceInfo> placeInfos = new ArrayList<>();     // 该城市的地址列表

    public CityInfo() {
    }

    /**
     * Keeps the passed list object itself, so later changes to that list show through
     * getPlaceInfos; a null argument replaces the empty default.
     */
    public CityInfo(String name, boolean fixedPoint, String cityCode, List<PlaceInfo> placeInfos) {
        this.name = name;
        this.fixedPoint = fixedPoint;
        this.cityCode = cityCode;
        this.placeInfos = placeInfos;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isFixedPoint() {
        return fixedPoint;
    }

    public void setFixedPoint(boolean fixedPoint) {
        this.fixedPoint = fixedPoint;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public List<PlaceInfo> getPlaceInfos() {
        return placeInfos;
    }

    public void setPlaceInfos(List<PlaceInfo> placeInfos) {
        this.placeInfos = placeInfos;
    }

    @Override
    public String toString() {
        return name;
    }
}
