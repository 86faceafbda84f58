/*
 * Supplies place suggestions from two sources: AMap input tips for typed keywords, and a per-city
 * list of hot destinations that is fetched from the server and cached in SharedPreferences. One
 * shared instance keeps keyWords, cityCode and the tips listener. searchTips stores the query and
 * posts a runnable 100 ms later, which runs the AMap query and passes the filtered tips to the
 * registered listener. searchAllHotAddress answers from the cache when the city already has a
 * stored string; otherwise it asks the server, caches the reply and calls its own listener.
 * getHotAddress and the clear methods read or reset that cache.
 */
package com.bellevik.shortcutorder.route;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.InputtipsQuery;
import com.amap.api.services.help.Tip;
import com.bellevik.shortcutorder.MyApplication;
import com.bellevik.shortcutorder.constants.UrlMapping;
import com.bellevik.shortcutorder.util.Constants;
import com.jalvivik.aframework.base.BaseApplication;
import com.jalvivik.aframework.util.DeviceUtil;
import com.jalvivik.aframework.util.StringUtil;
import com.jalvivik.aframework.vendor.amap.AmapToastUtil;
import com.jalvivik.aframework.vendor.amap.CFAMapUtil;
import com.jalvivik.aframework.vendor.network.RequestOnceV2;
import com.jalvivik.aframework.vendor.network.RequestUtilV2;
import com.jalvivik.aframework.vendor.network.ResponseEntity;
import com.jalvivik.aframework.widget.toast.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 地址输入提示及城市热门地址缓存
 */
public class AddressService {
    /**
     * Created eagerly when the class loads, so the Handler below is built on the thread that first
     * touches AddressService.
     */
    private static AddressService ourInstance = new AddressService();

