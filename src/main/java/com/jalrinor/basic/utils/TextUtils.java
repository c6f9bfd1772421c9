/*
 * Tests strings, char sequences and EditText contents for blankness and maps blank values to the
 * empty string, with helpers for capitalizing, charset round-trips, unescaping backslash-u
 * sequences and replacing characters not allowed in file names. Most checks funnel into
 * isEmptyNullable(String), which treats null, empty and whitespace-only text alike; the other
 * overloads convert their input to a String and delegate.
 */
package com.jalrinor.basic.utils;

import android.text.Editable;
import android.util.Log;
import android.widget.EditText;

public abstract class TextUtils {

    private static final String TAG = Logger.makeLogTag(TextUtils.class);

    public static boolean isEmptyNullable(final String text) {
        // trim drops leading and trailing characters up to the space code, so a string of spaces
        // and tabs counts as empty while " a " does not.
        if (text == null || text.length() <= 0 || text.trim().length() <= 0) {
            return true;
        }
        return false;
    }

    public static boolean isEmpty(final CharSequence text) {
        if (text == null) {
            return true;
        } else {
            final String textString = text.toString();
            return TextUtils.isEmpty(textString);
        }
    }

    /**
     * True as soon as any argument is blank; a null array is true, but a call with no arguments
     * gives false because the loop never runs.
     */
    public static boolean isEmpty(final String... text) {
        if (text != null) {
            boolean isEmpty = false;
            for (String s : text) {
                isEmpty = isEmpty | TextUtils.isEmptyNullable(s);
                if (isEmpty) break;
            }
            return isEmpty;
        } else {
            return true;
        }
    }



    public static boolean isEmpty(final String text) {
        return isEmptyNullable(text);
    }

    /**
     * Only blank input is replaced; other text comes back untrimmed, so " a " stays " a ".
     */
    public static String toEmptyNullable(final String text) {
        return TextUtils.isEmptyNullable(text) ? "" : text;
    }

    public static String toEmptyNullable(CharSequence s) {
        return s == null ? "" : toEmptyNullable(s.toString());
    }

    public static String toEmptyNullable(final EditText text) {
        // getText returns an Editable, so the Editable overload is the one chosen.
        return text == null ? "" : TextUtils.toEmptyNullable(text.getText());
    }

    public static String toEmptyNullable(final Editable text) {
        return text == null ? "" : TextUtils.toEmptyNullable(text.toString());
    }

    /**
     * Unlike the other overloads, a null EditText or null text yields false rather than true.
     */
    public static boolean isEmptyNullable(final EditText editText) {
        if (editText != null && editText.getText() != null) {
            return isEmptyNullable(editText.getText().toString());
        } else {
            return false;
        }
    }

    public static boolean isEmptyNullable(final CharSequence ch) {
        return ch == null ? true : isEmptyNullable(ch.toString());
    }


    public static boolean isEmptyNullable(final Editable editText) {
        if (editText != null && editText.toString() != null) {
            return isEmptyNullable(editText.toString());
        } else {
            return true;
        }
    }

    public static String capitalizeFirstChar(String text) {
        // The upper-casing uses the default locale; null or blank text comes back unchanged.
        if (!TextUtils.isEmpty(text)) { 
            return text.substring(0, 1).toUpperCase() + text.substring(1);
        } else {
            return text;
        }
    }

    /**
     * Force utf8 coding
     */
    public static String forceUtf8Coding(String input) {
        // Encodes to UTF-8 bytes and decodes them back with the same charset.
        final byte[] inputBytes = input.getBytes(Charsets.UTF_8);
        final String decodedString = new String(inputBytes, Charsets.UTF_8);
        return decodedString;
    }

    /**
     * Force utf16 coding
     */
    public static String forceUtf16Coding(String input) {
        final byte[] inputBytes = input.getBytes(Charsets.UTF_16);
        final String decodedString = new String(inputBytes, Charsets.UTF_16);
        return decodedString;
    }

    /**
     * Unescape a Unicode String, this is very helpful if have the string in a escape sequence.
     * For example if a String contains \u00FC instead of an ü or \u00E4 instead of an ä.
     *
     * @param string The string, which should be unescaped
     * @return the unescaped string, or "error" if it couldn't be unescaped
     */
    public static String unescapeJava(String string) {

        String whatToDisplay = "error";

        try {

            if(string == null)
                return null;

            if(string.indexOf("\\u") == -1)
                return string;

            String unicodeString = "";
            // Example: "a", backslash-u, "00FCb" gives position 1, so "a" is kept, token "00FC"
            // becomes ü and the remaining "b" is appended, giving "aüb".
            int position = string.indexOf("\\u");

            while(position != -1) {
                if(position != 0)
                    unicodeString += string.substring(0, position);

                // A sequence with fewer than four characters after the marker makes substring
                // throw, which the outer catch turns into the "error" result.
                String token = string.substring(position + 2, position + 6);
                string = string.substring(position + 6);

                try {
                    // An unparsable token is logged and dropped, its six characters already
                    // consumed.
                    unicodeString += (char) Integer.parseInt(token, 16);
                } catch (Throwable t) {
                    Log.w(TAG, t.getMessage(), t);
                }

                position = string.indexOf("\\u");
            }

            unicodeString += string;

            whatToDisplay = unicodeString;

        } catch(Throwable t) {
            Log.e(TAG, t.getMessage(), t);
        }

        return whatToDisplay;

    }

    /**
     * Replaces all invalid characters in filenames
     */
    public static String cleanUp(String s) {
        // Each of * : / \ ? | < > and the double quote becomes a dash, so "a/b:c" becomes "a-b-c".
        return s.replaceAll("[*:/\\\\?|<>\"]", "-");
    }
}
