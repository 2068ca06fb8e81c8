/*
 * Declares an empty class with no fields or methods.
 */
package eu.calvibex.android.calvibex;

public class PageEventHelper {
}
