package com.tornelio.aota.UI.adapter.help.snoozeDeleteHubMessage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.format.DateUtils;
import android.util.Log;

import com.tornelio.aota.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import junit.framework.Assert;

/**
 * Use HubDataStore to generate and manage the list items and headers.
 * To initialize the data, HubDataStore will insert a number of default
 * items to the database.
 */

public class HubDataStore
{
    private static final String LOG_TAG = HubDataStore.class.getSimpleName();
    private static final boolean DEBUG = false;

    public static int DEFAULT_LIST_COUNT = 15;

    /**
     * Positions are indices into the cached list, with headers counted.
     */
    interface Listener
    {
        void notifyItemInserted(int position);

        void notifyItemRangeInserted(int positionStart, int itemCount);

        void notifyItemRemoved(int position);

        void notifyItemRangeRemoved(int positionStart, int itemCount);
    }

    /**
     * Headers and items in display order, newest first. Every header is followed by at least one
     * item of its day.
     */
    ArrayList<HubData> mDataCache = new ArrayList<>();
    SQLiteDatabase mDataBase;
    Listener mListener;
    Context mContext;

    public void closeDatabase()
    {
        Log.d(LOG_TAG, "closeDatabase");
        if (mDataBase != null) {
            mDataBase.close();
        }
    }

    public HubDataStore(Context context, Listener listener, boolean resetData)
    {
        // The database file is my.db in the app files directory, opened on the caller's thread.
        mDataBase = SQLiteDatabase.openOrCreateDatabase(context.getFilesDir().getAbsolutePath() + File.separator + "my.db", null);

        mListener = listener;
        mContext = context;

        // Without a reset, the existing messages table is read as is. It must already exist, or
        // the query below throws.
        if (resetData) {
            // reset DB if resetData flag is equal to true
            mDataBase.execSQL("DROP TABLE IF EXISTS messages");
            mDataBase.execSQL("CREATE TABLE messages ("
                    + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "date INTEGER,"
                    + "name TEXT NOT NULL,"
                    + "title TEXT NOT NULL"
                    + ")");

            for (int i = 0; i < DEFAULT_LIST_COUNT; ++i)
            {
                // Consecutive defaults are 23456000 ms (about 6.5 h) apart. The 15 items span 14 *
                // 6.5 h, about 91 h, so they fall under several day headers.
                ContentValues values = new ContentValues();

                // The items are added in descending order of date.
                values.put("date", 1422886618000l - 23456000L * i);
                // Labels run from 1 to DEFAULT_LIST_COUNT.
                values.put("name", mContext.getResources().getString(R.string.sender_item, i + 1));
                values.put("title", mContext.getResources().getString(R.string.message_item, i + 1));
                mDataBase.insert("messages", null, values);
            }
        }

        readItemDataAndGenerateHeaders();
    }

    private GregorianCalendar getZerodGregorianCalendar()
    {
        // The epoch in sTimeZone stands for "no day yet". Calendars built here share that zone, so
        // isSameDay compares like with like.
        GregorianCalendar cal = new GregorianCalendar(HubData.sTimeZone);
        cal.setTimeInMillis(0);
        return cal;
    }

