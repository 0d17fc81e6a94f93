/*
 * Checks the two chat-text helpers, word masking and HTML escaping, on small strings.
 */
package com.telvivex.sdk.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilityTest {

    /** Chat text: listed words (any case) become stars of the same length, blank entries are ignored. */
    @Test
    public void filterWordsMasksListedWords() {
        // Traced below: BaD is masked because matching ignores case, each match becomes stars of
        // its own length, ab stays because it is not the listed a.b, and the blank entry masks
        // nothing.
        String[] words = {"bad", "", "a.b"};
        assertEquals("*** and *** but ab", Utility.filterWords("bad and BaD but ab", words));
        assertEquals("x***y", Utility.filterWords("xa.by", words));
        assertEquals("fine", Utility.filterWords("fine", words));
    }

    /** Chat text is made safe for the chat page's HTML and its javascript:appendItem('...') string. */
    @Test
    public void htmlEncodeEscapesMarkupAndQuotes() {
        assertEquals("&lt;b&gt;Tom &amp; Jerry&#39;s &quot;x&quot;&lt;/b&gt;",
                Utility.HtmlEncode("<b>Tom & Jerry's \"x\"</b>"));
        // A newline becomes <br> and a backslash becomes &#92;, so the text stays on one line
        // inside the quoted javascript string.
        assertEquals("a<br>b&#92;", Utility.HtmlEncode("a\nb\\"));
        // The text :/A12 passes through unchanged.
        assertEquals(":/A12", Utility.HtmlEncode(":/A12"));
    }
}
