/*
 * Public final class with no members, so it cannot be subclassed.
 */
package com.torderel.sdk;

public final class SdkDefaults {
}
