/*
 * Holds a single static helper that takes two strings and returns nothing.
 */
package app.table.ui;

public final class StringUtils {

    public static void append2(String one, String two) {
        final StringBuilder sb = new StringBuilder();
        sb.append(two).append("");
    }
}
