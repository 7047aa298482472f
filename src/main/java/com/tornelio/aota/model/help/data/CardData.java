package com.tornelio.aota.model.help.data;

import android.content.Context;
import android.database.Cursor;

import com.tornelio.aota.R;
import com.tornelio.aota.model.help.card.CardBannerImage;
import com.tornelio.aota.model.help.card.CardCategoryHeader;
import com.tornelio.aota.model.help.card.CardGeneric;
import com.tornelio.aota.model.help.card.CardMainHeader;
import com.tornelio.aota.model.help.card.HeaderCategory;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;

/**
 * Builds the flat list shown by the help screen: an optional main header first, then each category
 * header followed by that category's topics.
 */
public class CardData {

    public static String LOG_TAG = CardData.class.getSimpleName();

    private ArrayList<MultiItemEntity> mCardData = new ArrayList<MultiItemEntity>();
    private Context mContext;

    public CardData(Context context) {
        mContext = context;
    }

    public ArrayList<MultiItemEntity> getData() {
        return mCardData;
    }

    public void clearData() {
        mCardData.clear();
    }

    /**
     * Rebuilds the list from scratch. Old items are dropped first, so if no category cursor comes
     * back, the list stays empty.
     */
    public void setData(HelpDatabase database) {
        mCardData.clear();
        Cursor categories = database.getAllCategories();
        if (categories != null) {

            // Create a list of HeaderCategory objects for the Main Header
            ArrayList<HeaderCategory> headerCategories = new ArrayList<HeaderCategory>();

            // Start with just the Applications category -
            // This category is not part of the Category database table.
            headerCategories.add(new HeaderCategory(mContext.getResources().
                    getString(R.string.category_applications),
                    CategoryEnum.CATEGORY_APPLICATIONS.value, 0,
                    mContext.getResources().getResourceEntryName(R.mipmap.ic_applications)));

            // Populate mCardData with category headers and their topics
            while (categories.moveToNext()) {
                // Create a CardCategoryHeader object from the corresponding Category object values
                int categoryId = categories.getInt(categories.getColumnIndex(CategoryTable._ID));
                String categoryLabel = categories.getString(categories.getColumnIndex(CategoryTable.COLUMN_TITLE));

                String drawableName = categories.getString(categories.getColumnIndex(CategoryTable.COLUMN_DRAWABLE_NAME));

                CardCategoryHeader cardCategoryHeader = new CardCategoryHeader(categoryLabel, drawableName);
                // The header's index is recorded below with +1 because the main header is inserted
                // at index 0 after the loop, shifting every item by one. For example, a first
                // header at index 0 ends up at position 1.
                mCardData.add(cardCategoryHeader);

                // Get the position of this Category object to be used in adding a clickable item to the Main Header list
                int cardCategoryPosList = mCardData.indexOf(cardCategoryHeader);
                // Add this Category object to the Main Header list using the Category object value and position in mCardData
                headerCategories.add(new HeaderCategory(categoryLabel, categoryId, cardCategoryPosList + 1, drawableName));

                // Get the cursor of selected Topics
                Cursor selectedTopics = database.getTopicsByCategory(categoryId);
                if (selectedTopics != null) {
                    while (selectedTopics.moveToNext()) {
                        // Create a CardGeneric object or CardBannerImage object from the corresponding Topic object values
                        long categoryID = selectedTopics.getInt(selectedTopics.getColumnIndex("category_id"));
                        String title = selectedTopics.getString(selectedTopics.getColumnIndex("title"));
                        String description = selectedTopics.getString(selectedTopics.getColumnIndex("description"));
                        String action = selectedTopics.getString(selectedTopics.getColumnIndex("action"));
                        String data = selectedTopics.getString(selectedTopics.getColumnIndex("data"));
                        Integer imageId = selectedTopics.getInt(selectedTopics.getColumnIndex("image_id"));
                        String packageName = selectedTopics.getString(selectedTopics.getColumnIndex("package_name"));

                        // Topics with a package name become banner cards with an image; all others
                        // become plain cards.
                        if (packageName != null) {
                            mCardData.add(new CardBannerImage(
                                    title, description, action, data, imageId, packageName));
                        } else {
                            mCardData.add(new CardGeneric(title, description, action, data));
                        }
                    }
                    // Each topic cursor is closed before moving to the next category.
                    selectedTopics.close();
                }
            }
            // The list already holds the Applications entry, so a size of 1 means the cursor
            // returned no categories. In that case the main header is left out, and the +1 offsets
            // are never used.
            if (headerCategories.size() != 1) {
                mCardData.add(0, new CardMainHeader(headerCategories));
            }
            categories.close();
        }
    }
}
