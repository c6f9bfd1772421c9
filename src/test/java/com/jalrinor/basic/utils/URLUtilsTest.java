/*
 * Checks the URL helpers against a local web server built with each test instance and closed after
 * each test: completing bare addresses, validity, following redirects to the last address,
 * reachability, the X-Frame check, and opening an address in a viewer.
 */
package com.jalrinor.basic.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

@RunWith(RobolectricTestRunner.class)
public class URLUtilsTest
{
    /**
     * JUnit builds a new instance for each test method, so every test gets its own server.
     */
    private final LocalWebServer web;

    public URLUtilsTest() throws Exception
    {
        web = new LocalWebServer();
    }

    @After
    public void stopWeb()
    {
        web.close();
    }

    @Test
    public void generateUrlAddsWwwAndHttpWhereMissing()
    {
        assertEquals("http://www.example.com", URLUtils.generateUrl("example.com"));
        assertEquals("http://www.example.com", URLUtils.generateUrl("www.example.com"));
        assertEquals("https://example.com/a", URLUtils.generateUrl("https://example.com/a"));
        assertTrue(URLUtils.isValid("http://www.example.com/a?b=c"));
        // The space in the host is what makes this address invalid.
        assertFalse(URLUtils.isValid("http://www.no address"));
    }

    @Test
    public void finalRedirectedUrlFollowsRedirectsAndEndsOnAnyOtherAnswer() throws Exception
    {
        // An address answered directly is its own final address; "/redirect" is expected to end at
        // "/page".
        assertEquals(web.url("/page"), URLUtils.getFinalRedirectedUrl(web.url("/page")));
        assertEquals(web.url("/page"), URLUtils.getFinalRedirectedUrl(web.url("/redirect")));
        // a redirect to another protocol, which the connection does not follow itself
        assertEquals(web.httpsUrl, URLUtils.getFinalRedirectedUrl(web.url("/https-redirect")));
        // An answer that is not a redirect ends the walk at that address, and an address nothing
        // answers on comes back exactly as given.
        assertEquals(web.url("/missing"), URLUtils.getFinalRedirectedUrl(web.url("/missing")));
        String closed = LocalWebServer.closedUrl();
        assertEquals(closed, URLUtils.getFinalRedirectedUrl(closed));
    }

    @Test
    public void reachabilityAndXFrame() throws Exception
    {
        assertTrue(URLUtils.isUrlReachable(web.url("/page")));
        assertFalse(URLUtils.isUrlReachable(LocalWebServer.closedUrl()));
        assertFalse(URLUtils.isUrlReachable("no url"));
        assertTrue(URLUtils.hasXFrame(web.url("/xframe")));
        assertFalse(URLUtils.hasXFrame(web.url("/page")));
    }

    @Test
    public void showUrlOpensIt()
    {
        Activity activity = Robolectric.setupActivity(Activity.class);

        URLUtils.showURL(activity, "example.com/a");

        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://example.com/a", view.getDataString());
    }
}
