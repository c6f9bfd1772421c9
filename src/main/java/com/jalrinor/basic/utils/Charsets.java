/*
 * Shared Charset constants, looked up once when the class loads.
 */
package com.jalrinor.basic.utils;

import java.nio.charset.Charset;

public class Charsets {
    public static final Charset UTF_8 = Charset.forName("UTF-8");
    public static final Charset UTF_16 = Charset.forName("UTF-16");
}
