/*
 * Plain card made of four strings: title, description, action and data. It implements CardBase and
 * reports CARD_TYPE_GENERIC. The constructor sets each value once, and there are no setters.
 */
package com.tornelio.aota.model.help.card;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class CardGeneric extends CardBase implements MultiItemEntity {
    @Override
    public int getItemType() {
        return CardType.CARD_TYPE_GENERIC;
    }

    /**
     * These fields back the abstract CardBase getters that are implemented below.
     */
    private String m_title;
    private String m_description;
    private String m_action;
    private String m_data;
    
    public CardGeneric(String title, String description, String action, String data) {
        m_title = title;
        m_description = description;
        m_action = action;
        m_data = data;
    }

    public String getTitle() {
        return m_title;
    }

    public String getDescription() {
        return m_description;
    }

    public String getAction() {
        return m_action;
    }

    public String getData() {
        return m_data;
    }
}
