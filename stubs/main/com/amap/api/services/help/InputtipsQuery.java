package com.amap.api.services.help;

/**
 * Stand-in for the AMap search SDK's InputtipsQuery: a keyword, a city code and whether the
 * results must stay inside that city.
 */
public class InputtipsQuery {
    final String keyword;
    final String city;
    boolean cityLimit;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
        this.city = city;
    }

    public void setCityLimit(boolean cityLimit) {
        this.cityLimit = cityLimit;
    }
}
