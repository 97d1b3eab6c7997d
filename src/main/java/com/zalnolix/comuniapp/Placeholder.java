/*
 * Declares an empty final class with no members.
 */
package com.zalnolix.comuniapp;

public final class Placeholder {
}
