package com.torderel.sdk.io;

/** CardInfo (the 10013 reply) as the swipe screen reads it. */
public final class CardData extends CardInfo
{
    public String getCardPrefix()
    {
        return getCardFirst6();
    }

    public String getCardSuffix()
    {
        return getCardLast4();
    }
}
