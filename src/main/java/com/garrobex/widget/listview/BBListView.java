package com.garrobex.widget.listview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.os.Vibrator;
import android.support.v4.view.accessibility.AccessibilityEventCompat;
import android.support.v4.view.accessibility.AccessibilityRecordCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Checkable;
import android.widget.FrameLayout;

import com.garrobex.shortcuts.ShortcutManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class BBListView extends FrameLayout {
    private static final boolean DEBUG = false;
    private static final String TAG = "BBListView";

    private static long[] VIBRATE_PATTERN;
    private static int VIBRATOR_PATTERN_ID = R.array.config_VibrationPattern;

    BBRecyclerView mRecyclerView;
    private View mEmptyView;

    private DividerItemDecoration mDividerItemDecoration;
    private StickyHeaderItemDecoration mStickyHeaderItemDecoration;
    private boolean mDividersEnabled;
    private boolean mStickyHeadersEnabled;
    private int mDividerMargin;
    private int mFooterPadding;
    /**
     * NO_POSITION doubles as "no empty view id".
     */
    private int mEmptyViewId = NO_POSITION;

    private boolean mLongPressed;
    /**
     * Shared by the list and empty view listeners; it keeps a started pinch consuming events until
     * the gesture ends.
     */
    private boolean mPinchConsumedGesture = false;
    private GestureDetector mTapDetector;
    private GestureDetector mLongPressDetector;
    private ScaleGestureDetector mScaleDetector;

    private Vibrator mVibrator;

    private MultiChoiceModeWrapper mMultiChoiceModeWrapper;
    private ActionMode mChoiceActionMode;
    /**
     * Maps adapter position to item id. A key present means checked.
     */
    private HashMap<Integer, Long> mCheckStateIdMap;
    private RecyclerView.AdapterDataObserver mAdapterDataObserver;

    private WeakReference<Window> mWindow;
    private ShortcutManager.ShortcutReceiver mShortcutReceiver;

    // Used for selector drawing
    private Drawable mSelector;
    private int mSelectorTouchSlop = 0;
    private boolean mDrawSelectorOnTop;
    private View mSelectorTarget;

    // Recorded when a touch starts. Used to abort the selector once the touch
    // has moved further than the selector touch slop.
    MotionEvent mCurrentTouchStart = null;

    private ItemGestureListener mItemGestureListener;
    private int mChoiceMode = CHOICE_MODE_NONE;

    /**
     * The selection is disabled.
     */
    public static final int CHOICE_MODE_NONE = 0;

    /**
     * The list allows at most one selection at any one time.
     */
    public static final int CHOICE_MODE_SINGLE = 1;

    /**
     * The list allows multiple simultaneous selections.
     */
    public static final int CHOICE_MODE_MULTIPLE = 2;

    /**
     * The list allows multiple simultaneous selections in an action mode.
     */
    public static final int CHOICE_MODE_MULTIPLE_MODAL = 3;

    /**
     * Value returned by getCheckedItemPosition() if no item is selected.
     */
    public static final int NO_POSITION = -1;

    /**
     * Value used for an item without an id.
     */
    public static final long NO_ITEM_ID = -1;

    ListViewShortcutReceiver createShortcutReceiver() {
        return new ListViewShortcutReceiver();
    }

    ListViewShortcutObserver createShortcutObserver() {
        return new ListViewShortcutObserver();
    }

    public BBListView(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public BBListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public BBListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle, 0);
    }

    public BBListView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init(context, attrs, defStyle, defStyleRes);
    }

    /**
     * Sets the dividers enabled or disabled.
     * 
     * @param enabled if true, dividers will be displayed in this BBListView,
     * otherwise if false, dividers will not be displayed.
     * @see BBListView#getDividersEnabled
     */
    public void setDividersEnabled(boolean enabled) {
        mDividersEnabled = enabled;
        updateItemDecorations();
    }

    /**
     * @return true when dividers are enabled in this view, false otherwise.
     * @see BBListView#setDividersEnabled
     */
    public boolean getDividersEnabled() {
        return mDividersEnabled;
    }

    /**
     * Sets the margin of the divider in this {@link BBListView} to the passed in value.
     * 
     * @param marginInPixels the margin of each divider in pixels.
     * @see BBListView#getDividerMargin
     */
    public void setDividerMargin(int marginInPixels) {
        // An unchanged margin does not rebuild the decorations.
        if (marginInPixels == mDividerMargin) {
            return;
        }

        mDividerMargin = marginInPixels;
        updateItemDecorations();
    }

    /**
     * @return the current value of the divider margin in pixels.
     * @see BBListView#setDividerMargin
     */
    public int getDividerMargin() {
        return mDividerMargin;
    }

    /**
     * Sets the sticky headers enabled or disabled.
     * @param enabled if true, sticky headers will be displayed in this {@link BBListView},
     * otherwise if false, sticky headers will not be displayed.
     * @see BBListView#getStickyHeadersEnabled
     */
    public void setStickyHeadersEnabled(boolean enabled) {
        mStickyHeadersEnabled = enabled;
        updateItemDecorations();
    }

    /**
     * @return true if the sticky headers are enabled in this view, false otherwise.
     * @see BBListView#setStickyHeadersEnabled
     */
    public boolean getStickyHeadersEnabled() {
        return mStickyHeadersEnabled;
    }

    /**
     * Sets the footer padding at the bottom of the BBListView.
     * @param sizeInPixels the size (in pixels) of the padding that will be displayed
     * at the footer of the view.
     * @see BBListView#getFooterPadding
     */
    public void setFooterPadding(int sizeInPixels) {
        // All padding is replaced: left, top and right become 0.
        mFooterPadding = sizeInPixels;
        mRecyclerView.setPadding(0, 0, 0, mFooterPadding);
        mRecyclerView.invalidate();
    }

    /**
     * @return the current size of the padding at the footer of the BBListView
     * in pixels.
     * @see BBListView#setFooterPadding
     */
    public int getFooterPadding() {
        return mFooterPadding;
    }

    /**
     * Sets the item gesture listener for this {@link BBListView}.
     * @param listener the {@link BBListView.ItemGestureListener} to register to this
     * {@link BBListView}. Pass null to unregister the listener.
     */
    public void setItemGestureListener(ItemGestureListener listener) {
        mItemGestureListener = listener;
    }

    /**
     * Swaps the current adapter with the provided one. The choice mode is reset to
     * {@link #CHOICE_MODE_NONE}, which clears all current selections.
     * 
     * @param adapter the new adapter to set, or null to set no adapter.
     * @param removeAndRecycleViews  if true, {@link RecyclerView} will recycle all existing Views.
     * @see #setAdapter(BBListView.Adapter)
     */
    public void swapAdapter(Adapter adapter, boolean removeAndRecycleViews) {
        // Resetting first finishes any action mode and clears checks while their positions still
        // refer to the outgoing adapter. If the mode is already CHOICE_MODE_NONE this is a no-op.
        setChoiceMode(CHOICE_MODE_NONE);
        updateDataObservation(adapter, this.getAdapter());
        mRecyclerView.swapAdapter(adapter, removeAndRecycleViews);
        changeListVisibilityIfNeeded();
    }

    /**
     * Sets a new adapter to provide the data for this BBListView, replacing any existing one.
     * The choice mode is left unchanged.
     * @param adapter the new {@link BBListView.Adapter} to use.
     * @see #swapAdapter(BBListView.Adapter, boolean)
     */
    public void setAdapter(Adapter adapter) {
        updateDataObservation(adapter, this.getAdapter());
        mRecyclerView.setAdapter(adapter);
        changeListVisibilityIfNeeded();
    }

    /**
     * @return the {@link BBListView.Adapter} for the list.
     */
    public Adapter getAdapter() {
        return (Adapter) mRecyclerView.getAdapter();
    }

    /**
     * Begins a vertical fling. Equivalent to calling
     * {@link android.support.v7.widget.RecyclerView#fling(int, int)} on the underlying
     * recycler view.
     * @param velocity the fling velocity.
     * @return true if the fling began, otherwise false.
     */
    public boolean fling(int velocity) {
        return mRecyclerView.fling(0, velocity);
    }

    /**
     * Scrolls the list vertically by the passed in number of pixels.
     * @param dy number of pixels to scroll by.
     */
    public void scrollBy(int dy) {
        mRecyclerView.scrollBy(0, dy);
    }

    /**
     * Scrolls to the view at the specified position.
     * @param position the position of the view in the adapter to scroll to
     */
    public void scrollToPosition(int position) {
        mRecyclerView.scrollToPosition(position);
    }

    /**
     * Triggers a vertical smooth scroll by the distance DY.
     * @param dy distance in pixels to scroll by over time
     * @see RecyclerView#smoothScrollBy(int, int)
     */
    public void smoothScrollBy(int dy) {
        mRecyclerView.smoothScrollBy(0, dy);
    }

    /**
     * Smooth scrolls to the view at the specified position.
     * @param position the position of the view in the adapter to scroll to
     */
    public void smoothScrollToPosition(int position) {
        mRecyclerView.smoothScrollToPosition(position);
    }

    /**
     * Stops any ongoing scrolling.
     */
    public void stopScroll() {
        mRecyclerView.stopScroll();
    }

    /**
     * Sets whether the recycler view has a fixed size.
     * @param enabled true to set fixed size to true, false otherwise.
     * @see RecyclerView#setHasFixedSize
     */
    public void setHasFixedSize(boolean enabled) {
        mRecyclerView.setHasFixedSize(enabled);
    }

    /**
     * Sets how many off-screen views are kept in the cache.
     * 
     * @see RecyclerView#setItemViewCacheSize
     */
    public void setItemViewCacheSize(int size) {
        mRecyclerView.setItemViewCacheSize(size);
    }

    /**
     * Finds the ViewHolder for an item using its id.
     * 
     * @param id The item id to query
     * @return The ViewHolder for that id or null if there is no such View
     * 
     * @see RecyclerView#findViewHolderForItemId
     */
    public RecyclerView.ViewHolder findViewHolderForItemId(long id) {
        return mRecyclerView.findViewHolderForItemId(id);
    }

    /**
     * @return The number of items currently selected.
     */
    public int getCheckedItemCount() {
        return mCheckStateIdMap.size();
    }

    /**
     * @return Whether or not the item at the passed in position is
     * selected.
     */
    public boolean isItemChecked(int position) {
        // A row is checked when its position is a key, whatever id is stored.
        return mCheckStateIdMap.get(position) != null;
    }

    /**
     * @return The position of the selected item, if selection mode is {@link #CHOICE_MODE_SINGLE}
     * and there is exactly one item selected, or {@link #NO_POSITION} otherwise.
     */
    public int getCheckedItemPosition() {
        // Returns the only entry's key. More than one entry gives NO_POSITION.
        if (mChoiceMode == CHOICE_MODE_SINGLE && mCheckStateIdMap.size() == 1) {
            for (Map.Entry<Integer, Long> pair : mCheckStateIdMap.entrySet()) {
                return pair.getKey();
            }
        }
        return NO_POSITION;
    }

    /**
     * Returns a {@link android.util.SparseBooleanArray} of the positions of the items
     * currently checked. The array is empty when the choice mode is
     * {@link #CHOICE_MODE_NONE}.
     * 
     * @return {@link android.util.SparseBooleanArray} of the items checked in the list.
     */
    public SparseBooleanArray getCheckedItemPositions() {
        SparseBooleanArray boolArray = new SparseBooleanArray(mCheckStateIdMap.size());
        if (mChoiceMode != CHOICE_MODE_NONE) {
            for (Map.Entry<Integer, Long> pair : mCheckStateIdMap.entrySet()) {
                boolArray.put(pair.getKey(), true);
            }
        }
        return boolArray;
    }

    /**
     * Return the ids of the items which are currently selected in the BBListView.
     * The number of items in the array will be {@link #getCheckedItemCount}.
     * 
     * @return long[] containing the ids of the currently checked items.
     */
    public long[] getCheckedItemIds() {
        // Ids come in the map's iteration order, which is not guaranteed to be by position.
        long[] checkedIds = new long[mCheckStateIdMap.size()];
        int i = 0;
        for (Map.Entry<Integer, Long> entry : mCheckStateIdMap.entrySet()) {
            checkedIds[i++] = entry.getValue();
        }

        return checkedIds;
    }

    /**
     * Clear all choices that were made in the BBListView.
     */
    public void clearChoices() {
        clearChoicesInternal(true);
    }

    /**
     * Sets whether the item at the passed in position is selected or not.
     * 
     * This is a no-op if the choice mode is {@link #CHOICE_MODE_NONE} or the item
     * is not selectable. If the choice mode is {@link #CHOICE_MODE_SINGLE}, any other
     * selected item will be unselected.
     * <p>
     * If the choice mode is {@link #CHOICE_MODE_MULTIPLE_MODAL}, the action mode is
     * started on the first check.
     * 
     * @param position the position of the item in the adapter to select or deselect.
     * @param value Whether the specified item shall be selected with a <code>true</code>
     * value or deselected with a <code>false</code> value.
     * @throws IllegalArgumentException if the position is outside the adapter's items.
     */
    public void setItemChecked(int position, boolean value) {
        if (mChoiceMode == CHOICE_MODE_NONE) {
            return;
        }

        Adapter adapter = getAdapter();
        // No adapter, or a position that is not selectable, is silently ignored.
        if (adapter == null || !adapter.isSelectable(position)) {
            return;
        }

        int size = adapter.getItemCount();
        checkInBounds(position, "Position", size);

        // The action mode is started before the check, because modal checks are ignored without
        // it. Unchecking never starts one. If starting fails, nothing is checked.
        if (mChoiceMode == CHOICE_MODE_MULTIPLE_MODAL) {
            if (mChoiceActionMode == null && value) {
                // We need to create the action mode
                mChoiceActionMode = startActionMode(mMultiChoiceModeWrapper);
                if (mChoiceActionMode == null) {
                    return;
                }
            }
        }

        setItemCheckedInternal(position, value);
    }

    /**
     * Sets the checked state of the items from position <code>start</code> to
     * position <code>end</code> (inclusive) to <code>value</code>.
     * <p>
     * In {@link #CHOICE_MODE_SINGLE} only the item at <code>end</code> is set. In
     * {@link #CHOICE_MODE_MULTIPLE_MODAL} the action mode is started if needed.
     * 
     * @param start position for the first item to set in the range, must be &gt;= 0
     * @param end position for the last item to set in the range, must be &gt;= start
     * @param value the new state in which to place all the items between <code>start</code> and <code>end</code>
     *
     * @throws IllegalArgumentException if either the start or end values fall outside the range of items in the
     * list adapter, or if start is greater than end.
     */
    public void setItemsChecked(int start, int end, boolean value) {
        if (mChoiceMode == CHOICE_MODE_NONE) {
            return;
        }

        Adapter adapter = getAdapter();
        if (adapter == null) {
            return;
        }

        int size = adapter.getItemCount();
        checkInBounds(start, "Start position", size);
        checkInBounds(end, "End position", size);

        if (start > end) {
            throw new IllegalArgumentException("Start position greater than end position.");
        }

        // In single choice mode only the last position of the range is set.
        int position = (mChoiceMode == CHOICE_MODE_SINGLE ? end : start);

        // An action mode is opened only if some position in the range is selectable, so a range of
        // headers opens none.
        if (mChoiceMode == CHOICE_MODE_MULTIPLE_MODAL && mChoiceActionMode == null && value) {
            for (int i = position; i <= end; i++) {
                if (adapter.isSelectable(i)) {
                    mChoiceActionMode = startActionMode(mMultiChoiceModeWrapper);
                    if (mChoiceActionMode == null) {
                        return;
                    }
                    break;
                }
            }
        }

        boolean statesChanged = false;
        while (position <= end) {
            boolean statesChangedForPosition = setItemCheckedNoUpdateStates(position, value);
            statesChanged = statesChanged || statesChangedForPosition;
            position++;
        }

        // Rows are refreshed once after the loop instead of once per position.
        if (statesChanged) {
            updateChildrenWithCheckStates(true);
        }
    }

    /**
     * Valid range is 0 to size - 1. With size 0 every position throws.
     */
    private void checkInBounds(int position, String positionName, int size) {
        if (position < 0) {
            throw new IllegalArgumentException(positionName + " out of bounds.");
        }

        if (position >= size) {
            throw new IllegalArgumentException(positionName + " out of bounds.");
        }
    }

    /**
     * Sets the selected state of all the items from <code>position</code>
     * to the last item in the data set. In {@link #CHOICE_MODE_SINGLE}
     * only the last item is set.
     * 
     * @param position the position of the item to start selecting at and continue until the last.
     * @param selected <code>true</code> to select or <code>false</code> to deselect the rest of the list.
     * 
     * @see #setItemsChecked
     */
    public void setRemainingItemsChecked(int position, boolean selected) {
        Adapter adapter = getAdapter();
        if (adapter == null) {
            return;
        }

        // With an empty adapter, end is -1 and any position fails the bounds check and throws.
        int end = adapter.getItemCount() - 1;
        setItemsChecked(position, end, selected);
    }

    /**
     * @return The current choice mode of the BBListView.
     */
    public int getChoiceMode() {
        return mChoiceMode;
    }

    /**
     * Changes the choice mode of the listview to the passed in value or no-op
     * if the passed in value is the same one that is already set on the list
     * view. Any running action mode is finished and all choices are cleared.
     * <p>
     * The action mode of {@link #CHOICE_MODE_MULTIPLE_MODAL} is not started
     * here but on the first item check.
     *
     * @param choiceMode One of the CHOICE_MODE constants defined in this widget
     */
    public void setChoiceMode(int choiceMode) {
        // Setting the current mode again keeps existing checks.
        if (mChoiceMode != choiceMode) {
            if (mChoiceActionMode != null) {
                mChoiceActionMode.finish();
                mChoiceActionMode = null;
            }
            // Listeners hear of each unchecked row only while an action mode is still referenced.
            clearChoicesInternal(true);

            mChoiceMode = choiceMode;
        }
    }

    /**
     * Listener for the action mode of {@link #CHOICE_MODE_MULTIPLE_MODAL} that
     * also gets notified of check state changes.
     * 
     * @see #setMultiChoiceModeListener
     */
    public interface MultiChoiceModeListener extends ActionMode.Callback {

        /**
         * Called when an item is checked or unchecked during selection mode.
         *
         * @param mode The {@link android.view.ActionMode} providing the selection mode
         * @param position Adapter position of the item that was checked or unchecked
         * @param id Adapter ID of the item that was checked or unchecked
         * @param checked <code>true</code> if the item is now checked, <code>false</code>
         *                if the item is now unchecked.
         */
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id,
                boolean checked);
    }

    /**
     * Set a {@link MultiChoiceModeListener} for the multi choice modal mode.
     *
     * @param listener Listener to use for multi choice events
     */
    public void setMultiChoiceModeListener(MultiChoiceModeListener listener) {
        mMultiChoiceModeWrapper.setWrapped(listener);
    }

    /**
     * Set a {@link Drawable} that should be used to highlight the pressed item.
     * 
     * @param resID A Drawable resource to use as the selection highlight.
     * @attr ref R.styleable#BBListView_bblListSelector
     */
    public void setSelector(int resID) {
        Drawable d = getContext().getDrawable(resID);

        if (d == null) {
            throw new IllegalArgumentException("Invalid selector resource ID");
        }

        setSelector(d);
    }

    /**
     * Set a {@link Drawable} that should be used to highlight the pressed item.
     * 
     * @param selector a {@link android.graphics.drawable.Drawable} to use as the selection
     * highlight.
     * @attr ref R.styleable#BBListView_bblListSelector
     */
    public void setSelector(Drawable selector) {
        if (selector == null) {
            throw new IllegalArgumentException("Invalid selector Drawable");
        }

        mSelector = selector;
        resetSelector();
    }

    /**
     * Returns the selector {@link android.graphics.drawable.Drawable} that is used to
     * draw the selection in the BBListView.
     * 
     * @return the drawable used to render the selection
     */
    public Drawable getSelector() {
        return mSelector;
    }

    /**
     * Determines whether drawing the selector on top of the recycler view or not.
     * 
     * @param onTop true if the selector should be drawn on top of the contents
     * of the recycler view, false if it should be drawn below the contents (by
     * default, if not set, the selector will be drawn below the contents).
     * 
     * @see #setSelector(Drawable)
     * @see #setSelector(int)
     * @see #getSelector()
     * 
     * @attr ref R.styleable#BBListView_bblDrawSelectorOnTop
     */
    public void setDrawSelectorOnTop(boolean onTop) {
        mDrawSelectorOnTop = onTop;
    }

    /**
     * Sets the view to show if the adapter is empty
     */
    public void setEmptyView(View emptyView) {
        View oldEmptyView = mEmptyView;

        mEmptyView = emptyView;
        if (mEmptyView != null) {
            // The empty view applies the same pinch rules as the list, so pinches still work while
            // the list is empty.
            mEmptyView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Same rules are applied here for pinches as in the recycler view listener
                    boolean consumedGesture = false;

                    // Touchpad events are not treated as pinches.
                    if (event.getSource() != InputDevice.SOURCE_TOUCHPAD) {
                        mScaleDetector.onTouchEvent(event);

                        boolean actionIsReset = event.getActionMasked() == MotionEvent.ACTION_DOWN
                                || event.getActionMasked() == MotionEvent.ACTION_UP
                                || event.getActionMasked() == MotionEvent.ACTION_CANCEL;

                        Adapter adapter = getAdapter();
                        if (adapter != null && adapter.isPinchable()) {
                            if (!consumedGesture && mScaleDetector.isInProgress()) {
                                consumedGesture = true;
                                mPinchConsumedGesture = true;
                            }

                            if (!consumedGesture && mPinchConsumedGesture && !actionIsReset) {
                                consumedGesture = true;
                            }

                            // Moves with more than one finger down are consumed as pinches.
                            if (!consumedGesture && event.getActionMasked() == MotionEvent.ACTION_MOVE
                                    && event.getPointerCount() > 1) {
                                consumedGesture = true;
                            }
                        }

                        if (actionIsReset) {
                            mPinchConsumedGesture = false;
                        }
                    }

                    return consumedGesture;
                }
            });
            mEmptyView.setNestedScrollingEnabled(true);
        } else {
            // Clearing detaches the old empty view from this layout and shows the list again.
            if (oldEmptyView != null) {
                oldEmptyView.setOnTouchListener(null);
                oldEmptyView.setVisibility(View.INVISIBLE);
                removeView(oldEmptyView);
            }
            mRecyclerView.setVisibility(View.VISIBLE);
        }

        changeListVisibilityIfNeeded();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // The Bundle wraps the superclass state under "state"; onRestoreInstanceState unwraps it.
        Bundle bundle = new Bundle();
        bundle.putParcelable("state", super.onSaveInstanceState());
        bundle.putInt("recyclerViewId", mRecyclerView.getId());
        saveSelectMode(bundle);
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // The id is set before the children restore, so the recycler view's saved state, which
            // is keyed by view id, is found.
            mRecyclerView.setId(bundle.getInt("recyclerViewId"));
            state = bundle.getParcelable("state");
            loadAndApplySelectMode(bundle);
        }
        super.onRestoreInstanceState(state);
    }
    
    private void saveSelectMode(Bundle bundle) {
        bundle.putInt("mChoiceMode", mChoiceMode);
        if (mCheckStateIdMap != null) {
            bundle.putSerializable("mCheckStateIdMap", mCheckStateIdMap);
        }
    }
    
    /**
     * The mode is assigned directly, so no action mode is finished and no checks are cleared. An
     * action mode is started only for modal mode with saved checks.
     */
    private void loadAndApplySelectMode(Bundle bundle) {
        mChoiceMode = bundle.getInt("mChoiceMode");
        HashMap<Integer, Long> checkStateIdMap = (HashMap<Integer, Long>)bundle.getSerializable("mCheckStateIdMap");

        if (checkStateIdMap != null && !checkStateIdMap.isEmpty() && mChoiceMode == CHOICE_MODE_MULTIPLE_MODAL) {
            if (mChoiceActionMode != null) {
                Log.w(TAG, "Bundle loaded while already in action mode.");
            }
            mChoiceActionMode = startActionMode(mMultiChoiceModeWrapper);
        }
        // true: entries whose id is no longer found are kept at their saved position.
        updateCheckStateIdMap(checkStateIdMap, true);
    }

    /**
     * Rebuilds the check map after a data change or a restore by matching each entry's saved item
     * id against the adapter. Example: a saved entry {3 -> 42} is kept at 3 when getItemId(3) is
     * 42. Otherwise the whole adapter is searched for id 42; if it is now at 5 the entry becomes
     * {5 -> 42}. If id 42 is not found, a restore keeps {3 -> 42}, while a data change drops it
     * and reports it as unchecked. An entry whose id is NO_ITEM_ID is dropped without an event.
     * With no adapter, or an adapter with no items, the current map is left untouched.
     */
    private void updateCheckStateIdMap(HashMap<Integer, Long> checkStateIdMap, boolean isLoading) {
        if (checkStateIdMap == null) {
            Log.d(TAG, "checkStateIdMap is null");
        } else {
            Adapter adapter = getAdapter();
            if (adapter == null) {
                Log.w(TAG, "Adapter not set, selections not restored.");
            } else {
                int numRows = adapter.getItemCount();
                if (numRows <= 0) {
                    Log.w(TAG, "Adapter not ready, selections not restored.");
                } else {
                    // A fresh map is built because the argument can be mCheckStateIdMap itself
                    // (onChanged passes it). Reading the old map while writing a new one avoids
                    // changing a map during its own iteration.
                    mCheckStateIdMap = new HashMap<Integer, Long>(0);

                    for (Map.Entry<Integer, Long> entry : checkStateIdMap.entrySet()) {
                        int position = entry.getKey();
                        long itemId = entry.getValue();

                        boolean secondLookupNeeded = false;

                        if (itemId != BBListView.NO_ITEM_ID) {
                            if (position < numRows) {
                                long possibleItemId = adapter.getItemId(position);
                                if (itemId == possibleItemId) {
                                    mCheckStateIdMap.put(position, itemId);
                                    if (isLoading && mChoiceActionMode != null) {
                                        mMultiChoiceModeWrapper.onItemCheckedStateChanged(mChoiceActionMode, position, itemId, true);
                                    }
                                } else {
                                    secondLookupNeeded = true;
                                }
                            } else {
                                secondLookupNeeded = true;
                            }
                        }

                        if (secondLookupNeeded) {
                            int possiblePosition = getPositionForItemId(itemId);
                            if (possiblePosition >= 0) {
                                mCheckStateIdMap.put(possiblePosition, itemId);
                                if (isLoading && mChoiceActionMode != null) {
                                    mMultiChoiceModeWrapper.onItemCheckedStateChanged(mChoiceActionMode, possiblePosition, itemId, true);
                                }
                            } else {
                                if (isLoading) {
                                    mCheckStateIdMap.put(position, itemId);
                                    if (mChoiceActionMode != null) {
                                        mMultiChoiceModeWrapper.onItemCheckedStateChanged(mChoiceActionMode, position, itemId, true);
                                    }
                                } else {
                                    if (mChoiceActionMode != null) {
                                        mMultiChoiceModeWrapper.onItemCheckedStateChanged(mChoiceActionMode, position, itemId, false);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private int getPositionForItemId(long itemId) {
        int position = NO_POSITION;

        Adapter adapter = getAdapter();
        if (adapter != null) {
            final int itemCount = adapter.getItemCount();
            for (int i = 0; i < itemCount; i++) {
                long foundItemId = adapter.getItemId(i);
                if (itemId == foundItemId) {
                    position = i;
                    break;
               }
            }
        }

       return position;
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        super.setNestedScrollingEnabled(enabled);

        if (mRecyclerView != null) {
            mRecyclerView.setNestedScrollingEnabled(enabled);
        }
    }
    
    @Override
    public void setOverScrollMode(int mode) {
        super.setOverScrollMode(mode);

        if (mRecyclerView != null) {
            mRecyclerView.setOverScrollMode(mode);
        }
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        boolean handled = true;

        // Page keys scroll by one list height, e.g. 800 px for an 800 px list. At an edge they
        // bounce instead.
        int pageHeight = mRecyclerView.getHeight();
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_PAGE_UP:
                if (mRecyclerView.isScrolledToTop()) {
                    bounceTop();
                } else {
                    smoothScrollBy(-pageHeight);
                }
                break;

            case KeyEvent.KEYCODE_PAGE_DOWN:
                if (mRecyclerView.isScrolledToBottom()) {
                    bounceBottom();
                } else {
                    smoothScrollBy(pageHeight);
                }
                break;

            case KeyEvent.KEYCODE_MOVE_HOME:
                if (mRecyclerView.isScrolledToTop()) {
                    bounceTop();
                } else {
                    scrollToPosition(0);
                }
                break;
            case KeyEvent.KEYCODE_MOVE_END:
                // The four navigation keys report handled even when nothing moves.
                if (getAdapter() != null) {
                    if (mRecyclerView.isScrolledToBottom()) {
                        bounceBottom();
                    } else {
                        int lastRowIndex = mRecyclerView.getAdapter().getItemCount() - 1;
                        scrollToPosition(lastRowIndex);
                    }
                }
                break;

            default:
                handled = super.dispatchKeyShortcutEvent(event);
                break;
        }

        return handled;
    }

    /**
     * Checks if the header shortcuts are enabled.
     * @return if header shortcuts are enabled
     */
    public boolean isHeaderShortcutsEnabled() {
        return mWindow != null;
    }

    /**
     * Enables the shortcuts for navigating between headers
     * in the list view.
     * @param window the window to register the shortcuts to
     */
    public void enableHeaderShortcuts(Window window) {
        if (null == window) {
            throw new IllegalArgumentException("window cannot be null");
        }

        // A weak reference so this view does not keep the window alive. A null mWindow means
        // header shortcuts are off.
        mWindow = new WeakReference<Window>(window);
        ShortcutManager shortcutManager = getShortcutManager();
        if (shortcutManager != null) {
            mShortcutReceiver = new ListViewShortcutReceiver();
            ShortcutManager.ShortcutObserver shortcutObserver = new ListViewShortcutObserver();
            shortcutManager.registerShortcut(mShortcutReceiver, R.string.listview_move_next, shortcutObserver);
            shortcutManager.registerShortcut(mShortcutReceiver, R.string.listview_move_previous, shortcutObserver);
        }
    }

    /**
     * Disables the shortcuts for navigating between headers
     * in the list view.
     */
    public void disableHeaderShortcuts() {
        ShortcutManager shortcutManager = getShortcutManager();
        if (shortcutManager != null) {
            shortcutManager.unregisterAllShortcuts(mShortcutReceiver);
            mShortcutReceiver = null;
        }

        if (mWindow != null) {
            mWindow.clear();
            mWindow = null;
        }
    }

    /**
     * Returns the shortcut manager, creating it if needed.
     * @return the shortcut manager.
     */
    ShortcutManager getShortcutManager() {
        ShortcutManager shortcutManager = ShortcutManager.getInstance();
        if (shortcutManager == null) {
            ShortcutManager.create(getContext().getApplicationContext());
            shortcutManager = ShortcutManager.getInstance();
        }

        return shortcutManager;
    }

    /**
     * Moves to the header in the list view before the current one,
     * or to the top if there is none. Bounces if already at the top.
     */
    void moveToPreviousHeader() {
        RecyclerView.LayoutManager lm = mRecyclerView.getLayoutManager();
        Adapter adapter = (Adapter) mRecyclerView.getAdapter();

        if (lm instanceof LinearLayoutManager) {
            if (mRecyclerView.isScrolledToTop()) {
                bounceTop();
                return;
            }

            LinearLayoutManager llm = (LinearLayoutManager) lm;

            int firstVisiblePos = llm.findFirstVisibleItemPosition();

            // Searches backward from the row before the first visible one, and puts the found
            // header at the top with offset 0. Layout managers other than LinearLayoutManager are
            // ignored.
            for (int i = firstVisiblePos - 1; i >= 0; --i) {
                if (adapter.isHeaderViewType(adapter.getItemViewType(i))) {
                    llm.scrollToPositionWithOffset(i, 0);
                    return;
                }
            }

            // No previous header, go to the top of the list.
            scrollToPosition(0);
        }
    }

    /**
     * Moves to the next header in the list view after the current one,
     * or to the bottom if there is none. Bounces if already at the bottom.
     */
    void moveToNextHeader() {
        RecyclerView.LayoutManager lm = mRecyclerView.getLayoutManager();
        Adapter adapter = (Adapter) mRecyclerView.getAdapter();

        if (lm instanceof LinearLayoutManager) {
            if (mRecyclerView.isScrolledToBottom()) {
                bounceBottom();
                return;
            }

            LinearLayoutManager llm = (LinearLayoutManager) lm;

            int firstVisiblePos = llm.findFirstVisibleItemPosition();

            // Starts after the first visible row, so a header already at the top is passed over.
            for (int i = firstVisiblePos + 1; i < adapter.getItemCount(); i++) {
                if (adapter.isHeaderViewType(adapter.getItemViewType(i))) {
                    llm.scrollToPositionWithOffset(i, 0);
                    return;
                }
            }

            // No next header, go to the bottom of the list.
            int lastRowIndex = mRecyclerView.getAdapter().getItemCount() - 1;
            scrollToPosition(lastRowIndex);
        }
    }

    /**
     * Creates the translation animation for the 'bounce' effect for
     * keyboard shortcuts.
     * @param invert whether or not to invert the animation.
     * @return the translation animation
     */
    Animation createBounceAnimation(boolean invert) {
        float offset = getResources().getDimension(R.dimen.listview_bounce_offset);

        if (invert) {
            offset = -offset;
        }

        // Moves by offset and back again: one reverse repeat, 300 ms in total. A negative offset
        // moves the list up for the bottom bounce.
        Animation bounceAnimation = new TranslateAnimation(0, 0, 0, offset);
        bounceAnimation.setRepeatCount(1);
        bounceAnimation.setRepeatMode(Animation.REVERSE);
        bounceAnimation.setInterpolator(getContext(), android.R.anim.decelerate_interpolator);
        bounceAnimation.setDuration(150);

        return bounceAnimation;
    }

    /**
     * Show the 'bottom has been passed' bounce effect.
     */
    void bounceBottom() {
        mRecyclerView.startAnimation(createBounceAnimation(true));
    }

    /**
     * Show the 'top has been passed' bounce effect.
     */
    void bounceTop() {
        mRecyclerView.startAnimation(createBounceAnimation(false));
    }

    private void init(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        mDividersEnabled = getResources().getBoolean(R.bool.bblistview_default_dividers_enabled);
        mStickyHeadersEnabled = getResources().getBoolean(R.bool.bblistview_default_sticky_headers_enabled);
        mChoiceMode = CHOICE_MODE_NONE;
        mDividerMargin = getResources().getDimensionPixelSize(R.dimen.divider_margin_start);

        ViewConfiguration viewConfig = ViewConfiguration.get(context);
        // The selector uses half the system touch slop, so a press highlight is cancelled before
        // the movement counts as a scroll. Example: a scaled slop of 16 px gives 8 px.
        mSelectorTouchSlop = viewConfig.getScaledTouchSlop() / 2;

        if (attrs != null) {
            // Values from XML override the resource defaults read above. The choice mode defaults
            // to CHOICE_MODE_NONE.
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BBListView, defStyle, defStyleRes);
            if (ta != null) {
                mDividersEnabled = ta.getBoolean(R.styleable.BBListView_bblDividersEnabled, mDividersEnabled);
                mStickyHeadersEnabled = ta.getBoolean(R.styleable.BBListView_bblStickyHeadersEnabled, mStickyHeadersEnabled);
                mChoiceMode = ta.getInteger(R.styleable.BBListView_bblChoiceMode, CHOICE_MODE_NONE);
                mSelector = ta.getDrawable(R.styleable.BBListView_bblListSelector);
                mDrawSelectorOnTop = ta.getBoolean(R.styleable.BBListView_bblDrawSelectorOnTop, false);
                mEmptyViewId = ta.getResourceId(R.styleable.BBListView_bblEmptyView, NO_POSITION);
                mDividerMargin = ta.getDimensionPixelSize(R.styleable.BBListView_bblDividerMargin, mDividerMargin);
                mFooterPadding = ta.getDimensionPixelSize(R.styleable.BBListView_bblFooterPadding, 0);
            }
        }

        if (mSelector == null) {
            mSelector = createDefaultSelector();
        }
        resetSelector();

        mTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent event) {
                boolean eventConsumed = false;

                if (mLongPressed) {
                    eventConsumed = true;
                    // If a long press occurred, eat the following tap
                } else {
                    View view = mRecyclerView.findChildViewUnder(event.getX(), event.getY());

                    if (view != null) {
                        int position = mRecyclerView.getChildPosition(view);

                        if (position != NO_POSITION) {
                            // In the choice modes a tap toggles the row. In CHOICE_MODE_NONE, or
                            // in modal mode without an action mode, nothing changes and this
                            // returns false, so the tap goes to the item gesture listener instead.
                            if (setItemCheckedInternal(position, !isItemChecked(position))) {
                                eventConsumed = true;
                            } else if (mItemGestureListener != null) {
                                ViewHolder holder = (ViewHolder) mRecyclerView.getChildViewHolder(view);

                                if (holder != null) {
                                    eventConsumed = mItemGestureListener.onItemClicked(mRecyclerView.getChildPosition(view), holder);
                                }
                            }
                        }
                    }
                }

                return eventConsumed;
            }
        });
        // No double-tap handling, and long press is left to the other detector. Every tap
        // therefore reaches onSingleTapUp, and mLongPressed decides whether it is eaten.
        mTapDetector.setOnDoubleTapListener(null);
        mTapDetector.setIsLongpressEnabled(false);

        mLongPressDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent event) {
                if (getAdapter() == null) {
                    return;
                }

                View view = mRecyclerView.findChildViewUnder(event.getX(), event.getY());

                if (view != null) {
                    int position = mRecyclerView.getChildPosition(view);

                    if (position != NO_POSITION) {
                        boolean eventConsumed = false;

                        if (mChoiceMode == CHOICE_MODE_MULTIPLE_MODAL) {
                            if (getAdapter().isSelectable(position)) {
                                eventConsumed = true;

                                if (mChoiceActionMode != null) {
                                    // Already in choice mode, don't want another action mode.
                                    return;
                                } else {
                                    mChoiceActionMode = startActionMode(mMultiChoiceModeWrapper);
                                }

                                // startActionMode returns null when onCreateActionMode returns
                                // false, for example when no MultiChoiceModeListener is set. In
                                // that case nothing is checked.
                                if (mChoiceActionMode != null) {
                                    setItemCheckedInternal(position, !isItemChecked(position));
                                }

                                // Give the user a bit of haptic feedback that something happened.
                                if (mVibrator != null && mVibrator.hasVibrator()) {
                                    try {
                                        // A repeat index of -1 plays the pattern once.
                                        // SecurityException covers an app without vibrate
                                        // permission.
                                        mVibrator.vibrate(VIBRATE_PATTERN, -1);
                                    } catch (SecurityException e) {
                                        Log.d("View", "Vibrator not available");
                                    }
                                }
                            }
                        }

                        if (!eventConsumed && mItemGestureListener != null) {
                            View child = mRecyclerView.findChildViewUnder(event.getX(), event.getY());

                            if (child != null) {
                                ViewHolder holder = (ViewHolder) mRecyclerView.getChildViewHolder(child);

                                if (holder != null) {
                                    eventConsumed = mItemGestureListener.onItemLongClicked(position, holder);
                                }
                            }
                        }

                        // Setting mLongPressed makes the rest of the gesture, including the tap on
                        // release, be consumed. The pressed selector is dropped so the row does
                        // not look tapped.
                        if (eventConsumed) {
                            mLongPressed = true;

                            if (selectorShowing()) {
                                hideSelector();
                            }
                        }
                    }
                }
            }
        });
        // Long press is detected on a separate detector so that the tap detector can run with long
        // press disabled.
        mLongPressDetector.setIsLongpressEnabled(true);
        mLongPressDetector.setOnDoubleTapListener(null);

        mScaleDetector = new ScaleGestureDetector(context, new ScaleListener());

        mMultiChoiceModeWrapper = new MultiChoiceModeWrapper();
        mCheckStateIdMap = new HashMap<Integer, Long>(0);
        mAdapterDataObserver = new AdapterDataObserver();

        BBRecyclerView.BBRecyclerViewListener bbRecyclerViewListener = new BBRecyclerView.BBRecyclerViewListener() {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                // Runs the full touch handling first. In single or multiple mode, or in modal mode
                // with a running action mode, every gesture is intercepted so rows cannot handle
                // taps themselves; taps toggle check states instead.
                boolean consumedGesture = onTouchEvent(ev);

                if (!consumedGesture) {
                    if (mChoiceMode == CHOICE_MODE_SINGLE ||
                        mChoiceMode == CHOICE_MODE_MULTIPLE ||
                        (mChoiceMode == CHOICE_MODE_MULTIPLE_MODAL && mChoiceActionMode != null)) {
                        consumedGesture = true;
                    }
                }

                return consumedGesture;
            }

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                // Events from the touchpad are left to the recycler view.
                boolean consumedGesture = false;

                if (ev.getSource() != InputDevice.SOURCE_TOUCHPAD) {
                    mScaleDetector.onTouchEvent(ev);
                    handleTouchEventForSelector(ev);

                    boolean actionIsReset = ev.getActionMasked() == MotionEvent.ACTION_DOWN
                                || ev.getActionMasked() == MotionEvent.ACTION_UP
                                || ev.getActionMasked() == MotionEvent.ACTION_CANCEL;

                    if (mLongPressed && !actionIsReset) {
                        // If long press occurs, eat all touch events until the finger is lifted.
                        consumedGesture = true;
                    }

                    // Interpret the event using the long press detector before giving it over to the
                    // tap detector to avoid a single tap firing on a long press event
                    if (!consumedGesture) {
                        consumedGesture = mLongPressDetector.onTouchEvent(ev);
                    }

                    if (!consumedGesture) {
                        consumedGesture = mTapDetector.onTouchEvent(ev);
                    }

                    Adapter adapter = getAdapter();
                    if (adapter != null && adapter.isPinchable()) {
                        // Once a pinch has consumed the gesture, keep consuming it until it ends.
                        if (!consumedGesture && mScaleDetector.isInProgress()) {
                            consumedGesture = true;
                            mPinchConsumedGesture = true;
                        }

                        if (!consumedGesture && mPinchConsumedGesture && !actionIsReset) {
                            consumedGesture = true;
                        }

                        // Moves with more than one finger down are consumed as pinches.
                        if (!consumedGesture && ev.getActionMasked() == MotionEvent.ACTION_MOVE
                                && ev.getPointerCount() > 1) {
                            consumedGesture = true;
                        }
                    }

                    // The long-press and pinch flags last for one gesture only and are reset on
                    // down, up and cancel.
                    if (actionIsReset) {
                        mLongPressed = false;
                        mPinchConsumedGesture = false;
                    }
                }

                return consumedGesture;
            }

            @Override
            public void onChildAdded() {
                // Newly laid-out rows get their check state at once, without a state animation.
                updateChildrenWithCheckStates(false);
            }

            @Override
            public void onRequestChildFocus(View child, View focused) {
                if (mStickyHeadersEnabled && mStickyHeaderItemDecoration != null) {
                    RecyclerView.LayoutManager lm = mRecyclerView.getLayoutManager();

                    if (lm instanceof LinearLayoutManager) {
                        LinearLayoutManager llm = (LinearLayoutManager) lm;
                        int scrollToChildPosition = mRecyclerView.getChildAdapterPosition(child);

                        View stickyHeader = mStickyHeaderItemDecoration.getStickyHeaderView();
                        int stickyHeight = 0;
                        if (stickyHeader != null) {
                            stickyHeight = stickyHeader.getMeasuredHeight();
                        }

                        // The visible area of the recycler view (in its own coordinate system)
                        Rect listVisibleRect = new Rect();
                        mRecyclerView.getLocalVisibleRect(listVisibleRect);

                        // A child hidden under the sticky header is placed just below it. Example:
                        // a header height of 48 and a child top of 20 scroll the child to offset
                        // 48.
                        if (child.getTop() < stickyHeight) {
                            llm.scrollToPositionWithOffset(scrollToChildPosition, stickyHeight);
                        } else if (child.getBottom() > listVisibleRect.height()) {
                            // A child running past the bottom is aligned to the bottom edge.
                            // Example: a visible height of 800 and a child height of 100 give
                            // offset 700.
                            llm.scrollToPositionWithOffset(scrollToChildPosition, listVisibleRect.height() - child.getMeasuredHeight());
                        }
                    }
                }
            }
        };

        if (isVerticalScrollBarEnabled()) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mRecyclerView = (BBRecyclerView) inflater.inflate(R.layout.bblist_scrolling_recyclerview, null);
            // Listener will be set by code below
        } else {
            mRecyclerView = new BBRecyclerView(context);
        }
        mRecyclerView.setBBRecyclerViewListener(bbRecyclerViewListener);
        // A generated id lets the recycler view save its state. onRestoreInstanceState reapplies
        // the saved id.
        mRecyclerView.setId(generateViewId());
        mRecyclerView.setLayoutManager(new AccessibleLayoutManager(context));
        // All pointers of a gesture go to one child, so a pinch is not split across rows.
        mRecyclerView.setMotionEventSplittingEnabled(false);
        mRecyclerView.setNestedScrollingEnabled(isNestedScrollingEnabled());
        mRecyclerView.setOverScrollMode(getOverScrollMode());
        updateItemDecorations();
        mRecyclerView.setPadding(0, 0, 0, mFooterPadding);
        // Rows scroll into the footer padding instead of being clipped above it.
        mRecyclerView.setClipToPadding(false);
        
        // super.addView skips this class's overrides, so adding the list does not trigger the
        // empty view lookup.
        super.addView(mRecyclerView, new MarginLayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));

        changeListVisibilityIfNeeded();
        // No vibrator lookup in the layout editor.
        if (!isInEditMode()) {
            initializeVibrator(context);
        }
    }

    /**
     * VIBRATE_PATTERN is static and is rewritten by every instance. The int resource values are
     * widened to long for Vibrator.
     */
    private void initializeVibrator(Context context) {
        mVibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);

        int[] vibratorConfiguration = getResources().getIntArray(VIBRATOR_PATTERN_ID);
        VIBRATE_PATTERN = new long[vibratorConfiguration.length];
        for (int i = 0; i < vibratorConfiguration.length; i++) {
            VIBRATE_PATTERN[i] = vibratorConfiguration[i];
        }
    }

    private Drawable createDefaultSelector() {
        Drawable d = null;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            TypedValue outValue = new TypedValue();
            getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            if (outValue != null) {
                d = getContext().getTheme().getDrawable(outValue.resourceId);
            }
        }

        if (d == null) {
            // The selector is required; every press path uses it.
            throw new IllegalStateException("Failure to obtain required system resource: android.R.attr.selectableItemBackground");
        }

        return d;
    }

    private void resetSelector() {
        if (mSelector != null)  {
            mSelector.setCallback(this);
            mSelector.setState(getDrawableState());
        }
    }

    private void handleTouchEventForSelector(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // A copy is kept because the framework recycles the dispatched event after delivery.
            mCurrentTouchStart = MotionEvent.obtain(event);
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            mCurrentTouchStart = null;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                View view = mRecyclerView.findChildViewUnder(event.getX(), event.getY());
                if (view != null && mSelector != null) {
                    RecyclerView.LayoutManager lm = mRecyclerView.getLayoutManager();

                    // The selector is shown only for view types the adapter allows. By default
                    // this excludes headers.
                    if (getAdapter() != null && getAdapter().showSelectorForViewType(lm.getItemViewType(view))) {
                        // The hotspot places a ripple-style selector at the finger position.
                        mSelector.setHotspot(event.getX(), event.getY());
                        showSelector(view);
                        updateSelectorPosition();
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // We don't want scrolls to show as selector presses
                if (isActualMoveForSelector(event) && selectorShowing()) {
                    abortSelector();
                }
                break;

            case MotionEvent.ACTION_UP:
                if (selectorShowing()) {
                    hideSelector();
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_CANCEL:
                if (selectorShowing()) {
                    abortSelector();
                }
                break;

            default:
                // Not interesting
                break;
        }
    }

    /**
     * Precondition: an ACTION_DOWN must have been recorded before any ACTION_MOVE.
     */
    private boolean isActualMoveForSelector(MotionEvent moveEvent) {
        if (mCurrentTouchStart == null && moveEvent.getActionMasked() == MotionEvent.ACTION_MOVE) {
            throw new IllegalStateException("Expected ACTION_DOWN before ACTION_MOVE");
        }

        boolean isMove = false;
        float distX = moveEvent.getX() - mCurrentTouchStart.getX();
        float distY = moveEvent.getY() - mCurrentTouchStart.getY();
        // Straight-line distance from the touch start, truncated to int. Example: dx 6, dy 8 gives
        // 10, which is above a slop of 8, so the selector is aborted.
        int distance = (int)Math.sqrt(distX * distX + distY * distY);

        if (Math.abs(distance) > mSelectorTouchSlop) {
            isMove = true;
        }

        return isMove;
    }

    private void showSelector(View selectorTarget) {
        if (mSelector == null) {
            throw new IllegalStateException("Using uninitialized selector drawable");
        }

        mSelectorTarget = selectorTarget;
        if (!mSelector.isVisible()) {
            mSelector.setVisible(true, true);
        }

        // The pressed state of this view drives the selector. drawableStateChanged copies it to
        // mSelector, and selectorShowing reads isPressed.
        setPressed(true);
    }

    private void updateSelectorPosition() {
        if (mSelector != null && mSelectorTarget != null) {
            mSelector.setBounds(mSelectorTarget.getLeft(), mSelectorTarget.getTop(), 
                    mSelectorTarget.getRight(), mSelectorTarget.getBottom());
        }
    }

    private void hideSelector() {
        if (mSelector == null) {
            throw new IllegalStateException("Using uninitialized selector drawable");
        }

        setPressed(false);
        mSelectorTarget = null;
    }

    /**
     * Unlike hideSelector, this also makes the drawable invisible. showSelector makes it visible
     * again on the next press.
     */
    private void abortSelector() {
        if (mSelector == null) {
            throw new IllegalStateException("Using uninitialized selector drawable");
        }

        setPressed(false);
        mSelector.setVisible(false, false);
        mSelectorTarget = null;
    }

    private boolean selectorShowing() {
        return mSelector != null && isPressed();
    }

    @Override
    protected boolean verifyDrawable(Drawable drawable) {
        // Lets the selector's own invalidations redraw this view. resetSelector sets this view as
        // its callback.
        return drawable == mSelector ? true : super.verifyDrawable(drawable);
    }

    @Override
    protected void drawableStateChanged() {
        if (mSelector != null) {
            mSelector.setState(getDrawableState());
        }

        super.drawableStateChanged();
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // A child taking over the touch gesture cancels the pressed selector.
        if (selectorShowing()) {
            abortSelector();
        }

        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The selector is drawn either after the children (on top) or before them (underneath),
        // never twice.
        if (mDrawSelectorOnTop) {
            super.dispatchDraw(canvas);
        }

        if (mSelector != null) {
            mSelector.draw(canvas);
        }

        if (!mDrawSelectorOnTop) {
            super.dispatchDraw(canvas);
        }
    }

    /**
     * Both decorations are removed and re-added on every call so their order stays fixed. Each one
     * is recreated only when the value passed to its constructor changed: the divider takes the
     * margin, and the sticky header takes the dividers flag.
     */
    private void updateItemDecorations() {
        boolean dividerMarginChanged = false;
        boolean stickyHeaderDividersChanged = false;

        if (mStickyHeaderItemDecoration != null) {
            if (mDividersEnabled != mStickyHeaderItemDecoration.getDividersEnabled()) {
                stickyHeaderDividersChanged = true;
            }

            mRecyclerView.removeItemDecoration(mStickyHeaderItemDecoration);
        }

        if (mDividerItemDecoration != null) {
            if (mDividerMargin != mDividerItemDecoration.getMarginInPixels()) {
                dividerMarginChanged = true;
            }

            mRecyclerView.removeItemDecoration(mDividerItemDecoration);
        }

        // A sticky header built with a different dividers flag is discarded and rebuilt below.
        if ((!mStickyHeadersEnabled && mStickyHeaderItemDecoration != null) || stickyHeaderDividersChanged) {
            mStickyHeaderItemDecoration = null;
        }

        // A divider built with a different margin is discarded and rebuilt below.
        if ((!mDividersEnabled && mDividerItemDecoration != null) || dividerMarginChanged) {
            mDividerItemDecoration = null;
        }

        if (mDividersEnabled && mDividerItemDecoration == null) {
            mDividerItemDecoration = new DividerItemDecoration(getResources(), mDividerMargin);
        }

        if (mStickyHeadersEnabled && mStickyHeaderItemDecoration == null) {
            mStickyHeaderItemDecoration = new StickyHeaderItemDecoration(getResources(), mDividersEnabled);
        }

        // Add back in the item decorations to the recycler view. The sticky header must come last
        // so that it is drawn over the dividers.

        if (mDividerItemDecoration != null) {
            mRecyclerView.addItemDecoration(mDividerItemDecoration);
        }

        if (mStickyHeaderItemDecoration != null) {
            mRecyclerView.addItemDecoration(mStickyHeaderItemDecoration);
        }
    }

    private void changeListVisibilityIfNeeded() {
        // Show the empty view instead of the list when there are no items.

        if (getAdapter() == null || getAdapter().getItemCount() < 1) {
            // INVISIBLE keeps the list in layout, so its size is unchanged when it reappears.
            mRecyclerView.setVisibility(View.INVISIBLE);
            if (mEmptyView != null) {
                mEmptyView.setVisibility(View.VISIBLE);
            }
        } else {
            if (mEmptyView != null) {
                mEmptyView.setVisibility(View.INVISIBLE);
            }
            mRecyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Callers run this before handing the adapter to the recycler view, so that getAdapter() still
     * returns the outgoing adapter to unregister.
     */
    private void updateDataObservation(Adapter newAdapter, Adapter oldAdapter) {
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(mAdapterDataObserver);
        }

        if (newAdapter != null) {
            newAdapter.registerAdapterDataObserver(mAdapterDataObserver);
        }
    }

    boolean setItemCheckedInternal(int position, boolean value) {
        boolean stateChanged = setItemCheckedNoUpdateStates(position, value);
        if (stateChanged) {
            updateChildrenWithCheckStates(true);
        }
        return stateChanged;
    }

    private boolean setItemCheckedNoUpdateStates(int position, boolean value) {
        boolean stateChanged = false;
        Adapter adapter = getAdapter();

        if (adapter == null || !adapter.isSelectable(position)) {
            return stateChanged;
        }

        // Acts only when the requested state differs from the current one. A false return means
        // nothing changed, so callers can skip refreshing the children.
        if ((mCheckStateIdMap.get(position) != null) != value) {
            if (mChoiceMode == CHOICE_MODE_SINGLE) {
                // Single mode keeps at most one entry. Checking replaces the old entry, and
                // unchecking leaves the map empty.
                mCheckStateIdMap.clear();
                if (value) {
                    mCheckStateIdMap.put(position, adapter.getItemId(position));
                }
                stateChanged = true;
            } else if (mChoiceMode == CHOICE_MODE_MULTIPLE) {
                if (value) {
                    mCheckStateIdMap.put(position, adapter.getItemId(position));
                } else {
                    mCheckStateIdMap.remove(position);
                }
                stateChanged = true;
            } else if (mChoiceMode == CHOICE_MODE_MULTIPLE_MODAL) {
                // In modal mode, changes are recorded only while the action mode exists. Without
                // it this returns false and the map stays as it was.
                if (mChoiceActionMode != null) {
                    if (value) {
                        mCheckStateIdMap.put(position, adapter.getItemId(position));
                    } else {
                        mCheckStateIdMap.remove(position);
                    }

                    // The listener is told after the map is updated. When the count reaches zero,
                    // the wrapper then finishes the action mode.
                    mMultiChoiceModeWrapper.onItemCheckedStateChanged(mChoiceActionMode, position, adapter.getItemId(position), value);
                    stateChanged = true;
                }
            }
        }

        return stateChanged;
    }

    private void clearChoicesInternal(boolean notifyMultiModeOnChange) {
        if (notifyMultiModeOnChange && mChoiceActionMode != null) {
            HashMap<Integer, Long> oldCheckStateIdMap = mCheckStateIdMap;
            mCheckStateIdMap = new HashMap<Integer, Long>(0);

            for (int position : oldCheckStateIdMap.keySet()) {
                // Send out a changed event to anyone registered
                mMultiChoiceModeWrapper.onItemCheckedStateChanged(mChoiceActionMode, position, oldCheckStateIdMap.get(position), false);
            }
        } else {
            mCheckStateIdMap.clear();
        }

        // This will update all checked states of the individual child views too
        updateChildrenWithCheckStates(true);
    }

    /**
     * Checkable rows are set through setChecked, other rows through the activated state. Positions
     * with no adapter position are shown unchecked.
     */
    private void updateChildrenWithCheckStates(boolean animate) {
        boolean checkState;

        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            checkState = false;

            View v = mRecyclerView.getChildAt(i);
            if (v != null) {
                int position = mRecyclerView.getChildPosition(v);

                if (position != NO_POSITION) {
                    if (mCheckStateIdMap.get(position) != null) {
                        checkState = true;
                    } else {
                        checkState = false;
                    }
                }

                // Only bother updating if the state is different
                if (v instanceof Checkable) {
                    Checkable checkableView = (Checkable) v;
                    if (checkableView.isChecked() != checkState) {
                        checkableView.setChecked(checkState);
                    }
                } else if (getContext().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.HONEYCOMB &&
                           v.isActivated() != checkState) {
                    v.setActivated(checkState);
                }

                // Skips drawable state transitions, so a rebound row does not animate into its
                // checked look.
                if (!animate) {
                    v.jumpDrawablesToCurrentState();
                }
            }
        }
    }

    /**
     * An empty view named by id in XML is resolved only as children are added, because layout
     * children are added after the constructor runs.
     */
    private void checkForEmptyView() {
        // Don't look for a view if it's already set
        if (mEmptyView == null && mEmptyViewId != NO_POSITION) {
            View v = findViewById(mEmptyViewId);
            setEmptyView(v);
        }
    }

    @Override
    public void addView(View v) {
        super.addView(v);
        checkForEmptyView();
    }

    @Override
    public void addView(View v, int index) {
        super.addView(v, index);
        checkForEmptyView();
    }

    @Override
    public void addView(View v, int index, ViewGroup.LayoutParams params) {
        super.addView(v, index, params);
        checkForEmptyView();
    }

    @Override
    public void addView(View v, ViewGroup.LayoutParams params) {
        super.addView(v, params);
        checkForEmptyView();
    }

    @Override
    public void addView(View v, int width, int height) {
        super.addView(v, width, height);
        checkForEmptyView();
    }

    /**
     * This class defines gesture callbacks on items in a BBListView.
     */
    public static class ItemGestureListener {
        /**
         * Callback when the user clicks on an item in the list.
         * @param position the position of the item in the list.
         * @param holder the {@link ViewHolder} for the item.
         * @return true if the event was handled
         */
        public boolean onItemClicked(int position, ViewHolder holder) { return false; }

        /**
         * Callback when the user long-clicks on an item in the list.
         * @param position the position of the item in the list.
         * @param holder the {@link ViewHolder} for the item.
         * @return true if the event was handled
         */
        public boolean onItemLongClicked(int position, ViewHolder holder) { return false; }
    }

    public static abstract class Adapter<VH extends ViewHolder>
            extends RecyclerView.Adapter<VH> {

        private PinchGestureListener mPinchGestureListener = null;

        public Adapter() {
            super();

            // All BBListView adapters must have stable ids.
            super.setHasStableIds(true);
        }

        public void onAttachedToListView(BBListView  lv) {}
        public void onDetachedFromListView(BBListView lv) {}

        /**
         * Always throws an UnsupportedOperationException as BBListView adapters
         * must have stable ids.
         */
        @Override
        public final void setHasStableIds(boolean b) {
            // Final, so no subclass can turn stable ids off.
            throw new UnsupportedOperationException("ListView Adapters have to support stable Ids");
        }

        /**
         * Always throws an UnsupportedOperationException; subclasses must implement
         * this to provide stable ids.
         */
        @Override
        public long getItemId(int position) {
            // Subclasses must override this. The check map and restore logic call it for every
            // checked row.
            throw new UnsupportedOperationException("ListView Adapters have to support stable Ids by implementing getItemId");
        }

        @Override
        public final void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            // The recycler view's parent is assumed to be a BBListView.
            onAttachedToListView((BBListView) recyclerView.getParent());
        }

        @Override
        public final void onDetachedFromRecyclerView(RecyclerView recyclerView) {
            onDetachedFromListView((BBListView) recyclerView.getParent());
        }

        /**
         * View types returning false for this will *not* have the selector
         * drawn for them when pressed. By default, no selector is shown for
         * header views.
         */
        public boolean showSelectorForViewType(int viewType) {
            return !isHeaderViewType(viewType);
        }

        /**
         * View types returning true for this are headers; they are not selectable
         * by default and are used for header navigation.
         */
        public boolean isHeaderViewType(int viewType) {
            return false;
        }

        /**
         * View types returning true for this will be sticky.
         */
        public boolean isStickyHeaderViewType(int viewType) {
            return false;
        }

        /**
         * Returns the position of the sticky header at or before the given position.
         * @param position the position of the item in the adapter.
         * @return the position of the sticky header, -1 if there is none.
         */
        public int getStickyHeaderPosition(int position) {
            // Walks back from position, so the cost grows with position. Example: sticky headers
            // at 0 and 7 give 7 for position 9 and 0 for position 5.
            for (int i = position; i >= 0; i--) {
                if (isStickyHeaderViewType(getItemViewType(i))) {
                    return i;
                }
            }
            return NO_POSITION;
        }

        /**
         * Returns whether a position in the adapter can be selected as a checked item.
         * By default, headers can't be selected.
         */
        public boolean isSelectable(int position) {
            return !isHeaderViewType(getItemViewType(position));
        }

        void dispatchPinchGesture(ScaleGestureDetector detector) {
            if (mPinchGestureListener != null) {
                mPinchGestureListener.onPinchGesture(detector);
            }
        }

        boolean isPinchable() {
            return getPinchGestureListener() != null;
        }

        public void setPinchGestureListener(PinchGestureListener pinchGestureListener) {
            mPinchGestureListener = pinchGestureListener;
        }

        public PinchGestureListener getPinchGestureListener() {
            return mPinchGestureListener;
        }

        public static abstract class SimplePinchGestureListener implements PinchGestureListener {
            private static final float SCALE_DEFAULT = 1.0f;
            private static final float PINCH_SCALE_THRESHOLD = 0.9f;
            private static final float UNPINCH_SCALE_THRESHOLD = 1.1f;

            private float mScaleFactor = SCALE_DEFAULT;

            @Override
            public final void onPinchGesture(ScaleGestureDetector sgd) {
                // A non-positive previous span resets the factor instead of dividing by it.
                if (sgd.getPreviousSpanY() <= 0) {
                    mScaleFactor = SCALE_DEFAULT;
                } else {
                    // Vertical span ratios accumulate until a threshold is crossed, and then the
                    // factor restarts at 1. Example: spans 200 to 180 give 0.9, which is not below
                    // 0.9. A further 180 to 170 gives about 0.85, so onPinch fires.
                    mScaleFactor *= sgd.getCurrentSpanY() / sgd.getPreviousSpanY();
                }

                if (mScaleFactor < PINCH_SCALE_THRESHOLD) {
                    onPinch();
                    mScaleFactor = SCALE_DEFAULT;
                } else if (mScaleFactor > UNPINCH_SCALE_THRESHOLD) {
                    onUnpinch();
                    mScaleFactor = SCALE_DEFAULT;
                }
            }

            /**
             * Invoked when a pinch is detected, i.e. two fingers coming closer to each other vertically.
             */
            public abstract void onPinch();

            /**
             * Invoked when an unpinch is detected, i.e. two fingers getting farther apart vertically.
             */
            public abstract void onUnpinch();
        }

        /**
         * Interface definition for a callback to be invoked when a pinch gesture happens.
         */
        public interface PinchGestureListener {
            /**
             * Invoked to notify that a pinch gesture was detected.
             * 
             * @param detector the {@link android.view.ScaleGestureDetector} instance for
             *                 retrieving details about this event.
             */
            public void onPinchGesture(ScaleGestureDetector detector);
        }
    }

    public static abstract class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Forwards scale gestures to the adapter.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            Adapter adapter = getAdapter();
            if (adapter != null) {
                adapter.dispatchPinchGesture(detector);
            }
            // Returning true marks each scale step as handled, so the detector reports the change
            // since the previous event rather than an accumulated one.
            return true;
        }
    }

    /**
     * Keeps the check states in line with the adapter's data changes.
     */
    private class AdapterDataObserver extends RecyclerView.AdapterDataObserver {
        @Override
        public void onChanged() {
            updateCheckStateIdMap(mCheckStateIdMap, false);
            changeListVisibilityIfNeeded();
        }

        /**
         * A content change keeps positions, so the check map needs no remapping.
         */
        @Override
        public void onItemRangeChanged(int startPos, int itemCount) {
        }

        @Override
        public void onItemRangeInserted(int startPos, int itemCount) {
            HashMap<Integer, Long> oldCheckStateIdMap = mCheckStateIdMap;
            mCheckStateIdMap = new HashMap<Integer, Long>(0);

            for (int position : oldCheckStateIdMap.keySet()) {
                if (position >= startPos) {
                    // Checked positions at or after the insertion point shift by itemCount, and
                    // ids are reread at the new positions. Example: checked {2, 5}, three items
                    // inserted at 4, gives {2, 8}.
                    mCheckStateIdMap.put(position + itemCount, getAdapter().getItemId(position + itemCount));
               } else {
                    mCheckStateIdMap.put(position, getAdapter().getItemId(position));
                }
            }

            changeListVisibilityIfNeeded();
        }

        @Override
        public void onItemRangeMoved(int fromPos, int toPos, int itemCount) {
            HashMap<Integer, Long> oldCheckStateIdMap = mCheckStateIdMap;

            // Don't send the action mode changed events for the removal
            onItemRangeRemoved(fromPos, itemCount, false);
            onItemRangeInserted(toPos, itemCount);

            for (int i = 0; i < itemCount; i++) {
                if (oldCheckStateIdMap.get(fromPos + i) != null) {
                    mCheckStateIdMap.put(toPos + i, getAdapter().getItemId(toPos + i));
                }
            }
        }

        @Override
        public void onItemRangeRemoved(int startPos, int itemCount) {
            onItemRangeRemoved(startPos, itemCount, true);
        }

        private void onItemRangeRemoved(int startPos, int itemCount, boolean fireEvent) {
            HashMap<Integer, Long> oldCheckStateIdMap = mCheckStateIdMap;
            mCheckStateIdMap = new HashMap<Integer, Long>(0);

            for (int position : oldCheckStateIdMap.keySet()) {
                // Checked rows inside the removed range are dropped and, when fireEvent is set,
                // reported as unchecked. Rows after the range shift back. Example: checked {1, 3,
                // 6}, two items removed at 3, gives {1, 4}.
                if (position >= startPos && position < startPos + itemCount) {
                    if (fireEvent && mChoiceActionMode != null) {
                        mMultiChoiceModeWrapper.onItemCheckedStateChanged(mChoiceActionMode, position, oldCheckStateIdMap.get(position), false);
                    }
                } else if (position >= startPos + itemCount) {
                    mCheckStateIdMap.put(position - itemCount, getAdapter().getItemId(position - itemCount));
                } else {
                    mCheckStateIdMap.put(position, getAdapter().getItemId(position));
                }
            }

            changeListVisibilityIfNeeded();
        }
    }

    /**
     * A {@link android.view.ActionMode.Callback} class used to manage multi select event
     * callbacks that are sent out to the registered {@link MultiChoiceModeListener}.
     */
    private class MultiChoiceModeWrapper implements MultiChoiceModeListener {
        private MultiChoiceModeListener mWrapped;

        public void setWrapped(MultiChoiceModeListener wrapped) {
            mWrapped = wrapped;
        }

        /**
         * Without a listener this returns false, so startActionMode yields null and modal checking
         * does not start.
         */
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            if (mWrapped != null) {
                return mWrapped.onCreateActionMode(mode, menu);
            }

            return false;
        }

        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            if (mWrapped != null) {
                return mWrapped.onPrepareActionMode(mode, menu);
            }

            return false;
        }

        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (mWrapped != null) {
                return mWrapped.onActionItemClicked(mode, item);
            }

            return false;
        }

        public void onDestroyActionMode(ActionMode mode) {
            // false: the listener gets no per-item unchecked events while the action mode is being
            // destroyed.
            clearChoicesInternal(false);
            mChoiceActionMode = null;

            if (mWrapped != null) {
                mWrapped.onDestroyActionMode(mode);
            }
        }

        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
            if (mWrapped != null) {
                mWrapped.onItemCheckedStateChanged(mode, position, id, checked);
            }

            // Leave the action mode once nothing is checked
            if (getCheckedItemCount() == 0) {
                // Leaves the action mode once no row is checked.
                if (mode != null) {
                    mode.finish();
                }
            }
        }
    }

    class ListViewShortcutObserver implements ShortcutManager.ShortcutObserver {
        public void onShortcut(int id, char label) {
            if (id == R.string.listview_move_next) {
                moveToNextHeader();
            } else if (id == R.string.listview_move_previous) {
                moveToPreviousHeader();
            }
        }

        public boolean isShortcutEnabled(int id) {
            // Only the two header navigation shortcuts are enabled.
            return id == R.string.listview_move_next || id == R.string.listview_move_previous;
        }
    }

    class ListViewShortcutReceiver implements ShortcutManager.ShortcutReceiver {
        public Window getShortcutWindow() {
            // Returns null once the window has been collected.
            return mWindow.get();
        }

        public void onShortcutChanged(int id, char shortcut) {}
    }

    /**
     * LinearLayoutManager that reports accessibility item counts and indices
     * without the header rows.
     */
    private class AccessibleLayoutManager extends LinearLayoutManager {
        public AccessibleLayoutManager(Context context) {
            super(context);
        }
    
        public AccessibleLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }
    
        public AccessibleLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        // Returns the position minus the number of header rows up to it.
        private int getPositionExcludingHeaders(int actualPosition) {
            BBListView.Adapter adapter = (BBListView.Adapter)mRecyclerView.getAdapter();

            // Clamp the position into the bounds of the adapter's data set.
            int targetPositionToClamp = actualPosition;
            // Clamping lets callers pass the item count itself. Example: 10 items with 2 headers
            // gives an accessibility count of 10 - 2 = 8.
            if (targetPositionToClamp < 0) {
                targetPositionToClamp = 0;
            } else if (targetPositionToClamp > adapter.getItemCount() - 1) {
                targetPositionToClamp = adapter.getItemCount() - 1;
            }

            int numPositionsToSkip = 0;
            for (int i = 0; i <= targetPositionToClamp; i++) {
                if (adapter.isHeaderViewType(adapter.getItemViewType(i)) ||
                    adapter.isStickyHeaderViewType(adapter.getItemViewType(i))) {
                    numPositionsToSkip++;
                }
            }

            return actualPosition - numPositionsToSkip;
        }

        @Override
        public void onInitializeAccessibilityEvent(RecyclerView.Recycler recycler, RecyclerView.State state, AccessibilityEvent event) {
            AccessibilityRecordCompat record = AccessibilityEventCompat.asRecord(event);

            super.onInitializeAccessibilityEvent(recycler, state, event);

            // -1 means super set no count, so none is adjusted.
            if (record.getItemCount() != -1) {
                BBListView.Adapter adapter = (BBListView.Adapter)mRecyclerView.getAdapter();
                record.setItemCount(getPositionExcludingHeaders(adapter.getItemCount()));
            }
        }

        @Override
        public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
            AccessibilityRecordCompat record = AccessibilityEventCompat.asRecord(event);
            super.onInitializeAccessibilityEvent(event);

            if (record.getToIndex() != -1 || record.getFromIndex() != -1) {
                BBListView.Adapter adapter = (BBListView.Adapter)mRecyclerView.getAdapter();

                int lastVisiblePos = findLastVisibleItemPosition();
                int firstVisiblePos = findFirstVisibleItemPosition();
                // With no visible rows, the indices set by super are kept.
                if (lastVisiblePos == RecyclerView.NO_POSITION ||
                    firstVisiblePos == RecyclerView.NO_POSITION) {
                    return;
                }

                // The last visible row is not skipped even if it is a header.
                record.setToIndex(getPositionExcludingHeaders(lastVisiblePos));

                // Skip leading header rows so the first index refers to an item.
                while (firstVisiblePos < lastVisiblePos &&
                        (adapter.isHeaderViewType(adapter.getItemViewType(firstVisiblePos)) || adapter.isStickyHeaderViewType(adapter.getItemViewType(firstVisiblePos)))){
                    firstVisiblePos += 1;
                }

                record.setFromIndex(getPositionExcludingHeaders(firstVisiblePos));
            }
        }
    }
}
