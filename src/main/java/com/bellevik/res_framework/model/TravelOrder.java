/*
 * Holds one intercity order as a plain bean: who placed it and whom to contact or deliver to, the
 * start and end places with their coordinates and cities, service type, timing, headcount, carried
 * goods and price. Each field is reached only through a getter and setter pair, so a bean mapper
 * such as fastjson reads and writes it by those accessor names. Primitive fields read 0 or false
 * until set, while every object field stays null until set.
 */
package com.bellevik.res_framework.model;

import java.math.BigDecimal;

/**
 * 城际订单 (carpool or freight), sent to and read from the server as fastjson text.
 */
public class TravelOrder {

    private String contactName; // 联系人
    private String contactTel; // 联系电话
    private String createName; // 下单人
    private String createTel; // 下单人电话
    private String receiverName; // 收货人
    private String receiverTel; // 收货人电话
    private String fromLocale; // 出发地
    /**
     * Coordinates are boxed Double, so a place without a position stays null instead of reading as
     * 0,0; the same holds for the other three coordinates.
     */
    private Double fromLocaleLng; // 出发地经度
    private Double fromLocaleLat; // 出发地纬度
    private String toLocale; // 目的地
    private Double toLocaleLng; // 目的地经度
    private Double toLocaleLat; // 目的地纬度
    private String fcName; // 出发城市
    private String tcName; // 到达城市
    /**
     * Primitive int, so an order whose source is never set carries 0.
     */
    private int source; // 订单来源
    /**
     * Holds the int from ServiceType.getValue(), for example 2 for freight, not the enum itself.
     */
    private int type; // 服务类型, ServiceTypes.ServiceType
    private String serviceTypeId; // 线路id
    private boolean isScheduled; // 是否预约
    private String planTime; // 出发时间 yyyy-MM-dd HH:mm:ss, empty or null for now
    private int hasPassenger; // 乘车人数
    private boolean isCarpool; // 是否拼车
    /**
     * Kept as one string, so when serialized the nested JSON goes out as a quoted text value, not
     * as an object.
     */
    private String carryInfo; // 携带物品 (JSON text)
    /**
     * BigDecimal keeps the total exact, unlike the Float amounts in OrderCharge.
     */
    private BigDecimal totalPrice; // 总价
    private String couponCodeIds; // 优惠券

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactTel() {
        return contactTel;
    }

    public void setContactTel(String contactTel) {
        this.contactTel = contactTel;
    }

    public String getCreateName() {
        return createName;
    }

    public void setCreateName(String createName) {
        this.createName = createName;
    }

    public String getCreateTel() {
        return createTel;
    }

    public void setCreateTel(String createTel) {
        this.createTel = createTel;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getReceiverTel() {
        return receiverTel;
    }

    public void setReceiverTel(String receiverTel) {
        this.receiverTel = receiverTel;
    }

    public String getFromLocale() {
        return fromLocale;
    }

    public void setFromLocale(String fromLocale) {
        this.fromLocale = fromLocale;
    }

    public Double getFromLocaleLng() {
        return fromLocaleLng;
    }

    public void setFromLocaleLng(Double fromLocaleLng) {
        this.fromLocaleLng = fromLocaleLng;
    }

    public Double getFromLocaleLat() {
        return fromLocaleLat;
    }

    public void setFromLocaleLat(Double fromLocaleLat) {
        this.fromLocaleLat = fromLocaleLat;
    }

    public String getToLocale() {
        return toLocale;
    }

    public void setToLocale(String toLocale) {
        this.toLocale = toLocale;
    }

    public Double getToLocaleLng() {
        return toLocaleLng;
    }

    public void setToLocaleLng(Double toLocaleLng) {
        this.toLocaleLng = toLocaleLng;
    }

    public Double getToLocaleLat() {
        return toLocaleLat;
    }

    public void setToLocaleLat(Double toLocaleLat) {
        this.toLocaleLat = toLocaleLat;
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

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getServiceTypeId() {
        return serviceTypeId;
    }

    public void setServiceTypeId(String serviceTypeId) {
        this.serviceTypeId = serviceTypeId;
    }

    /**
     * Named getIsScheduled rather than isScheduled, so bean introspection sees a property called
     * isScheduled; renaming it to the usual boolean getter form would change that name to
     * scheduled.
     */
    public boolean getIsScheduled() {
        return isScheduled;
    }

    public void setIsScheduled(boolean isScheduled) {
        this.isScheduled = isScheduled;
    }

    public String getPlanTime() {
        return planTime;
    }

    public void setPlanTime(String planTime) {
        this.planTime = planTime;
    }

    public int getHasPassenger() {
        return hasPassenger;
    }

    public void setHasPassenger(int hasPassenger) {
        this.hasPassenger = hasPassenger;
    }

    /**
     * Same naming as getIsScheduled: the property is seen as isCarpool, and the usual isCarpool()
     * getter would turn it into carpool.
     */
    public boolean getIsCarpool() {
        return isCarpool;
    }

    public void setIsCarpool(boolean isCarpool) {
        this.isCarpool = isCarpool;
    }

    public String getCarryInfo() {
        return carryInfo;
    }

    public void setCarryInfo(String carryInfo) {
        this.carryInfo = carryInfo;
    }

    public BigDecimal getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(BigDecimal totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getCouponCodeIds() {
        return couponCodeIds;
    }

    public void setCouponCodeIds(String couponCodeIds) {
        this.couponCodeIds = couponCodeIds;
    }
}
