/*
 * Checks under Robolectric that StringUtils shows an amount in fen as yuan with two decimals, and
 * shows a mobile in 3-4-4 groups that normalise back to the bare digits.
 */
package com.torderel.sdk.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The amount and mobile formatters the order, result and unbind screens show. */
@RunWith(RobolectricTestRunner.class)
public class FormattersTest {

    @Test
    public void amountInFenIsShownInYuanWithTwoDecimals() {
        assertEquals("19.99", StringUtils.formatAmount("1999"));
        // 5 fen is 5 / 100 = 0.05, so the formatter must keep the leading zero and pad to two
        // decimals.
        assertEquals("0.05", StringUtils.formatAmount("5"));
        // The expected output is the input text itself.
        assertEquals("NaN", StringUtils.formatAmount("NaN"));
    }

    @Test
    public void mobileIsShownThreeFourFourAndNormalisesBack() {
        String shown = StringUtils.formatMobile("13800138000");
        assertEquals("138-0013-8000", shown);
        assertEquals("13800138000", StringUtils.normalizeMobile(shown));
        // formatPhone is expected to leave an already grouped number unchanged.
        assertEquals(shown, StringUtils.formatPhone(shown));
    }
}
