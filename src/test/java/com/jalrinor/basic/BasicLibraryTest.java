/*
 * Pins down the behaviour of the basic library's text, hashing, signing-key and service helpers
 * under Robolectric. The tests are independent of one another: the signing test writes its
 * certificate into the shadow package info, and the service test fills the shadow activity manager
 * with one running service.
 */
package com.jalrinor.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.Signature;

import com.jalrinor.basic.security.MD5;
import com.jalrinor.basic.utils.FacebookUtils;
import com.jalrinor.basic.utils.ServiceUtils;
import com.jalrinor.basic.utils.TextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class BasicLibraryTest
{
    @Test
    public void textUtilsEmptinessAndConversions()
    {
        assertTrue(TextUtils.isEmpty((String) null));
        // Whitespace-only text counts as empty; the varargs form is true when any argument is
        // empty, yet an empty array gives false.
        assertTrue(TextUtils.isEmpty(" \t"));
        assertFalse(TextUtils.isEmpty("a"));
        assertTrue(TextUtils.isEmpty("a", " "));
        assertFalse(TextUtils.isEmpty(new String[0]));
        // toEmptyNullable turns blank text into "" but leaves text that is not blank with its
        // spaces.
        assertEquals("", TextUtils.toEmptyNullable("  "));
        assertEquals(" a ", TextUtils.toEmptyNullable((CharSequence) " a "));
        assertEquals("Hello world", TextUtils.capitalizeFirstChar("hello world"));
        // capitalizeFirstChar changes only the first character, so a leading space stays as it is.
        assertEquals(" ", TextUtils.capitalizeFirstChar(" "));
        assertEquals("f\u00fcr \u00e4", TextUtils.unescapeJava("f\\u00fcr \\u00E4"));
        assertEquals("error", TextUtils.unescapeJava("bad \\u00"));
        // Each of the nine characters * : / \ ? | < > " becomes a dash.
        assertEquals("a-b-c-d-e-f-g-h-i-j", TextUtils.cleanUp("a*b:c/d\\e?f|g<h>i\"j"));
        // Both coding helpers must hand back text with non-ASCII letters and a surrogate pair
        // unchanged.
        assertEquals("\u00fcber \ud83d\ude00", TextUtils.forceUtf8Coding("\u00fcber \ud83d\ude00"));
        assertEquals("\u00fcber", TextUtils.forceUtf16Coding("\u00fcber"));
    }

    @Test
    public void md5GivesThirtyTwoHexDigitsOfTheWholeText()
    {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5.getMD5EncryptedString(""));
        // Leading zero digits are kept, as this expected value starts with two of them.
        assertEquals("00411460f7c92d2124a67ea0f4cb5f85", MD5.getMD5EncryptedString("363"));
        // every byte of a text that is not plain ASCII counts
        assertEquals("860828352d2d9e23a47335120b84fd9c", MD5.getMD5EncryptedString("\u00fcber"));
    }

    @Test
    public void facebookHashKeyIsTheSigningCertificatesSha1() throws Exception
    {
        Context context = RuntimeEnvironment.getApplication();
        byte[] certificate;
        try (InputStream in = getClass().getResourceAsStream("/debug-certificate.der"))
        {
            certificate = new byte[in.available()];
            in.read(certificate);
        }
        // Replaces the signatures in the shadow package info, so the helper reads this
        // certificate.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
                new Signature[]{new Signature(certificate)};

        // The expected key is the Base64 of the certificate's SHA-1 digest, and the helper adds a
        // trailing newline.
        String expected = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-1").digest(certificate));
        assertEquals(expected + "\n", FacebookUtils.generateFacebookHashKey(context));
    }

    @Test
    public void serviceIsRunningOnlyByItsExactClassName()
    {
        Context context = RuntimeEnvironment.getApplication();
        // One fake running service whose component is this test class.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(context, BasicLibraryTest.class);
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));

        assertTrue(ServiceUtils.isServiceRunning(context, BasicLibraryTest.class));
        // The string form compares exactly, so the lowercased class name does not match.
        assertFalse(ServiceUtils.isServiceRunning(context, BasicLibraryTest.class.getName().toLowerCase()));
    }
}
