/*
 * One entry of the main header. It holds a label, a category id, a position and a drawable name.
 * All values are set once in the constructor and are only read afterwards through getters.
 */
package com.tornelio.aota.model.help.card;

public class HeaderCategory {
    private String m_label;
    private int m_categoryId;
    /**
     * Kept separately from the category id, so the order of entries does not depend on their ids.
     */
    private int m_position;
    private String m_drawableName;

    public HeaderCategory(String label, int categoryId, int position, String drawableName) {
        m_label = label;
        m_categoryId = categoryId;
        m_position = position;
        m_drawableName = drawableName;
    }

    public String getLabel() {
        return m_label;
    }

    public int getCategoryId() {
        return m_categoryId;
    }

    public int getPosition() { return m_position; }

    public String getDrawableName() {
        return m_drawableName;
    }
}
