/*
 * Null and the empty string both count as empty; whitespace-only text counts as not empty.
 */
package com.syverio.update.download;

public class StringUtil {

    public static boolean isNotEmpty(String text) {
        return text != null && text.length() > 0;
    }
}
