/*
 * Declares an empty final class; it holds no fields or methods.
 */
package com.zalnolix.comuniapp;

public final class PlaceholderP {
}
