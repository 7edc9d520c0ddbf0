/*
 * Exposes one public static int array holding a single fixed value.
 */
package com.torderel.sdk;

public final class AttrIdsHolder
{
    public static final int[] attrIds = {2130771968};
}
