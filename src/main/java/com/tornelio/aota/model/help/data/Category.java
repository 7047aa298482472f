/*
 * Immutable holder for one category's id, title and drawable name, which bulkAddCategories binds
 * in that order into the category table's _id, title and drawable_name columns.
 */
package com.tornelio.aota.model.help.data;

public class Category {

    private int m_categoryId;
    private String m_title;
    private String m_drawableName;

    public Category(int categoryId, String title, String drawableName) {
        m_categoryId = categoryId;
        m_title = title;
        m_drawableName = drawableName;
    }

    public int getCategoryId() {
        return m_categoryId;
    }

    public String getTitle() {
        return m_title;
    }

    public String getDrawableName() {
        return m_drawableName;
    }
}
