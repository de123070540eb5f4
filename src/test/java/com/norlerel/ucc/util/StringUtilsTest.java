/*
 * Pins down several StringUtils rules: the same number matches across the sip and tel schemes but
 * not across different digits or against an empty string, the literal text "null" counts as empty,
 * words are capitalised, and long text is truncated.
 */
package com.norlerel.ucc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StringUtilsTest {

    @Test
    public void urisMatchAcrossSchemesAndNullTextCountsAsEmpty() {
        assertTrue(StringUtils.equalsUri("sip:+15550100", "tel:+15550100"));
        assertFalse(StringUtils.equalsUri("sip:+15550100", "sip:+15550101"));
        assertFalse(StringUtils.equalsUri("", "tel:+15550100"));
        assertTrue(StringUtils.isEmpty("null"));
        assertEquals("Some Text", StringUtils.capitalise(StringUtils.CapitalizeRule.FIRST_OF_WORDS, "some text"));
        // With a limit of 10 the result is seven characters plus "...", ten in all.
        assertEquals("abcdefg...", StringUtils.getTruncatedText("abcdefghijklmnop", 10));
    }
}
