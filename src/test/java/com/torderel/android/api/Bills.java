/*
 * Builds Bill objects for tests by opening Bill's declared ten-argument constructor through
 * reflection, with fixed values in the three fields the tests never read.
 */
package com.torderel.android.api;

import java.lang.reflect.Constructor;

/** Test helper: a merchant's Bill, made as the merchant app's own copy of the class makes it. */
public final class Bills {
    private Bills() {
    }

    public static Bill bill(String merchantNo, String parterId, String orderSerial, long amount,
            String goodsName, String callBackUrl, String signiture) {
        try {
            Constructor<Bill> c = Bill.class.getDeclaredConstructor(String.class, String.class,
                    String.class, long.class, String.class, String.class, int.class, String.class,
                    String.class, String.class);
            c.setAccessible(true);
            return c.newInstance(merchantNo, parterId, orderSerial, amount, goodsName, "01", 1,
                    "https://merchant.example/notify", callBackUrl, signiture);
        } catch (ReflectiveOperationException e) {
            // A missing or changed constructor surfaces as an unchecked IllegalStateException, so
            // callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }
}