    /**
     * Reads the item data from database and generates the headers when the date changes.
     * The internal cache is also updated during this phase.
     */
    private void readItemDataAndGenerateHeaders()
    {
        // Newest first is the order addItemAfter relies on when it picks dates between neighbours.
        Cursor cursor = mDataBase.rawQuery("SELECT id, date, name, title FROM messages ORDER BY date DESC", null);

        if (cursor.moveToFirst())
        {
            GregorianCalendar thisCalendarDay = getZerodGregorianCalendar();
            GregorianCalendar lastCalendarDay = getZerodGregorianCalendar();

            // sourcePosition counts items only. adapterPosition counts headers and items.
            int sourcePosition = 0;
            int adapterPosition = 0;

            // Header position: -1 means there is no header.
            int lastHeaderPosition = -1;

            do
            {
                long sqlId = cursor.getLong(cursor.getColumnIndexOrThrow("id"));

                // Consider the email to be read if the sqlId is a multiple of 3 (i.e. 0, 3, 6, 9 ...).
                boolean read = (sqlId % 3 == 0);

                long date = cursor.getLong(cursor.getColumnIndexOrThrow("date"));
                String name = cursor.getString(cursor.getColumnIndexOrThrow("name"));
                String title = cursor.getString(cursor.getColumnIndexOrThrow("title"));

                thisCalendarDay.setTimeInMillis(date);

                if (!isSameDay(lastCalendarDay, thisCalendarDay))
                {
                    // Only year, month and day are copied. The time of day keeps its epoch value,
                    // so every header of one day has the same millis.
                    copyCalendarDay(thisCalendarDay, lastCalendarDay);
                    mDataCache.add(new HubHeaderData(lastCalendarDay.getTimeInMillis()));
                    lastHeaderPosition = adapterPosition;
                    adapterPosition++;
                }

                HubItemData itemData = new HubItemData(date, read, name, title);
                itemData.setSqlId(sqlId);
                itemData.setSourcePosition(sourcePosition);
                itemData.setHeaderPosition(lastHeaderPosition);

                mDataCache.add(itemData);

                sourcePosition++;
                adapterPosition++;

            } while (cursor.moveToNext());
        }

        cursor.close();
    }

    public int getItemCount()
    {
        return mDataCache.size();
    }

    /**
     * Returns the item or the header located at the given position.
     */
    public HubData getData(int position)
    {
        // Throws for a position outside 0..getItemCount() - 1.
        return mDataCache.get(position);
    }

    /**
     * Returns the position of the header of the item located at the given position.
     */
    public int getStickyHeaderPosition(int position)
    {
        HubData data = mDataCache.get(position);
        // A header is its own sticky header.
        return (data.getType() == HubData.TYPE_ITEM) ? ((HubItemData)data).getHeaderPosition() : position;
    }

    /**
     * An unknown id changes nothing.
     */
    public void removeItemWithId(long id)
    {
        // The item to be removed is found by iterating through mDataCache until
        // an item with the given id is found. The order of items in mDataCache
        // influences the list order in the adapter.

        for (int i=0; i < mDataCache.size(); ++i)
        {
            if(mDataCache.get(i).getId() == id)
            {
                removeItemAt(i);
                break;
            }
        }
    }

    public void removeItemAt(int position)
    {
        // Headers cannot be removed directly. They go only with the last item of their section.
        if (getData(position).getType() == HubData.TYPE_ITEM)
        {
            HubData myData = mDataCache.get(position);

            // Run this asynchronously.
            new RemoveAsyncTask((HubItemData)myData, mDataBase).execute();

            // Index 0 always holds a header, so an item's position is at least 1 and position - 1
            // is valid.
            if (isLastItemUnderHeader(position))
            {
                // The header must be removed as the last item in the section is also being removed.
                mDataCache.remove(position - 1);
                // After the header is removed, the item has moved down to position - 1.
                mDataCache.remove(position - 1);

                // After the update, the cached positions will correspond to the new positions in the adapter.
                updateCachedPositions(position - 1, position - 1, -1, -1);

                // Two rows are gone, header then item, from position - 1.
                mListener.notifyItemRangeRemoved(position - 1, 2);
            }
            else
            {
                mDataCache.remove(position);

                // After the update, the cached positions will correspond to the new positions in the adapter.
                updateCachedPositions(position, position, -1, 0);

                // Entries after position moved up by one, and section headers before it stay put.
                mListener.notifyItemRemoved(position);
            }
        }
    }

    /**
     * The new item is added after the item with the given id.
     */
    public void addItemAfterItemWithId(long id)
    {
        // The item to be added is found by iterating through mDataCache until
        // an item with the given id is found. The order of items in mDataCache
        // influences the list order in the adapter.

        for (int i=0; i < mDataCache.size(); ++i)
        {
            if (mDataCache.get(i).getId() == id)
            {
                addItemAfter(i);
                break;
            }
        }
    }

