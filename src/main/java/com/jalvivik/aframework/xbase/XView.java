package com.jalvivik.aframework.xbase;

/**
 * The view side of an XPresent (a marker that view callback interfaces extend).
 */
public interface XView {
}
