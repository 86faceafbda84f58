/*
 * Builds full server URLs by string concatenation. Each named endpoint method passes a fixed path
 * to createResUrl, which prefixes the base URL read from the BaseSettings singleton on every call,
 * so a changed base takes effect on the next call. The auth, pay and shop helpers join the domain
 * URL, a module prefix looked up by key, and the path. Every path starts with "/", so a base
 * ending in "/" produces a double slash.
 */
package com.bellevik.shortcutorder.constants;

import com.jalvivik.aframework.config.BaseSettings;

public class UrlMapping {

    /**
     * These three methods serve travel orders; the freight-order trio below uses parallel paths
     * for publishing, the duplicate check and the charge calculation.
     */
    public static String order_managerPublishOrder() {
        return createResUrl("/order/travelOrderManage/managerPublishOrder");
    }

    public static String order_checkRepeat() {
        return createResUrl("/order/travelOrderManage/checkRepeat");
    }

    public static String charge_calculateChargeByOrderForManager() {
        return createResUrl("/charge/charge/calculateChargeByOrderForManager");
    }

    public static String URL_REG_DEVICE() {
        return createResUrl("/device/regDevice");
    }

    public static String URL_QUERY_DEVICE_ROUTES() {
        return createResUrl("/device/queryDeviceRoutes");
    }

    public static String SEARCH_ALL_HOT_ADDRESS_Shortcutorder() {
        return createResUrl("/hotAddress/searchAllHotAddressForShortcutOrder");
    }

    /**
     * Freight counterpart of order_managerPublishOrder: same base, with freightOrderManage in
     * place of travelOrderManage.
     */
    public static String order_freightOrderManage_managerPublishOrder() {
        return createResUrl("/order/freightOrderManage/managerPublishOrder");
    }

    public static String order_freightOrderManage_checkRepeat() {
        return createResUrl("/order/freightOrderManage/checkRepeat");
    }

    public static String charge_calculateChargeByFreightOrderForManager() {
        return createResUrl("/charge/charge/calculateChargeByFreightOrderForManager");
    }

    /**
     * create res_request URL 资源访问路径
     *
     * @param url
     * @return string
     */
    public static String createResUrl(final String url) {
        // Plain concatenation: a base of B and the path "/device/regDevice" give B followed by
        // "/device/regDevice", with no separator added or removed.
        return BaseSettings.getInstance().getBaseUrl() + url;
    }

    /**
     * create auth url by prefix auth
     *
     * @param url
     * @return string
     */
    public static String createAuthUrl(final String url) {
        // Three parts joined in order: domain URL, then the module prefix for the "auth" key, then
        // the path. What the prefix contains depends on how BaseSettings is configured.
        return BaseSettings.getInstance().getDomainUrl() + BaseSettings.getInstance().getModuleByKey("auth") + url;
    }

    /**
     * create pay url by prefix pay
     *
     * @param url
     * @return string
     */
    public static String createPayUrl(final String url) {
        return BaseSettings.getInstance().getDomainUrl() + BaseSettings.getInstance().getModuleByKey("pay") + url;
    }

    /**
     * create shop url by prefix shop
     *
     * @param url
     * @return string
     */
    public static String createShopUrl(final String url) {
        return BaseSettings.getInstance().getDomainUrl() + BaseSettings.getInstance().getModuleByKey("shop") + url;
    }

}
