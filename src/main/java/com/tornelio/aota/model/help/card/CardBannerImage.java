/*
 * Banner card for the multi-type adapter. It holds a title, description, action, data string,
 * image resource id and package name, and reports CARD_TYPE_BANNER_IMAGE. Values are set only in
 * the constructor, and the class exposes getters but no setters.
 */
package com.tornelio.aota.model.help.card;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class CardBannerImage extends CardBase implements MultiItemEntity {
    @Override
    public int getItemType() {
        return CardType.CARD_TYPE_BANNER_IMAGE;
    }

    private String m_title;
    private String m_description;
    private String m_action;
    private String m_data;
    /**
     * A boxed Integer, so a banner can have a null image id where an int could not.
     */
    private Integer m_imageId;
    private String m_packageName;

    public CardBannerImage(String title, String description, String action, String data, Integer imageId, String packageName) {
        m_title = title;
        m_description = description;
        m_action = action;
        m_data = data;
        m_imageId = imageId;
        m_packageName = packageName;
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

    public Integer getImageId() {
        return m_imageId;
    }

    public String getPackageName() {
        return m_packageName;
    }
}
