/*
 * Lists the two service kinds, carpool with code 1 and freight with code 2, each exposing its int
 * through getValue.
 */
package com.bellevik.res_framework.model;

/**
 * 服务类型
 */
public class ServiceTypes {

    public enum ServiceType {
        CJC(1),  // 城际拼车
        CJHY(2); // 城际货运

        private final int value;

        ServiceType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }
}
