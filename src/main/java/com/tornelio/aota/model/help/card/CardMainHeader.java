/*
 * Top header item holding the list of HeaderCategory entries, reported as CARD_TYPE_MAIN_HEADER.
 */
package com.tornelio.aota.model.help.card;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;

public class CardMainHeader implements MultiItemEntity {
    @Override
    public int getItemType() {
        return CardType.CARD_TYPE_MAIN_HEADER;
    }

    /**
     * Package-private, and the getter returns this same list, so changes made by callers show up
     * in the card.
     */
    ArrayList<HeaderCategory> categories;

    public CardMainHeader(ArrayList<HeaderCategory> categories) {
        this.categories = categories;
    }

    public ArrayList<HeaderCategory> getCategories() {
        return categories;
    }
}
