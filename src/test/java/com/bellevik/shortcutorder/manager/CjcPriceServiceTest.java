/*
 * Exercises the CjcPriceService singleton against the server stub. calculate builds a TravelOrder
 * from a route, a passenger count and a carpool flag, subscribes to calculatePrice, and waits
 * until one more Boolean answer arrives. The getters then read the charge the service kept from
 * that last answer. So each assertion block depends on the calculate call just before it, and
 * later calls overwrite the earlier state. The answers list keeps growing across calls, so its
 * indexes follow call order.
 */
package com.bellevik.shortcutorder.manager;

import com.bellevik.res_framework.model.TravelOrder;
import com.bellevik.shortcutorder.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** CjcPriceService: the server's charge, its discount, and the discount ratio by the 4/6/7 tiers. */
@RunWith(RobolectricTestRunner.class)
public class CjcPriceServiceTest {
    /**
     * A singleton, so the order charge it holds after one calculate stays in place until the next
     * calculate or setter changes it.
     */
    private final CjcPriceService service = CjcPriceService.getInstance();
    private final List<Boolean> answers = new ArrayList<>();

    private void calculate(String route, int passengers, boolean carpool) throws Exception {
        TravelOrder order = new TravelOrder();
        order.setServiceTypeId(route);
        order.setHasPassenger(passengers);
        order.setIsCarpool(carpool);
        // Recording the size before subscribing lets the wait spot this call's answer even though
        // earlier answers stay in the list.
        int before = answers.size();
        service.calculatePrice(order).subscribe(answers::add);
        TestSupport.await(() -> answers.size() > before);
    }

    @Test
    public void chargesAndDiscounts() throws Exception {
        TestSupport.server();
        // Charter of 3 on r101: the 4-seat price 160; one passenger's carpool price 50.
        calculate("r101", 3, false);
        assertEquals("160.0", service.getOriginalCharge());
        assertEquals("160.0", service.getPrice());
        assertEquals("", service.getDiscountByCoupon());
        // Charter ratios divide the kept charge by the one-passenger price times the tier's seats,
        // times 10: 160/(4×50)=0.8 gives "8.0" for counts 1–4, 160/(6×50) gives "5.33" for 5–6,
        // 160/(7×50) gives "4.57" for 7.
        String[] tiers = {"8.0", "8.0", "8.0", "8.0", "5.33", "5.33", "4.57"};
        for (int n = 1; n <= 7; n++) {
            assertEquals(tiers[n - 1], service.getDiscount(0, n));
        }
        // Carpool uses the count itself as the divisor: 160/(3×50)×10 = 10.67, which is above 10
        // because nothing caps the ratio.
        assertEquals("10.67", service.getDiscount(1, 3));

        // r103 takes 10 off: carpool of 2 is 230, 220 to pay.
        calculate("r103", 2, true);
        assertEquals("230.0", service.getOriginalCharge());
        assertEquals("220.0", service.getPrice());
        assertEquals("10.0", service.getDiscountByCoupon());
        // -10 is the server's "no discount": nothing off the original charge.
        service.getOrderCharge().setDiscountCharge(-10f);
        assertEquals("230.0", service.getPrice());
        assertEquals("0.0", service.getDiscountByCoupon());
        // A count of 0 matches no tier, so the ratio is the empty string.
        assertEquals("", service.getDiscount(0, 0));
        service.getOrderCharge().setOriginalCharge(2.675f);
        // The charge is shown rounded to two decimals, 2.675 becoming "2.68".
        assertEquals("2.68", service.getOriginalCharge());

        // For an unknown route the service answers false, its third answer. The price then reads
        // "0.00" and no ratio is given.
        calculate("r999", 2, true);
        assertEquals(false, answers.get(2));
        assertEquals("0.00", service.getPrice());
        assertEquals("", service.getDiscount(0, 2));
    }
}
