/*
 * Section header item with a title and a drawable name, reported as CARD_TYPE_CATEGORY_HEADER.
 */
package com.tornelio.aota.model.help.card;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class CardCategoryHeader implements MultiItemEntity {
    @Override
    public int getItemType() {
        return CardType.CARD_TYPE_CATEGORY_HEADER;
    }

    private String title;
    /**
     * The image is named by a string rather than by a resource id, unlike CardBannerImage's image
     * id.
     */
    private String drawableName;

    public CardCategoryHeader(String title, String drawableName) {
        this.title = title;
        this.drawableName = drawableName;
    }

    public String getTitle() {
        return title;
    }

    public String getDrawableName() {
        return drawableName;
    }
}
