/*
 * Tests AddressService, a singleton, and DistanceComparator. searchAllHotAddress asks the server
 * for a city's hot addresses and answers through its callback, and later answers for the same city
 * come from a cache without a request. searchTips sends results to the registered input-tips
 * listener and shows a toast when a query fails. DistanceComparator orders places by distance from
 * a given point.
 */
package com.bellevik.shortcutorder.route;

import android.os.Looper;

import com.amap.api.maps.model.LatLng;
import com.bellevik.shortcutorder.TestSupport;
import com.bellevik.stub.CompanyServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** AddressService's hot addresses (server stand-in, then cache) and input tips (map search stand-in); DistanceComparator. */
@RunWith(RobolectricTestRunner.class)
public class AddressServiceTest {
    /**
     * Each callback appends one list, so indexes follow call order within a test.
     */
    private final List<List<PlaceInfo>> answers = new ArrayList<>();

    private static List<String> names(List<PlaceInfo> places) {
        List<String> names = new ArrayList<>();
        for (PlaceInfo p : places) {
            names.add(p.getName());
        }
        return names;
    }

    @Test
    public void hotAddressesFromServerThenFromCache() throws Exception {
        CompanyServerStub server = TestSupport.server();
        AddressService.getInstance().searchAllHotAddress("130600", answers::add);
        TestSupport.await(() -> answers.size() == 1);
        assertEquals(Arrays.asList("保定站", "保定东站", "河北大学"), names(answers.get(0)));
        // The request carried the asked city as its cityCode parameter.
        assertEquals("130600", server.state().getJSONObject("lastRequest").getJSONObject("params").getString("cityCode"));

        // Clearing lastRequest means any new request would put it back.
        server.state().remove("lastRequest");
        AddressService.getInstance().searchAllHotAddress("130600", answers::add);
        TestSupport.await(() -> answers.size() == 2);
        // The cached answer can arrive before a request would, so a short pause gives a stray
        // request time to land before the check.
        Thread.sleep(200);
        assertNull(server.state().get("lastRequest"));
        PlaceInfo cached = answers.get(1).get(0);
        assertEquals(names(answers.get(0)), names(answers.get(1)));
        // Cached entries keep their type, coordinates and city code, not only their names.
        assertEquals(2, cached.getType());
        assertEquals(38.864, cached.getLat(), 1e-9);
        assertEquals("130600", cached.getCityCode());
    }

    @Test
    public void hotAddressesAreCachedUnderTheCityAsked() throws Exception {
        TestSupport.server();
        AddressService service = AddressService.getInstance();
        service.searchAllHotAddress("130600", answers::add);
        // A tips search for another city before the answer arrives.
        service.searchTips("站", "130100");
        // The tips search for 130100, started and cancelled while the 130600 request is in flight,
        // must not change the city under which that answer is cached.
        service.cancelSearch();
        TestSupport.await(() -> answers.size() == 1);
        service.searchAllHotAddress("130100", answers::add);
        TestSupport.await(() -> answers.size() == 2);
        // 130100 gets its own addresses, so the earlier answer was not stored under 130100.
        assertEquals(Arrays.asList("石家庄站", "石家庄客运总站", "北国商城"), names(answers.get(1)));
    }

    @Test
    public void inputTipsInsideTheCityAndFailedQueryToasts() throws Exception {
        // This test starts no company server; tips come from the map search service.
        AddressService service = AddressService.getInstance();
        service.setInputtipsListener(answers::add);
        service.searchTips("站", "130600");
        // Idling the main looper lets the posted tips callback run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TestSupport.await(() -> answers.size() == 1);
        assertEquals(Arrays.asList("保定站", "保定东站", "保定客运中心站"), names(answers.get(0)));
        // Tips carry type 3, where hot addresses carry type 2.
        assertEquals(3, answers.get(0).get(0).getType());
        assertEquals(115.474, answers.get(0).get(0).getLng(), 1e-9);

        service.searchTips("", "130600");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TestSupport.await(() -> answers.size() == 2);
        // An empty keyword still calls the listener, with an empty list, and reports the failure
        // as a toast.
        assertTrue(answers.get(1).isEmpty());
        assertEquals("搜索关键字无效(1901)", ShadowToast.getTextOfLatestToast());
        // Clearing the singleton's listener stops it from calling into this test's list
        // afterwards.
        service.setInputtipsListener(null);
    }

    @Test
    public void distanceComparatorPutsNearestFirst() {
        List<PlaceInfo> places = new ArrayList<>();
        for (double[] p : new double[][]{{39.895, 116.321}, {38.864, 115.474}, {38.860, 115.574}}) {
            PlaceInfo place = new PlaceInfo();
            place.setName(p[0] + "," + p[1]);
            place.setLat(p[0]);
            place.setLng(p[1]);
            places.add(place);
        }
        Collections.sort(places, new DistanceComparator(new LatLng(38.861, 115.560)));
        // From (38.861, 115.560), the third place is about 0.014° away, the second about 0.086°,
        // and the first over 1°. The name "38.86" comes from Java printing the double 38.860.
        assertEquals(Arrays.asList("38.86,115.574", "38.864,115.474", "39.895,116.321"), names(places));
    }
}
