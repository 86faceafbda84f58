/*
 * Plain data holder for a route: an oid plus the names and codes of its start and end points. Each
 * is a string reached through a matching getter and setter. There is no logic or validation, so
 * any field stays null until it is set.
 */
package com.bellevik.shortcutorder.model;

public class Route {
    private String oid;
    /**
     * 起点名称
     */
    private String fcName;
    /**
     * 终点名称
     */
    private String tcName;
    /**
     * 起点code
     */
    private String fcCode;
    /**
     * 终点code
     */
    private String tcCode;

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getFcName() {
        return fcName;
    }

    public void setFcName(String fcName) {
        this.fcName = fcName;
    }

    public String getTcName() {
        return tcName;
    }

    public void setTcName(String tcName) {
        this.tcName = tcName;
    }

    public String getFcCode() {
        return fcCode;
    }

    public void setFcCode(String fcCode) {
        this.fcCode = fcCode;
    }

    public String getTcCode() {
        return tcCode;
    }

    public void setTcCode(String tcCode) {
        this.tcCode = tcCode;
    }
}
