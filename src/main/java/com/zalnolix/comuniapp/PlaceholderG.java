/*
 * Declares an empty final class that has no fields or methods.
 */
package com.zalnolix.comuniapp;

public final class PlaceholderG {
}
