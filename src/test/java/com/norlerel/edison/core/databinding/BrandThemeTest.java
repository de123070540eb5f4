package com.norlerel.edison.core.databinding;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.norlerel.edison.core.EdisonApp.class)
public class BrandThemeTest {

    // Line by line with a '\n' after each, as the callers read it from the raw resource.
    private static final String XML = "<theme-data-root>\n"
            + "<theme name=\"day\" accent=\"light\" default=\"true\" />\n"
            + "<theme name=\"night\" accent=\"dark\" default=\"false\" />\n"
            + "</theme-data-root>\n";

    /** The same config (already stored in the file) processed again with another theme chosen applies that theme. */
    @Test
    public void sameConfigAgainAppliesTheChosenTheme() {
        BrandTheme theme = BrandTheme.getInstance();

        theme.processThemeConfig(XML, "day");
        assertEquals("day", theme.name);

        theme.processThemeConfig(XML, "night");
        assertEquals("night", theme.name);
        assertEquals("dark", theme.accent);
    }
}
