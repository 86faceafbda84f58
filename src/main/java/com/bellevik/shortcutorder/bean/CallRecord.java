package com.bellevik.shortcutorder.bean;

/**
 * 通话记录: one call-log row. Two records with the same number are equal, so a list holds each number once.
 */
public class CallRecord {

    private String date;
    private String number;
    private String name;

    public void setDate(String date) {
        this.date = date;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CallRecord)) return false;
        String other = ((CallRecord) o).number;
        return number == null ? other == null : number.equals(other);
    }

    @Override
    public int hashCode() {
        return number == null ? 0 : number.hashCode();
    }
}
