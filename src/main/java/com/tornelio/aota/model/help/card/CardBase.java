/*
 * Abstract base requiring string accessors for a card's title, description, action and data.
 * CardBannerImage and CardGeneric extend it.
 */
package com.tornelio.aota.model.help.card;

public abstract class CardBase {
    public abstract String getTitle();
    public abstract String getDescription();
    public abstract String getAction();
    public abstract String getData();
}
