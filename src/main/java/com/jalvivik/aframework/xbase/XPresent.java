package com.jalvivik.aframework.xbase;

/**
 * Presenter base: holds its view between attachV and detachV.
 */
public class XPresent<V extends XView> {
    private V v;

    public void attachV(V view) {
        v = view;
    }

    public void detachV() {
        v = null;
    }

    /**
     * 已detach时为null
     */
    public V getV() {
        return v;
    }
}
