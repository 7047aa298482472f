/*
 * Carries the ten values of one topic row from its constructor to its getters. There are no
 * setters, so each field keeps the value it was constructed with.
 */
package com.tornelio.aota.model.help.data;

/**
 * Holds one row of the topic table as passed to bulkAddTopics. Values are fixed once
 * constructed.
 */
public class Topic {

    private String m_title;
    private String m_description;
    private String m_stringBlock;
    private String m_action;
    private int m_categoryId;
    private int m_priority;
    private String m_data;
    private String m_keywords;
    /**
     * Integer rather than int, so a topic can have no image: null.
     */
    private Integer m_imageId;
    private String m_packageName;

    /**
     * Arguments go in field order. title, description and stringBlock are adjacent Strings, as are
     * categoryId and priority as ints, so swapping two of them still compiles.
     */
    public Topic(String title, String description, String stringBlock, String action, int categoryId,
                 int priority, String data, String keywords, Integer imageId, String packageName) {
        m_title = title;
        m_description = description;
        m_stringBlock = stringBlock;
        m_action = action;
        m_categoryId = categoryId;
        m_priority = priority;
        m_data = data;
        m_keywords = keywords;
        m_imageId = imageId;
        m_packageName = packageName;
    }

    public String getTitle() {
        return m_title;
    }

    public String getDescription() {
        return m_description;
    }

    public String getStringBlock() {
        return m_stringBlock;
    }

    public String getAction() {
        return m_action;
    }

    public int getCategoryId() {
        return m_categoryId;
    }

    public int getPriority() {
        return m_priority;
    }

    public String getData() {
        return m_data;
    }

    public String getKeywords() {
        return m_keywords;
    }

    public Integer getImageId() {
        return m_imageId;
    }

    public String getPackageName() {
        return m_packageName;
    }
}
