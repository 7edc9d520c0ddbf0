/*
 * Public final class with no members, only the default constructor.
 */
package com.torderel.sdk;

public final class EmptyPlaceholder {
}
