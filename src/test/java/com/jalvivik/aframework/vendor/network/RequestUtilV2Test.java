/*
 * Sends real HTTP requests through RequestUtilV2 to the server that TestSupport.server() returns,
 * and reads that server's record of the last request to see what was actually sent. The first test
 * walks one session: a first call with no cookie, a second that carries the SESSION cookie and the
 * info headers, a refused call whose bizCode and msg pass through, and a call to a port with no
 * server. The second test checks the drop-repeat flag and the thread a callback runs on. Every
 * request is asynchronous, so the tests poll with TestSupport.await.
 */
package com.jalvivik.aframework.vendor.network;

import com.alibaba.fastjson.JSONObject;
import com.bellevik.shortcutorder.TestSupport;
import com.bellevik.stub.CompanyServerStub;
import com.jalvivik.aframework.base.BaseApplication;
import com.jalvivik.aframework.config.BaseSettings;
import com.jalvivik.aframework.util.DeviceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Requests through RequestUtilV2 (started by MyApplication) against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RequestUtilV2Test {

    /**
     * Target type for pareToArray; its public fields are filled from the hotaddress entries' keys
     * of the same names.
     */
    public static class Place {
        public String name;
        public double lat;
    }

    private static ResponseEntity call(String url, Map<String, String> params) throws Exception {
        // A one-element array gives the lambda a slot it can write; await polls until the callback
        // has stored the response, which turns the callback API into a blocking call.
        final ResponseEntity[] got = new ResponseEntity[1];
        RequestUtilV2.request(url, params, e -> got[0] = e);
        TestSupport.await(() -> got[0] != null);
        return got[0];
    }

    @Test
    public void sendsInfoHeadersAndCookieAndReadsAnswers() throws Exception {
        CompanyServerStub server = TestSupport.server();
        String base = BaseSettings.getInstance().getBaseUrl();
        ResponseEntity ok = call(base + "/hotAddress/searchAllHotAddressForShortcutOrder",
                Collections.singletonMap("cityCode", "130100"));
        // The server stores headers with lower-case keys, so the cookie header is read as cookie.
        // It is null here because this is the first request, and no SESSION cookie has been set
        // yet.
        JSONObject first = server.state().getJSONObject("lastRequest");
        assertEquals("130100", first.getJSONObject("params").getString("cityCode"));
        assertNull(first.getJSONObject("headers").get("cookie"));
        assertTrue(ok.isSuccess());
        // Reads data.hotaddress into Place objects. City 130100 is expected to have three places,
        // the first named 石家庄站 at latitude 38.010, compared within 1e-9.
        List<Place> places = ok.pareToArray("hotaddress", Place.class);
        assertEquals(3, places.size());
        assertEquals("石家庄站", places.get(0).name);
        assertEquals(38.010, places.get(0).lat, 1e-9);

        ResponseEntity exists = call(base + "/app/checkAppCode", Collections.singletonMap("appCode", "shortcutOrder"));
        assertEquals(Boolean.TRUE, exists.pareToObject("exists", Boolean.class));
        // The server sets a SESSION cookie only on a request that has none, so finding SESSION=
        // here shows the app kept the cookie from the first reply and sent it back; the assertion
        // prints the header if it fails.
        JSONObject headers = server.state().getJSONObject("lastRequest").getJSONObject("headers");
        assertTrue(headers.getString("cookie"), headers.getString("cookie").startsWith("SESSION="));
        // Each info header is compared with a fixed value, except deviceid, which must equal
        // DeviceUtil's id for the app context.
        assertEquals("1.5.1", headers.getString("version"));
        assertEquals("com.bellevik.shortcutorder", headers.getString("packagename"));
        assertEquals(DeviceUtil.getDeviceId(BaseApplication.getAppContext()), headers.getString("deviceid"));
        assertEquals("ANDROID", headers.getString("clienttype"));
        assertEquals("official", headers.getString("chanel"));

        ResponseEntity refused = call(base + "/device/queryDeviceRoutes", Collections.singletonMap("deviceSN", "nobody"));
        // A refused request still reaches the callback: success is false, the server's bizCode 1
        // and msg come through unchanged, and data is null.
        assertFalse(refused.isSuccess());
        assertEquals(1, refused.getBizCode());
        assertEquals("设备未绑定", refused.getMsg());
        assertNull(refused.getData());

        // Port 1 is expected to refuse the connection. The callback still gets a failed entity
        // with some message, and null params are accepted.
        ResponseEntity down = call("http://localhost:1/device/regDevice", null);
        assertFalse(down.isSuccess());
        assertNotNull(down.getMsg());
    }

    /** dropRepeat drops a same request still in flight, and only then; onMainThread picks the callback thread. */
    @Test
    public void dropsRepeatInFlightAndAnswersOnAskedThread() throws Exception {
        TestSupport.server();
        String url = BaseSettings.getInstance().getBaseUrl() + "/app/checkAppCode";
        Map<String, String> p = Collections.singletonMap("appCode", "shortcutOrder");
        Thread main = Thread.currentThread();
        CountDownLatch hold = new CountDownLatch(1);
        List<String> answers = Collections.synchronizedList(new ArrayList<String>());
        // The third argument is dropRepeat and the fourth onMainThread, as the expected answers
        // show. This request drops repeats but answers off the main thread, so it records first.
        // Its callback then waits on hold for up to 10 seconds, which keeps the request unfinished
        // while the next two are sent.
        RequestUtilV2.request(url, p, true, false, e -> {
            answers.add(Thread.currentThread() == main ? "first on main" : "first");
            try {
                hold.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        });
        // Same url and params with dropRepeat true while the first is unfinished, so it is dropped
        // and repeat must never appear.
        RequestUtilV2.request(url, p, true, true, e -> answers.add("repeat"));
        // dropRepeat false lets it through despite the unfinished twin, and onMainThread true
        // makes it record second.
        RequestUtilV2.request(url, p, false, true, e -> answers.add(Thread.currentThread() == main ? "second" : "second off main"));
        // Releasing hold lets the first request finish; the fourth request relies on that.
        hold.countDown();
        TestSupport.await(() -> answers.size() >= 2);
        // Sent after both answers have arrived, when no equal request is in flight, so dropRepeat
        // does not stop it.
        RequestUtilV2.request(url, p, true, true, e -> answers.add("third"));
        TestSupport.await(() -> answers.size() >= 3);
        // The exact list also proves that repeat was never added and that each callback ran once.
        assertEquals(Arrays.asList("first", "second", "third"), answers);
    }
}