    /**
     * Inserts a generated item dated between this item and the next one, adding a day header when
     * the new date matches neither neighbour's day. Non-item positions are ignored.
     */
    public void addItemAfter(int position) {

        if (getData(position).getType() != HubData.TYPE_ITEM)
        {
            return;
        }
        HubItemData itemDataAtPosition = (HubItemData)getData(position);

        long date;

        if(position + 1 < getItemCount())
        {
            if(mDataCache.get(position+1).getType() == HubData.TYPE_HEADER)
            {
                // A header is always followed by an item, so the next item is at position + 2. For
                // example, items dated 100 h and 90 h give 95 h.
                date = mDataCache.get(position).getDate() - (mDataCache.get(position).getDate() - mDataCache.get(position + 2).getDate()) / 2L;
            }
            else
            {
                date = mDataCache.get(position).getDate() - (mDataCache.get(position).getDate() - mDataCache.get(position + 1).getDate()) / 2L;
            }
        }
        else
        {
            // There is no following item. Just subtract 12345 seconds from the date.
            date = mDataCache.get(position).getDate() - 12345l * DateUtils.SECOND_IN_MILLIS;
        }

        // Make up a sender and a title based on the id of the previous element.
        int labelNumber = ((int)(mDataCache.get(position).getId() + 12345l)) % DEFAULT_LIST_COUNT + 1;

        // Consider the email to be read if the id is a multiple of 3.
        HubItemData newItemData = new HubItemData(date,
                                                 (mDataCache.get(position).getId() % 3 == 0),
                mContext.getResources().getString(R.string.sender_item, labelNumber),
                mContext.getResources().getString(R.string.message_item, labelNumber));

        // Run this asynchronously.
        new InsertAsyncTask(newItemData, mDataBase).execute();

        GregorianCalendar lastDate = getZerodGregorianCalendar();
        lastDate.setTimeInMillis(mDataCache.get(position).getDate());

        GregorianCalendar thisDate = getZerodGregorianCalendar();
        thisDate.setTimeInMillis(date);

        // If position is last, nextDate stays at the epoch day and cannot match.
        GregorianCalendar nextDate = getZerodGregorianCalendar();

        if(position+1 < getItemCount())
        {
            nextDate.setTimeInMillis(mDataCache.get(position+1).getDate());
        }

        int addPosition;
        boolean addHeader = false;
        HubHeaderData headerData = null;

        // The new item joins this item's section, or the next section directly after its header,
        // or a new section of its own.
        if(isSameDay(lastDate, thisDate))
        {
            addPosition = position + 1;

            // set header position in the adapter.
            newItemData.setHeaderPosition(getStickyHeaderPosition(position));
            newItemData.setSourcePosition(itemDataAtPosition.getSourcePosition() + 1);
        }
        else if(isSameDay(thisDate, nextDate))
        {
            // The next entry is the header of the matching day, so the item goes directly after
            // it.
            addPosition = position + 2;

            // set header position in the adapter.
            newItemData.setHeaderPosition(getStickyHeaderPosition(position + 1));
            newItemData.setSourcePosition(itemDataAtPosition.getSourcePosition() + 1);
        }
        else
        {
            addHeader = true;
            GregorianCalendar headerDate = getZerodGregorianCalendar();
            // The header millis are built like the ones from readItemDataAndGenerateHeaders, the
            // day at the epoch time of day.
            headerDate.set(thisDate.get(GregorianCalendar.YEAR), thisDate.get(GregorianCalendar.MONTH), thisDate.get(GregorianCalendar.DAY_OF_MONTH));
            headerData = new HubHeaderData(headerDate.getTimeInMillis());

            addPosition = position + 1;

            // set header position in the adapter.
            newItemData.setHeaderPosition(addPosition);
            newItemData.setSourcePosition(itemDataAtPosition.getSourcePosition() + 1);;
        }

        if (addHeader)
        {
            // Rows after the new pair move down by 2 and their header indices by 2. Items gain one
            // source position.
            mDataCache.add(addPosition, headerData);
            mDataCache.add(addPosition + 1, newItemData);

            // After the update, the cached positions will correspond to the new positions in the adapter.
            updateCachedPositions(addPosition + 2, addPosition, 1, 1);

            mListener.notifyItemRangeInserted(addPosition, 2);
        }
        else
        {
            // Rows after the insert move down by one. A section header at addPosition or later
            // shifts too.
            mDataCache.add(addPosition, newItemData);

            // After the update, the cached positions will correspond to the new positions in the adapter.
            updateCachedPositions(addPosition + 1, addPosition, 1, 0);

            mListener.notifyItemInserted(addPosition);
        }
    }

