/*
 * Normalizes a bare address, validates it and opens it in a viewer, plus three blocking HTTP
 * probes that read framing headers, follow redirects and test reachability. Each probe opens its
 * own HttpURLConnection, logs I/O failures and returns a default instead of throwing, and
 * disconnects in a finally block; on Android these network calls belong off the main thread.
 */
package com.jalrinor.basic.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.util.Patterns;
import android.webkit.URLUtil;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Pattern;

public class URLUtils {

    private final static String TAG = "URLUtils";

    /**
     * Generates an url
     */
    public static String generateUrl(String potentialUrl) {
        final String url;
        if (!potentialUrl.startsWith("www.") && !potentialUrl.startsWith("http://") && !potentialUrl.startsWith("https://")) {
            url = "www." + potentialUrl;
        } else {
            url = potentialUrl;
        }

        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            return "http://" + url;
        } else {
            return url;
        }
    }

    /**
     * Validate url
     *
     * @param potentialUrl
     * @return true if url is valid
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    public static boolean isValid(final String potentialUrl) {
        // WEB_URL must match the whole string. URLUtil is used only below Froyo.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            final Pattern URL_PATTERN = Patterns.WEB_URL;
            return URL_PATTERN.matcher(potentialUrl).matches();
        } else {
            return URLUtil.isValidUrl(potentialUrl);
        }
    }

    /**
     * Checks if url has X-Frame options set
     */
    public static boolean hasXFrame(String currentUrl) {
        // Stays false when connecting or reading fails, when the header is absent, or when its
        // value is none of the listed forms.
        boolean hasXframe = false;
        HttpURLConnection urlConnection = null;
        try {
            URL url = new URL(currentUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            // Redirects are followed, so the header read comes from the response the connection
            // ends on.
            urlConnection.setInstanceFollowRedirects(true);
            urlConnection.setUseCaches(false);

            urlConnection.connect();
            String xframe = urlConnection.getHeaderField("X-Frame-Options");
            if (xframe != null) {
                // Only the case-sensitive values SAMEORIGIN, DENY and ALLOW-FROM with its origin
                // count.
                if (xframe.equals("SAMEORIGIN")) {
                    hasXframe = true;

                } else if (xframe.equals("DENY")) {
                    hasXframe = true;

                } else if (xframe.startsWith("ALLOW-FROM")) {
                    hasXframe = true;

                }
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        } finally {
            //Don't forget to disconnect url
            if (urlConnection!=null){
                urlConnection.disconnect();
            }
        }
        return hasXframe;
    }

    /**
     * Checks if redirection occured and returns the final url after redirection
     */
    public static String getFinalRedirectedUrl(String startUrl) {
        // Holds the last url reached; if a request throws, the url reached so far is returned
        // rather than null.
        String finalUrl = startUrl;
        HttpURLConnection con = null;
        int status = 0;
        try {
            do {
                con = (HttpURLConnection) new URL(finalUrl).openConnection();
                // HttpURLConnection follows redirects within one protocol by itself, so a 3xx
                // status seen here is typically one it did not follow, such as a switch between
                // http and https, and the loop issues a fresh request to it.
                con.setInstanceFollowRedirects(true);
                con.setUseCaches(false);
                con.setRequestMethod("GET");
                con.connect();
                status = con.getResponseCode();
                if (status >= 300 && status < 400) {
                    String redirectedUrl = con.getHeaderField("Location");
                    // A redirect without a Location header ends the loop, leaving the url this
                    // round requested as the result.
                    if (redirectedUrl == null) {
                        break;
                    }
                    // The response body is closed before the connection is dropped and the next
                    // round starts.
                    new BufferedInputStream(con.getInputStream()).close();
                    final URL connectionURL = con.getURL();
                    // a relative location is resolved against the url that answered
                    finalUrl = new URL(connectionURL, redirectedUrl).toString();
                    con.disconnect();
                    Log.d(TAG, "redirected url: " + finalUrl);
                } else {
                    // the url the connection ended on, after the redirects it followed itself
                    finalUrl = con.getURL().toString();
                }
                // any answer but a redirect ends the search, so an error page ends it too
            } while (status >= 300 && status < 400);
        } catch (final MalformedURLException e) {
            Log.e(TAG, e.getMessage(), e);
        } catch (final IOException e) {
            Log.e(TAG, e.getMessage(), e);
        } finally {
            //Don't forget to disconnect url
            if (con!=null){
                con.disconnect();
            }
        }
        return finalUrl;
    }

    /**
     * Counts a 200 or 302 answer as reachable; any other status falls back to an InetAddress
     * reachability test on the host with a 4000 ms timeout, so a 404 page still passes if the host
     * answers. Any exception yields false.
     */
    public static boolean isUrlReachable(String url) {
        boolean reachable = false;
        HttpURLConnection urlConnection = null;
        try {
            final URL urlObj = new URL(url);
            urlConnection = (HttpURLConnection) urlObj.openConnection();
            // getResponseCode opens the connection implicitly, so no explicit connect call is
            // needed.
            final int statusCode = urlConnection.getResponseCode();
            urlConnection.disconnect();
            reachable = reachable | statusCode == HttpURLConnection.HTTP_OK;
            reachable = reachable | statusCode == HttpURLConnection.HTTP_MOVED_TEMP;
            if (!reachable) {
                reachable = InetAddress.getByName(new URL(url).getHost()).isReachable(4000);
            }
        } catch (final MalformedURLException e) {
            Log.d(TAG, e.getMessage(), e);
        } catch (final IOException e) {
            Log.d(TAG, e.getMessage(), e);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return reachable;
    }

    public static void showURL(Context context, String url) {
        // This is the same-package TextUtils check, so null, empty or whitespace-only urls do
        // nothing.
        String urlToShow = url;
        if (!TextUtils.isEmpty(urlToShow)) {
            if (!urlToShow.startsWith("http://") && !urlToShow.startsWith("https://")) {
                urlToShow = "http://" + urlToShow;
            }
            try {
                final Intent i = new Intent(Intent.ACTION_VIEW);
                final Uri data = Uri.parse(urlToShow);
                i.setData(data);
                context.startActivity(i);
            } catch (final Throwable t) {
                Log.e(TAG, t.getMessage(), t);
            }
        }
    }
}
