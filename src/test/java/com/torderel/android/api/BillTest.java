/*
 * Checks the Bill that a merchant app hands over. One test parcels a Bill inside an Intent's
 * extras, as a crossing between processes does, and reads it back with TordeRel.getBill. The other
 * serializes Bills whose fields exceed their limits and expects deserialization to refuse them.
 * Bills builds each Bill for both tests.
 */
package com.torderel.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BillTest {

    /** The merchant app's extras cross a process: the Bundle is parcelled, so readObject runs. */
    private static Intent handedOver(Bill bill) {
        Intent intent = new Intent();
        intent.putExtra("bill", bill);
        // Writing the extras into a Parcel and rebuilding a Bundle from it puts the Bill through
        // Java serialization instead of handing over the same object; setDataPosition(0) rewinds
        // the parcel so createFromParcel reads from the start.
        Parcel parcel = Parcel.obtain();
        intent.getExtras().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Bundle received = Bundle.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return new Intent().putExtras(received);
    }

    @Test
    public void getBillReadsTheMerchantsBillFromTheExtras() {
        Bill sent = Bills.bill("M001", "P100", "ORD20261216001", 1999L, "Phone top-up",
                "com.merchant.PAY_RESULT", "sig");
        Bill bill = TordeRel.getBill(handedOver(sent));
        assertEquals("M001", bill.merchantNo());
        assertEquals("P100", bill.parterId());
        assertEquals("ORD20261216001", bill.orderSerial());
        assertEquals(1999L, bill.amount());
        assertEquals("Phone top-up", bill.goodsName());
        assertEquals("com.merchant.PAY_RESULT", bill.callBackUrl());
        assertEquals("sig", bill.signiture());
        // An Intent with no bill extra yields null, not an exception.
        assertNull(TordeRel.getBill(new Intent()));
    }

    private static void assertRefused(Bill bill, String why) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(bill);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            in.readObject();
            fail("read back although " + why);
        } catch (AssertionError expected) {
            assertTrue(expected.getMessage().startsWith(why));
        }
    }

    @Test
    public void readObjectRefusesWhatItsLimitsCheck() throws Exception {
        // The values each break one limit: the amount 2147483648 is one past Integer.MAX_VALUE,
        // the parterId has 31 characters and the orderSerial has 26.
        assertRefused(Bills.bill("M", "P", "S", Integer.MAX_VALUE + 1L, "g", "cb", "s"), "amount");
        assertRefused(Bills.bill("M", "P234567890123456789012345678901", "S", 1, "g", "cb", "s"), "parterId");
        assertRefused(Bills.bill("M", "P", "S2345678901234567890123456", 1, "g", "cb", "s"), "orderSerial");
    }
}
