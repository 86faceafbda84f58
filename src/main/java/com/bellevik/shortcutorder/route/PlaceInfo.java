/*
 * Plain serializable bean for one chosen place: name, district, coordinates, type and city code,
 * with getLatLng for map use.
 */
package com.bellevik.shortcutorder.route;

import com.alibaba.fastjson.annotation.JSONField;
import com.amap.api.maps.model.LatLng;

import java.io.Serializable;

/**
 * 地点信息: a picked place (hot address type 2, input tip type 3), passed and cached as fastjson text.
 */
public class PlaceInfo implements Serializable {

    private String name;
    private String district;
    /**
     * Primitive doubles, so an unset place sits at 0,0 rather than null.
     */
    private double lat;
    private double lng;
    private int type;
    private String cityCode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    /**
     * Not part of the JSON text.
     */
    @JSONField(serialize = false)
    public LatLng getLatLng() {
        // Builds a new LatLng on each call, latitude first; keeping it out of the JSON avoids a
        // latLng key duplicating lat and lng.
        return new LatLng(lat, lng);
    }
}
