/*
 * Marker list item with no data that reports CARD_TYPE_WEB_EV.
 */
package com.tornelio.aota.model.help.card;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class CardWebEv implements MultiItemEntity {

    @Override
    public int getItemType() {
        return CardType.CARD_TYPE_WEB_EV;
    }

}
