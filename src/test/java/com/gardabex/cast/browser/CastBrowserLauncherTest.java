/*
 * Builds the activity once, optionally from a VIEW intent, then checks the first screen: toolbar
 * title, URL box content, the cast and history controls and the page loaded in the preview. The
 * native graphics mode lets the decor view draw real pixels into the bitmap. printTexts walks the
 * view tree so the texts on screen appear in the test output.
 */
package com.gardabex.cast.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start: the host's part only. Starts the app's activity as the launcher does (an address
 * given with -Durl=... comes as a VIEW intent's data), saves a screenshot of the window under
 * target/screenshots and prints the texts shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CastBrowserLauncherTest
{
    @Test
    public void startsOnTheBrowserScreen() throws Exception
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CastBrowserActivity.class);
        // Empty by default, which leaves a plain launch intent and makes the URL box assertion
        // expect empty text.
        String url = System.getProperty("url", "");
        if (!url.isEmpty())
        {
            intent.setAction(Intent.ACTION_VIEW).setData(Uri.parse(url));
        }
        CastBrowserActivity activity = Robolectric.buildActivity(CastBrowserActivity.class, intent).setup().get();
        // Runs the work posted to the main looper during setup before the window is drawn and
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        View window = activity.getWindow().getDecorView();
        // Sized from the decor view that setup() has laid out; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
        // Creates any missing parent folders; an existing folder is left as it is.
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, "cast-browser.png")))
        {
            // The quality value of 100 has no effect on PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        printTexts(window);

        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.activity_toolbar);
        assertEquals(activity.getString(R.string.screen_browser), toolbar.getTitle().toString());
        assertEquals(url, ((TextView) activity.findViewById(R.id.url_input)).getText().toString());
        assertNotNull(activity.findViewById(R.id.cast_action));
        assertNotNull(activity.findViewById(R.id.cast_history));
        WebView preview = (WebView) activity.findViewById(R.id.cast_preview);
        assertEquals("file:///android_asset/preview.html", shadowOf(preview).getLastLoadedUrl());
    }

    private static void printTexts(View view)
    {
        // isShown() skips texts in hidden branches, and a shown TextView is printed without
        // descending further; an empty one prints its hint in brackets instead of blank text.
        if (view instanceof TextView && view.isShown())
        {
            CharSequence text = ((TextView) view).getText();
            System.out.println("[screen] " + (text.length() > 0 ? text : "(" + ((TextView) view).getHint() + ")"));
        }
        else if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
