/*
 * Pins the signature rule: take the MD5 of the key followed by the time, then keep its 16 hex
 * characters from index 8 through 23. Device and user signatures follow the same rule.
 */
package com.melvanix.gather1.api;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OauthArithmeticTest {

    @Test
    public void signsWithCharacters8To23OfTheMd5OfKeyAndTime() {
        // md5("secret1700000000") = e37729af62f40f134311cffbc230178e
        assertEquals("624770d410ce4524", OauthArithmetic.getDsig("1700000000", "secret"));
        assertEquals("624770d410ce4524", OauthArithmetic.getUsig("1700000000", "secret"));
    }

    @Test
    public void emptyOrNullKeySignsTheTimeAlone() {
        // md5("1700000000") = 24920decf83f6960b80f737a28eeafc1
        assertEquals("f83f6960b80f737a", OauthArithmetic.getDsig("1700000000", ""));
        // A null key behaves like an empty one, hashing the time alone.
        assertEquals("f83f6960b80f737a", OauthArithmetic.getUsig("1700000000", null));
    }
}
