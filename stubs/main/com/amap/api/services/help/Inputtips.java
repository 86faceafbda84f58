package com.amap.api.services.help;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.amap.api.services.core.LatLonPoint;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the AMap search SDK's Inputtips: answers on the main thread with the places of
 * inputtips-places.json (beside this class) whose name contains the keyword, inside the query's
 * city code when the query is city-limited. Codes: 1000 ok, 1901 empty keyword, 1900 the place
 * list can't be read.
 */
public class Inputtips {
    private final InputtipsQuery query;
    private InputtipsListener listener;

    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }

    public void setInputtipsListener(InputtipsListener listener) {
        this.listener = listener;
    }

    public void requestInputtipsAsyn() {
        final List<Tip> tips = new ArrayList<>();
        final int code = search(tips);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onGetInputtips(tips, code);
                }
            }
        });
    }

    private int search(List<Tip> tips) {
        String keyword = query.keyword == null ? "" : query.keyword.trim();
        if (keyword.isEmpty()) {
            return 1901;
        }
        JSONArray places;
        try (InputStream in = Inputtips.class.getResourceAsStream("inputtips-places.json")) {
            places = JSON.parseObject(in, JSONArray.class);
        } catch (Exception e) {
            return 1900;
        }
        if (places == null) {
            return 1900;
        }
        for (int i = 0; i < places.size(); i++) {
            JSONObject p = places.getJSONObject(i);
            if (p.getString("name").contains(keyword)
                    && (!query.cityLimit || p.getString("cityCode").equals(query.city))) {
                tips.add(new Tip(p.getString("name"), p.getString("district"),
                        new LatLonPoint(p.getDoubleValue("lat"), p.getDoubleValue("lng"))));
            }
        }
        return 1000;
    }
}