    private String keyWords = "";
    private String cityCode = null;
    private InputtipsListener inputtipsListener = null;

    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so the runnable and
     * the AMap request start on that thread.
     */
    Handler searchHandler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // keyWords and cityCode are read when the runnable runs, not when it is posted, so the
            // last searchTips call before the delay expires decides the query.
            InputtipsQuery inputquery = new InputtipsQuery(keyWords, cityCode);
            // Limits tips to the given city code; with a null cityCode the query carries no city.
            inputquery.setCityLimit(true);
            Inputtips inputTips = new Inputtips(MyApplication.getAppContext(), inputquery);
            inputTips.setInputtipsListener(new Inputtips.InputtipsListener() {
                @Override
                public void onGetInputtips(List<Tip> tipList, int rCode) {
                    List<PlaceInfo> placeInfos = new ArrayList<>();

                    List<PlaceInfo> searchList = new ArrayList<>();
                    if (rCode == 1000) {// 正确返回
                        for (Tip tip : tipList) {
                            PlaceInfo placeInfo = new PlaceInfo();

                            // A tip with a null name is kept without a name, but a blank name
                            // drops the tip; for example, "  " is skipped while null passes
                            // through.
                            if (tip.getName() != null) {
                                if (!tip.getName().trim().isEmpty()) {
                                    placeInfo.setName(tip.getName());
                                } else {
                                    continue;
                                }
                            }

                            // District follows the same rule: null is allowed, and blank text
                            // skips the tip.
                            if (tip.getDistrict() != null) {
                                if (!tip.getDistrict().trim().isEmpty()) {
                                    placeInfo.setDistrict(tip.getDistrict());
                                } else {
                                    continue;
                                }
                            }

                            // Only tips that carry a point are added, so names or districts
                            // without coordinates never reach the listener.
                            if (tip.getPoint() != null) {
                                LatLng latLng = CFAMapUtil.convertToLatLng(tip.getPoint());
                                placeInfo.setLat(latLng.latitude);
                                placeInfo.setLng(latLng.longitude);
                                // Tips are marked type 3, while server hot addresses use type 2,
                                // so consumers can tell the two sources apart.
                                placeInfo.setType(3);

                                searchList.add(placeInfo);
                            }
                        }
                    } else {// 如果搜索失败
                        AmapToastUtil.showerror(MyApplication.getAppContext(), rCode);
                    }

                    placeInfos.addAll(searchList);
                    // The listener is also called after a failed search, and then it receives an
                    // empty list; with no listener set, the results are dropped.
                    if (inputtipsListener != null) {
                        inputtipsListener.onReturn(placeInfos);
                    }
                }
            });
            inputTips.requestInputtipsAsyn();
        }
    };

    public static AddressService getInstance() {
        return ourInstance;
    }

    /**
     * Removes only a post that has not run yet; a query already sent to AMap still returns to the
     * listener.
     */
    public void cancelSearch() {
        searchHandler.removeCallbacks(runnable);
    }

    /**
     * Each call posts the same runnable again without removing earlier posts, so cancelSearch is
     * the way to drop pending ones.
     */
    public void searchTips(String keyWords, String cityCode) {
        this.keyWords = keyWords;
        this.cityCode = cityCode;

        searchHandler.postDelayed(runnable, 100);
    }

    public void setInputtipsListener(InputtipsListener inputtipsListener) {
        this.inputtipsListener = inputtipsListener;
    }

    /**
     * 提示输入查询结果回调
     */
    public interface InputtipsListener {
        void onReturn(List<PlaceInfo> placeInfos);
    }

    public interface PlacesSearchListener {
        void onReturn(List<PlaceInfo> placeInfos);
    }

    /**
     * 查询该城市所有热门目的地
     */
    public void searchAllHotAddress(final String cityCode, final PlacesSearchListener listener) {
        // This overwrites the cityCode used by tip searches and by getHotAddress; the answer is
        // cached under the cityCode asked for.
        this.cityCode = cityCode;

        // 如果 热门目的地 为空，则访问服务器更新缓存
        String hotAddress = getCityHotAddress(cityCode);
        // An empty string means either that the city was never fetched or that it was reset by
        // clearHotAddress, and both cases go to the server.
        if (StringUtil.IsEmptyOrNullString(hotAddress)) {
            Map<String, String> map = new HashMap<>();
            map.put("type", "1");
            map.put("deviceSN", DeviceUtil.getDeviceId(BaseApplication.getAppContext()));
            map.put("cityCode", this.cityCode);

            RequestUtilV2.request(UrlMapping.SEARCH_ALL_HOT_ADDRESS_Shortcutorder(), map, false, true, new RequestOnceV2.ResponseListener() {
                @Override
                public void onResponse(ResponseEntity responseEntity) {
                    List<PlaceInfo> placeInfos = new ArrayList<>();

                    // On a failed response no cache is written, and the listener gets an empty
                    // list.
                    if (responseEntity.isSuccess()) {
                        // Assumes getData holds a JSONObject on success; a different type would
                        // throw a ClassCastException.
                        JSONObject jsonObject = (JSONObject) responseEntity.getData();
                        JSONArray jsonArray = jsonObject.getJSONArray("hotaddress");
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);

                                PlaceInfo placeInfo = new PlaceInfo();
                                placeInfo.setType(2);
                                placeInfo.setLng(object.getDouble("lng"));
                                placeInfo.setLat(object.getDouble("lat"));
                                placeInfo.setName(object.getString("name"));
                                placeInfo.setDistrict(object.getString("district"));
                                placeInfo.setCityCode(object.getString("cityCode"));

                                placeInfos.add(placeInfo);
                            }

                            // A present but empty array is still cached as "[]", which is not
                            // empty, so later calls for that city use the cache and skip the
                            // server.
                            setCityHotAddress(cityCode, placeInfos);
                        } else {
                            // A success without a "hotaddress" array shows the server message and
                            // returns an empty list, with nothing cached.
                            ToastUtil.show(MyApplication.getAppContext(), responseEntity.getMsg());
                        }
                    }

                    if (listener != null) {
                        listener.onReturn(placeInfos);
                    }
                }
            });
        } else {
            if (listener != null) {
                // getHotAddress reads this.cityCode, which was just set to the requested city, so
                // this returns the cached list for that city.
                listener.onReturn(getHotAddress());
            }
        }
    }

    /**
     * Reads the cache for whatever city the last searchTips or searchAllHotAddress call stored; an
     * empty entry or a null parse result becomes an empty list.
     */
    public List<PlaceInfo> getHotAddress() {
        List<PlaceInfo> placeInfos;
        String hotAddressStr = getCityHotAddress(cityCode);
        if (StringUtil.IsEmptyOrNullString(hotAddressStr)) {
            placeInfos = new ArrayList<>();
        } else {
            placeInfos = JSON.parseArray(hotAddressStr, PlaceInfo.class);
            if (placeInfos == null) {
                placeInfos = new ArrayList<>();
            }
        }

        return placeInfos;
    }

    public void clearHotAddress(String cityCode) {
        SharedPreferences share = MyApplication.getAppContext().getSharedPreferences(Constants.CITY_HOT_ADDRESS, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();

        // Writes "" instead of removing the key, so the next searchAllHotAddress for this city
        // fetches again.
        edit.putString(cityCode, "");
        edit.apply();
    }

    public void clearAllHotAddress() {
        SharedPreferences share = MyApplication.getAppContext().getSharedPreferences(Constants.CITY_HOT_ADDRESS, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();

        // Empties the whole hot-address file, so every city refetches on its next request.
        edit.clear().apply();
    }

    /**
     * Each city code is a key in the file named by Constants.CITY_HOT_ADDRESS; a missing key reads
     * as "".
     */
    private String getCityHotAddress(String cityCode) {
        SharedPreferences share = MyApplication.getAppContext().getSharedPreferences(Constants.CITY_HOT_ADDRESS, Context.MODE_PRIVATE);
        return share.getString(cityCode, "");
    }

    private void setCityHotAddress(String cityCode, List<PlaceInfo> placeInfos) {
        SharedPreferences share = MyApplication.getAppContext().getSharedPreferences(Constants.CITY_HOT_ADDRESS, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = share.edit();

        edit.putString(cityCode, JSON.toJSONString(placeInfos));
        edit.apply();
    }
}
