package com.brilezo.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Every request first asks Token.availableToken() whether it must fetch a new token. */
public class TokenTest {
    private static Token token(String access, String secret, int expiresIn) {
        Token t = new Token();
        t.setAccess_token(access);
        t.setSecret_token(secret);
        t.setExpires_in(expiresIn);
        return t;
    }

    @Test
    public void aTokenPairIsNeededAndZeroNeverExpires() {
        assertFalse(token(null, "s", 0).availableToken());
        assertFalse(token("a", "", 0).availableToken());
        assertTrue(token("a", "s", 0).availableToken());
    }

    @Test
    public void aTokenLastsItsLifetimeAndTenSecondsMore() throws Exception {
        assertTrue(token("a", "s", 7200).availableToken());
        // 7200 s and 10 s after it was taken, it is no longer good
        Token old = token("a", "s", 7200);
        java.lang.reflect.Field authTime = Token.class.getDeclaredField("authTime");
        authTime.setAccessible(true);
        authTime.setLong(old, System.currentTimeMillis() - 7211000L);
        assertFalse(old.availableToken());
        // a lifetime that overflows an int in milliseconds is still counted forward
        assertTrue(token("a", "s", Integer.MAX_VALUE).availableToken());
    }
}
