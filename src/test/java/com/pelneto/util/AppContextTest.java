package com.pelneto.util;

import static org.junit.Assert.assertEquals;

import com.pelneto.config.ApiConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppContextTest {

    /** Every API call is built on AppContext's builder: it must keep the configured host and port. */
    @Test
    public void apiUrlsKeepTheConfiguredHostAndPort() {
        assertEquals(ApiConfig.getBaseUrl() + "/", ApiUrls.getBaseUrl());
        assertEquals(ApiConfig.getBaseUrl() + "/api/v2/authors/signout", ApiUrls.signOutUrl());
        assertEquals(ApiConfig.getBaseUrl() + "/api/v2/authors/link/twitter", ApiUrls.getTwitterLinkUrl());
    }

    /** Like, comment and read counts on cards. */
    @Test
    public void countsOnCardsAreShortenedWithUnits() {
        assertEquals("999", AppContext.formatCount(999, 0));
        assertEquals("1K", AppContext.formatCount(1000, 1));
        assertEquals("1.2K", AppContext.formatCount(1234, 1));
        assertEquals("1K", AppContext.formatCount(1234, 0));
        assertEquals("2.5M", AppContext.formatCount(2_500_000, 1));
        assertEquals("1M", AppContext.formatCount(999_999, 0));
        assertEquals("3B", AppContext.formatCount(3_000_000_000L, 0));
    }
}
