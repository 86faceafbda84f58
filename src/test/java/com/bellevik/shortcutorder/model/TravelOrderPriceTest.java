/*
 * Checks TravelOrderPrice's pricing as plain Java, with no Android runner. price1 to price7 hold
 * the prices for 1 to 7 passengers. calculatePrice with 1 (carpool) returns the price for the
 * count. With 0 (charter) it returns the 4-, 6- or 7-passenger tier covering the count. discount
 * divides that price by price1 times the seats, times 10, to one decimal.
 */
package com.bellevik.shortcutorder.model;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** TravelOrderPrice: carpool takes the count's price, charter the 4/6/7 tier; the discount compares with price1 × count. */
public class TravelOrderPriceTest {

    @Test
    public void pricesTiersAndDiscounts() {
        TravelOrderPrice p = new TravelOrderPrice();
        p.setPrice1(50);
        p.setPrice2(95);
        p.setPrice3(135);
        p.setPrice4(170);
        p.setPrice5(210);
        p.setPrice6(245);
        p.setPrice7(280);
        // Indexed by passenger count 0–8; both counts outside 1–7 price at 0.
        double[] carpool = {0, 50, 95, 135, 170, 210, 245, 280, 0};
        double[] charter = {0, 170, 170, 170, 170, 245, 245, 280, 0};
        for (int n = 0; n <= 8; n++) {
            assertEquals(carpool[n], p.calculatePrice(1, n, p), 0);
            assertEquals(charter[n], p.calculatePrice(0, n, p), 0);
        }
        // 170 / (4 × 50), 245 / (6 × 50), 280 / (7 × 50), 95 / (2 × 50); equal prices give no discount.
        assertEquals("8.5", p.discount(0, 3, p));
        assertEquals("8.2", p.discount(0, 5, p));
        assertEquals("8.0", p.discount(0, 7, p));
        assertEquals("9.5", p.discount(1, 2, p));
        assertEquals("", p.discount(1, 1, p));
        assertEquals("", p.discount(0, 0, p));
        p.setPrice2(2.675f);
        // A fractional price is rounded to two decimals, 2.675 giving 2.68.
        assertEquals(2.68, p.calculatePrice(1, 2, p), 0);
        p.setPrice1(0);
        // With price1 at 0 there is no base to compare against, and discount returns the empty
        // string.
        assertEquals("", p.discount(0, 3, p));
    }
}
