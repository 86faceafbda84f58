/*
 * Checks that cookies stored through one PersistentCookieStore are read back by new instances,
 * that an expired cookie is left out, and that a Max-Age=0 cookie deletes the stored one. Each
 * step builds new store and manager objects, so only what the store persisted can carry over.
 */
package com.jalvivik.aframework.vendor.network.cookie;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** PersistentCookieStore under a CookieManager, as BaseApplication uses it. */
@RunWith(RobolectricTestRunner.class)
public class PersistentCookieStoreTest {

    private static void receive(URI uri, String... setCookies) throws Exception {
        Map<String, List<String>> headers = new HashMap<>();
        headers.put("Set-Cookie", Arrays.asList(setCookies));
        // A throwaway CookieManager feeds the headers into the store as a response would;
        // ACCEPT_ALL keeps the policy from rejecting any of them.
        new CookieManager(new PersistentCookieStore(), CookiePolicy.ACCEPT_ALL).put(uri, headers);
    }

    @Test
    public void keepsCookiesAcrossInstancesAndDropsExpiredOnes() throws Exception {
        URI uri = URI.create("http://localhost:18765/device/regDevice");
        receive(uri, "SESSION=abc; Path=/", "SHORT=x; Max-Age=1; Path=/");
        // 1100 ms outlasts SHORT's Max-Age of 1 second, so it has expired when read.
        Thread.sleep(1100);
        // A null policy means the default one; get does not consult the policy anyway.
        Map<String, List<String>> sent = new CookieManager(new PersistentCookieStore(), null)
                .get(uri, new HashMap<String, List<String>>());
        assertEquals(Collections.singletonList("SESSION=abc"), sent.get("Cookie"));
        assertEquals(1, new PersistentCookieStore().getCookies().size());

        // An empty value with Max-Age=0 is how a server deletes a cookie; afterwards the store
        // must hold nothing.
        receive(uri, "SESSION=; Max-Age=0; Path=/");
        assertTrue(new PersistentCookieStore().getCookies().isEmpty());
    }
}
