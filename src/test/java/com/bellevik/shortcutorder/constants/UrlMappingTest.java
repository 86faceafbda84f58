/*
 * Reads baseConfig.properties straight from the source assets and checks UrlMapping's builders
 * against it. Fixed endpoints append their path to baseUrl, while the auth, pay and shop builders
 * put a module prefix between domainUrl and the given path.
 */
package com.bellevik.shortcutorder.constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** UrlMapping's builders use the config asset's base URL, domain and module prefixes. */
@RunWith(RobolectricTestRunner.class)
public class UrlMappingTest {

    @Test
    public void buildersJoinConfigBaseDomainAndModules() throws Exception {
        Properties config = new Properties();
        // Path relative to the module directory the tests run in, so this is the file the app
        // ships with.
        try (InputStream in = new FileInputStream("src/main/assets/config/baseConfig.properties")) {
            config.load(in);
        }
        String base = config.getProperty("baseUrl");
        String domain = config.getProperty("domainUrl");
        // Both hosts point at localhost, where the tests' stub server listens.
        assertTrue(base.startsWith("http://localhost:") && domain.startsWith("http://localhost:"));
        // Fixed endpoints: baseUrl followed by their path.
        assertEquals(base + "/device/regDevice", UrlMapping.URL_REG_DEVICE());
        assertEquals(base + "/order/freightOrderManage/checkRepeat", UrlMapping.order_freightOrderManage_checkRepeat());
        // "/login" becomes domainUrl + "/auth/login"; the pay and shop builders work the same way
        // with "/pay" and "/shop".
        assertEquals(domain + "/auth/login", UrlMapping.createAuthUrl("/login"));
        assertEquals(domain + "/pay/order", UrlMapping.createPayUrl("/order"));
        assertEquals(domain + "/shop/list", UrlMapping.createShopUrl("/list"));
    }
}
