/*
 * Holds one message row's date, read flag, sender name and title, plus positions that HubDataStore
 * keeps in step with its cache after each insert and removal.
 */
package com.tornelio.aota.UI.adapter.help.snoozeDeleteHubMessage;

import java.util.Date;

class HubItemData extends HubData
{
    /**
     * Stays -1 until a database row id is set; for generated items it is filled in only when the
     * background insert finishes.
     */
    private long mSqlId = -1;
    /**
     * Cache index of this item's day header; updateCachedPositions shifts it when entries are
     * added or removed before it.
     */
    private int mHeaderPosition = -1;
    /**
     * Item's index among items only, headers not counted; shifted by updateCachedPositions like
     * the header position.
     */
    private int mSourcePosition = -1;
    private boolean mRead;
    private String mName;
    private String mTitle;

    public HubItemData(long date, boolean read, String name, String title)
    {
        super(HubData.TYPE_ITEM, date);

        mRead = read;
        mName = name;
        mTitle = title;
    }

    public long getSqlId()
    {
        return mSqlId;
    }

    public void setSqlId(long id)
    {
        mSqlId = id;
    }

    public String getName()
    {
        return mName;
    }

    public String getTitle()
    {
        return mTitle;
    }

    public boolean getRead()
    {
        return mRead;
    }

    public int getHeaderPosition()
    {
        return mHeaderPosition;
    }

    public void setHeaderPosition(int headerPosition)
    {
        mHeaderPosition = headerPosition;
    }

    public int getSourcePosition()
    {
        return mSourcePosition;
    }

    public void setSourcePosition(int sourcePosition)
    {
        mSourcePosition = sourcePosition;
    }

    @Override
    public String toString()
    {
        return "{Item id:" + getId() + " srcPos:" + mSourcePosition + " headerPos:" + mHeaderPosition + " date:" + sDateFormat.format(new Date(getDate())) + " name:\"" + mName + "\" title:\"" + mTitle + "\"}";
    }
}
