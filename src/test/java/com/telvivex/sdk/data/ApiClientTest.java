/*
 * Checks ApiClient's request signature against an MD5 the test builds by hand from the same
 * parameters. It compares the two once for a mixed map and once for an empty map.
 */
package com.telvivex.sdk.data;

import static org.junit.Assert.assertEquals;

import com.telvivex.sdk.util.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

    private static String md5(String s) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
        // Signum 1 keeps the digest positive, and %032x pads it to 32 lowercase hex digits, so a
        // digest that starts with zero bytes still gives a full-length string.
        return String.format("%032x", new BigInteger(1, d));
    }

    /** Request signing: keys sorted, null or blank values left out, no encoding, TOKEN appended. */
    @Test
    public void signSortsKeysSkipsBlanksAndAppendsToken() throws Exception {
        // ApiClient reads ishow.server once, when first loaded: start the stand-ins before that.
        testsupport.AppTest.servers();
        Map<String, String> p = new HashMap<String, String>();
        p.put("userId", "10002");
        p.put("content", "a b&c");
        p.put("blank", "  ");
        p.put("none", null);
        p.put("Zeta", "z");
        // Tracing the expected string: the uppercase Zeta sorts before the lowercase keys, blank
        // and none drop out, and a b&c goes in unencoded even though its & looks like a separator.
        String expected = md5("Zeta=z&content=a b&c&userId=10002" + Utility.TOKEN);
        assertEquals(expected, ApiClient.getInstance().getSignParam(p));
        // An empty map signs the token alone.
        assertEquals(md5(Utility.TOKEN), ApiClient.getInstance().getSignParam(new HashMap<String, String>()));
    }
}
