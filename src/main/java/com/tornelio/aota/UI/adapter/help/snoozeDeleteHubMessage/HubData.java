package com.tornelio.aota.UI.adapter.help.snoozeDeleteHubMessage;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Base for list rows. The id comes from a per-process counter and is unrelated to the database row
 * id.
 */
class HubData
{
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_ITEM = 1;

    // The time zone has an impact on the order of the emails and on their dates.
    public static final TimeZone sTimeZone = TimeZone.getTimeZone("GMT+1");
    public static final DateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    static
    {
        // The dates shown use the same zone as the day grouping, so header text matches the
        // sections.
        sDateFormat.setTimeZone(sTimeZone);
    }

    // Static counter, used to initialize all new items with a unique id.
    // The first id to be used is zero.
    private static long mIdCounter = 0;

    /**
     * Used as the stable adapter item id.
     */
    private long mId = mIdCounter++;
    private int mType;
    private long mDate;

    protected HubData(int type, long date)
    {
        mType = type;
        mDate = date;
    }

    public long getId()
    {
        return mId;
    }

    public int getType()
    {
        return mType;
    }

    public long getDate()
    {
        return mDate;
    }
}
