/*
 * Pins the StringUtils input checks to accepted values and the boundary values that must be
 * refused, for mobile, password, verify code, account and money.
 */
package com.torderel.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The input checks the account, register and pay screens run before they call the server. */
@RunWith(RobolectricTestRunner.class)
public class InputChecksTest {

    @Test
    public void mobileIsElevenDigitsFromOneAndMayBeTypedWithDashesOrSpaces() {
        assertTrue(StringUtils.isValidMobile("13800138000"));
        // This value starts with 2, so it breaks the leading-1 rule; the next two values fail on
        // having 10 digits and on containing a letter.
        assertFalse(StringUtils.isValidMobile("23800138000"));
        assertFalse(StringUtils.isValidMobile("1380013800"));
        assertFalse(StringUtils.isValidMobile("1380013800a"));
        // Dashes and spaces pass only after normalizeMobile removes them; the raw typed text is
        // not checked.
        assertTrue(StringUtils.isValidMobile(StringUtils.normalizeMobile("138-0013 8000")));
        // get-code and submit normalise alike
        assertEquals(StringUtils.normalizeMobile("138-0013-8000"), StringUtils.stripSpaces("138-0013-8000"));
    }

    @Test
    public void passwordIsSixToTwentyLettersOrDigitsAndTheConfirmationMustMatch() {
        assertTrue(StringUtils.isValidPassword("abc123"));
        // 20 characters is the upper bound and still passes; the 5- and 21-character values below
        // are refused, and so is a value with a space.
        assertTrue(StringUtils.isValidPassword("abcdefghij0123456789"));
        assertFalse(StringUtils.isValidPassword("abc12"));
        assertFalse(StringUtils.isValidPassword("abcdefghij01234567890"));
        assertFalse(StringUtils.isValidPassword("abc 123"));
        // isSame and isEqual both serve as the confirmation check here; one differing last
        // character must be enough to fail.
        assertTrue(StringUtils.isSame("abc123", "abc123"));
        assertFalse(StringUtils.isEqual("abc123", "abc124"));
    }

    @Test
    public void verifyCodeHasSixCharacters() {
        assertTrue(StringUtils.isValidVerifyCode("123456"));
        assertFalse(StringUtils.isValidVerifyCode("12345"));
        assertFalse(StringUtils.isValidVerifyCode("1234567"));
    }

    @Test
    public void accountIsAnEmailAddressOfAtMostThirtyCharacters() {
        assertTrue(StringUtils.isValidUsername("alice@example.com"));
        assertFalse(StringUtils.isValidUsername("alice"));
        // This value is 31 characters (18 before the at sign, 12 after it), one over thirty.
        assertFalse(StringUtils.isValidUsername("a23456789012345678@example.com1"));
    }

    @Test
    public void moneyIsAWholeNumberOfFenAndServerTextNullIsNoValue() {
        // Money is whole fen, so 1999 fen (19.99 yuan) passes as decimal text, while a decimal
        // point, a minus sign or empty text fail.
        assertTrue(StringUtils.isValidMoney(String.valueOf(1999L)));
        assertFalse(StringUtils.isValidMoney("19.99"));
        assertFalse(StringUtils.isValidMoney("-5"));
        assertFalse(StringUtils.isValidMoney(""));
        assertTrue(StringUtils.isValid("310000"));
        // isValid treats the four-letter text null, as a server may send it, the same as a Java
        // null.
        assertFalse(StringUtils.isValid("null"));
        assertFalse(StringUtils.isValid(null));
    }
}
