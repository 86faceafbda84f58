package com.bellevik.shortcutorder.util;

/**
 * 通用工具
 */
public class CommonUtils {

    /**
     * Wraps text in a font tag of the given colour, e.g. ("5秒", "#ff6600") gives
     * &lt;font color='#ff6600'&gt;5秒&lt;/font&gt;; the text is not escaped.
     */
    public static String createColorHtml(String text, String colour) {
        return "<font color='" + colour + "'>" + text + "</font>";
    }
}