    /**
     * This is an async task implementation that removes data from
     * the database and is executed on a thread other than the UI.
     */
    private class RemoveAsyncTask extends AsyncTask<Void, Void, Void>
    {
        private HubItemData mMyData;
        private SQLiteDatabase mDataBase;

        public RemoveAsyncTask(HubItemData myData, SQLiteDatabase dataBase)
        {
            mMyData = myData;
            mDataBase = dataBase;
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            mDataBase.delete("messages", "id = ?", new String[] { String.valueOf(mMyData.getSqlId()) });

            return null;
        }
    }

    /**
     * This is an async task implementation that inserts data to the
     * database and is executed on a thread other than the UI.
     */
    private class InsertAsyncTask extends AsyncTask<Void, Void, Long>
    {
        private HubItemData mMyData;
        private SQLiteDatabase mDataBase;;

        public InsertAsyncTask(HubItemData myData, SQLiteDatabase dataBase)
        {
            mMyData = myData;
            mDataBase = dataBase;
        }

        @Override
        protected Long doInBackground(Void... param)
        {
            ContentValues values = new ContentValues();

            values.put("date", mMyData.getDate());
            values.put("name", mMyData.getName());
            values.put("title", mMyData.getTitle());

            mDataBase.insert("messages", null, values);
            // LAST_INSERT_ROWID is per connection, so it reads back the row id of the insert just
            // done.
            Cursor cursor = mDataBase.rawQuery("SELECT LAST_INSERT_ROWID()", null);
            cursor.moveToFirst();

            long sqlId = cursor.getLong(0);
            cursor.close();

            return sqlId;
        }

        @Override
        protected void onPostExecute(Long result)
        {
            // Copy to local data the id used by the database.
            // This is useful when deleting the item from the store.
            mMyData.setSqlId(result);
        }
    }
    //////////////////
    // Others
    //////////////////

    private static void copyCalendarDay(Calendar src, Calendar dst)
    {
        // Only the date fields change. Time fields of dst keep their current values.
        dst.set(src.get(GregorianCalendar.YEAR), src.get(GregorianCalendar.MONTH), src.get(GregorianCalendar.DAY_OF_MONTH));
    }

    private static boolean isSameDay(Calendar day1, Calendar day2)
    {
        // Each calendar is read in its own zone, so both must share one zone for this to mean the
        // same day.
        return ((day1.get(Calendar.DAY_OF_MONTH) == day2.get(Calendar.DAY_OF_MONTH)) &&
                (day1.get(Calendar.MONTH) == day2.get(Calendar.MONTH)) &&
                (day1.get(Calendar.YEAR) == day2.get(Calendar.YEAR)));
    }

    private boolean isLastItemUnderHeader(int position)
    {
        return  (getData(position - 1).getType()) == HubData.TYPE_HEADER &&
                (position == getItemCount() - 1 || (getData(position + 1).getType()) == HubData.TYPE_HEADER);
    }

    /**
     * From startPosition onward, header indices at or after headerStartPosition move by the total
     * rows added or removed. Source positions move by the items added or removed. The assert
     * throws if a shifted index does not land on a header.
     */
    private void updateCachedPositions(int startPosition, int headerStartPosition, int deltaItems, int deltaHeaders)
    {
        for (int i=startPosition; i < mDataCache.size(); ++i)
        {
            HubData data = mDataCache.get(i);

            if (data.getType() == HubData.TYPE_ITEM)
            {
                HubItemData itemData = (HubItemData) data;
                if (itemData.getHeaderPosition() >= headerStartPosition)
                {
                    itemData.setHeaderPosition(itemData.getHeaderPosition() + deltaItems + deltaHeaders);

                    Assert.assertTrue(mDataCache.get(itemData.getHeaderPosition()).getType() == HubData.TYPE_HEADER);
                }
                itemData.setSourcePosition(itemData.getSourcePosition() + deltaItems);
            }
        }
    }
}
