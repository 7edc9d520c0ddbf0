/*
 * Public final class with no fields or methods; it holds no state.
 */
package com.torderel.sdk;

public final class EmptyHolder
{
}
