/*
 * Holds four MIME type strings as constants; AUDIO and IMAGE use wildcard subtypes.
 */
package com.jalrinor.basic.utils;

public class MimeType {
    public static final String TEXT_PLAIN = "text/plain";
    public static final String AUDIO = "audio/*";
    public static final String IMAGE = "image/*";
    public static final String RFC822 = "message/rfc822";
}
