package com.garrobex.widget.uihints;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import java.util.ArrayList;

/**
 * <p>This class represents an overlay a user should interact with. It blacks out
 * the rest of the screen and allows the creation of highlights around the
 * current activity's {@link android.view.View views} through the
 * {@link com.garrobex.widget.uihints.Overlay.Builder} class. The displayed overlay
 * will contain a callout linked to the focused highlight and an "OK" button
 * to remove the Overlay once the user is done with it.</p>
 *
 * <p>When creating an object of this class always use the {@link com.garrobex.widget.uihints.Overlay.Builder}.
 * Instances of this class cannot be re-used after they have been closed. If you want
 * to show the overlay again, please build a new instance.</p>
 */
@SuppressWarnings({"unused", "WeakerAccess"})
public class Overlay {

    // Shape choices for a highlight. OverlayView gives every highlight CIRCLE, and nothing in this
    // file selects RECTANGLE.
    enum HighlightShape {
        CIRCLE,
        RECTANGLE
    }

    // Dismiss listeners, called in the order they were added. Duplicates are not filtered, so a
    // listener added twice is notified twice.
    private ArrayList<OnOverlayDismissListener> mListeners = null;
    /**
     * Reference to the view that is displayed as part of the Overlay and is used to display highlights
     * and and callout views.
     */
    private OverlayView mOverlayView = null;

    /**
     * Private constructor that sets up the overlay view; used by the Builder class
     * and the public constructors.
     *
     * @see com.garrobex.widget.uihints.Overlay.Builder
     */
    private Overlay(Context context) {
        // Title and text are set later. Until then the callout shows whatever HintTextView starts
        // with.
        mOverlayView = new OverlayView(context);
        mListeners = new ArrayList<>();
        // Every dismissal path in OverlayView reports through this one callback: the OK button,
        // Enter/Escape, a tap on a highlight and dismiss().
        mOverlayView.setDismissCallback(new OverlayView.IDismissCallback() {
            @Override
            public void dismissCallback(OnOverlayDismissListener.Reason reason) {
                // Listeners run before the reference is cleared, so they can still call getters on
                // this Overlay while being notified.
                for(OnOverlayDismissListener l : mListeners) {
                    l.onOverlayDismiss(reason);
                }
				// Clearing the reference is what marks the instance as closed. From here on every
				// guarded method throws IllegalStateException.
				mOverlayView = null;
            }
        });
        // Default opacity. Level 7 gives 0.4 + 7 * 0.04 = 0.68, which becomes an alpha of 173 in
        // OverlayView.setOpacity.
        setOpacityLevel(7);
    }

    /**
     * Checks whether the overlay view has been disposed and throws an exception if it is not allowed
     * to access it.
     *
     * @throws IllegalStateException Thrown if the operation is carried out on a overlay view that has already
     * been disposed.
     */
    private void checkIfOverlayViewIsUsed() {
        // A null view is the closed state. It is set by the dismiss callback and by dismiss().
        if(mOverlayView == null) {
            throw new IllegalStateException("You cannot reuse an OverlayView. Please create a new instance.");
        }
    }

    /**
     * Creates a new instance
     * @param context - context instance
     * @param title - title to display at the top of the callout view
     * @param text - text to display on the callout view
     */
    public Overlay(Context context, CharSequence title, CharSequence text) {
        // The view must exist before the title and text are applied, so the private constructor
        // runs first.
        this(context);
        mOverlayView.setTitle(title);
        mOverlayView.setText(text);
    }

    /**
     * @param context - context instance
     * @param titleRes - text resource to use as a title
     * @param textRes - text resource to use as a text
     */
    public Overlay(Context context, int titleRes, int textRes) {
        // Both ids are resolved right away with context.getText, so an unknown id fails here and
        // not when the overlay is shown.
        this(context, context.getText(titleRes), context.getText(textRes));
    }

    // Package-level access with no closed-state check, so it returns null after dismissal instead
    // of throwing.
    OverlayView getOverlayView() {
        return mOverlayView;
    }

    /**
     * Sets the title of the callout.
     *
     * @param title - callout title, it can be any kind of text
     * @throws IllegalStateException Thrown if the operation is carried out on a overlay view that has already
     * been disposed.
     */
    public void setTitle(CharSequence title) {
        checkIfOverlayViewIsUsed();
        mOverlayView.setTitle(title);
    }

    /**
     * Gets the title of the callout.
     *
     * @return Returns CharSequence with the title of the callout.
     * @throws IllegalStateException Thrown if the operation is carried out on a overlay view that has already
     * been disposed.
     */
    public CharSequence getTitle() {
        checkIfOverlayViewIsUsed();
        return mOverlayView.getTitle();
    }

    /**
     * Sets the body text of the callout.
     *
     * @param text - message displayed on the callout body
     * @throws IllegalStateException Thrown if the operation is carried out on a overlay view that has already
     * been disposed.
     */
    public void setText(CharSequence text) {
        checkIfOverlayViewIsUsed();
        mOverlayView.setText(text);
    }

    /**
     * Gets the callout's body text.
     *
     * @return Returns charSequence of the current body text for the callout.
     * @throws IllegalStateException Thrown if the operation is carried out on a overlay view that has already
     * been disposed.
     */
    public CharSequence getText() {
        checkIfOverlayViewIsUsed();
        return mOverlayView.getText();
    }

    /**
     * Adds a highlight item around a specific view.
     *
     * @param highlightView  - the view to be highlighted
     * @param isFocused - true to focus the callout to this highlight item,
     *                    false otherwise. If more than one view is marked
     *                    as focused, the last one replaces the previous one.
     * @throws IllegalStateException Thrown if the operation is carried out on a overlay view that has already
     * been disposed.
     */
    public void addViewHighlight(View highlightView, boolean isFocused) {
        // The check must come before the call below, which would otherwise dereference a null
        // view.
        checkIfOverlayViewIsUsed();

        /** Use the mOverlayView function as it contains functionality
         * to parse all the highlight items and handle exceptions for
         * malformed calls
         */
        mOverlayView.addViewHighlight(highlightView, isFocused);
    }

    /**
     * Adds a highlight around the given view without marking it as the focused one.
     *
     * @param highlightView  - the view to be highlighted
     * @throws IllegalStateException Thrown if the operation is carried out on a overlay view that has already
     * been disposed.
     */
    public void addViewHighlight(View highlightView) {
        // The highlight is added unfocused, so any focus already chosen stays in place.
        addViewHighlight(highlightView, false);
    }

    /**
     * Adds a highlight rect. Unlike addViewHighlight this highlights a Rect instead of a view.
     *
     * @param highlightBoundingBox - rect to be highlighted
     * @param isFocused - true to focus the callout to this highlight, false otherwise.
     *                    If more than one rect is marked as focused, the
     *                    last one replaces the previous one.
     * @throws IllegalStateException Thrown if the operation is carried out on a overlay view that has already
     * been disposed.
     */
    public void addCustomHighlight(Rect highlightBoundingBox, boolean isFocused) {
        checkIfOverlayViewIsUsed();
        // Duplicate rects are not rejected here, unlike views in addViewHighlight.
        mOverlayView.addCustomHighlight(highlightBoundingBox, isFocused);
    }

    /**
     * Adds a highlight rect that is not focused. For more details
     * @see @{@link #addCustomHighlight(Rect, boolean)}
     * @param highlightBoundingBox - rect whose area will be highlighted
     * @throws IllegalStateException Thrown if the operation is carried out on a overlay view that has already
     * been disposed.
     */
    public void addCustomHighlight(Rect highlightBoundingBox) {
        // The highlight is added unfocused, so any focus already chosen stays in place.
        addCustomHighlight(highlightBoundingBox, false);
    }

    /**
     * Changes the text of the "OK" button of the Overlay.
     *
     * @param text - button's text
     * @throws IllegalStateException Thrown if the operation is carried out on a overlay view that has already
     * been disposed.
     */
    public void setButtonText(CharSequence text) {
        checkIfOverlayViewIsUsed();
        mOverlayView.setButtonText(text);
    }

    /**
     * Changes the text of the "OK" button using a string resource id
     *
     * @param res - button's text referenced through a string resource
     * @throws IllegalStateException Thrown if the operation is carried out on a overlay view that has already
     * been disposed.
     */
    public void setButtonText(int res) {
        // The check must come first, because the resource is resolved through the view's context.
        checkIfOverlayViewIsUsed();
        setButtonText(mOverlayView.getContext().getText(res));
    }

    /**
     * Returns the text used by the button.
     *
     * @return Returns a CharSequence with the text of the button.
     * @throws IllegalStateException Thrown if the operation is carried out on a overlay view that has already
     * been disposed.
     */
    CharSequence getButtonText() {
        checkIfOverlayViewIsUsed();
        return mOverlayView.getButtonText();
    }

    /**
     * Sets the opacity of the Overlay.
     *
     * @param opacityLevel - a value between 1 and 10, inclusive,
     *                       which specifies the opacity of the overlay.
     * @throws java.lang.IllegalArgumentException
     * @throws IllegalStateException Thrown if the operation is carried out on a overlay view that has already
     * been disposed.
     */
    public void setOpacityLevel(final int opacityLevel) {
        checkIfOverlayViewIsUsed();
        // The range is 1 to 10 inclusive. Zero and negative values are rejected, not clamped.
        if (opacityLevel < 1 || opacityLevel > 10) {
            throw new IllegalArgumentException("Invalid opacity level passed to " +
                    "Overlay::setOpacityLevel()");
        }
        // Each level adds 0.04 to a base of 0.4. Level 1 gives 0.44 and level 10 gives 0.8, so the
        // result never falls below the 0.4 floor that setOpacity applies.
        final float opacityStep = 0.04f;   // 0.04 * 10 = 0.4
        // Level 10 gives 0.4 + 0.4 = 0.8, which is the upper cap in OverlayView.setOpacity.
        float opacity = 0.4f + opacityLevel * opacityStep;
        mOverlayView.setOpacity(opacity);
    }

    /**
     * Sets the margin of the view highlight items.
     * @param marginDp - the view highlight margin, in dps
     */
    public void setViewHighlightMargin(int marginDp) {
        checkIfOverlayViewIsUsed();

        // A zero margin is allowed. Only negative values are rejected.
        if (marginDp < 0) {
            throw new IllegalArgumentException("Negative view highlight margin " +
                    "not allowed");
        }

        // This also updates view highlights added earlier, so it can be called before or after
        // adding them.
        mOverlayView.setViewHighlightMargin(marginDp);
    }

    /**
     * Adds a listener to be called when Overlay is dismissed. Passing null throws an exception.
     * @param listener - the listening object
     */
    public void setOnDismissListener(OnOverlayDismissListener listener) {
        // There is no closed-state check here, so registering a listener after dismissal is
        // accepted.
        if (listener == null) {
            throw new IllegalArgumentException("Null reference passed to Overlay::setOnDismissListener()");
        }
        // Listeners are only added, never removed, for the lifetime of this Overlay.
        mListeners.add(listener);
    }

    /**
     * Programmatically dismisses the overlay. In the normal case, you would close, in other words dismiss,
     * the overlay by tapping on the "OK" button. You should only call this method if that was not the case.
     * e.g. the overlay was dismissed for another reason and the current object is no longer of use.
     */
    public void dismiss() {
        // Calling this again after any kind of dismissal does nothing.
        if (mOverlayView != null) {
            // This reports Reason.PROGRAMMATIC to the listeners through the callback set in the
            // constructor.
            mOverlayView.dismiss();
            mOverlayView = null;
        }
    }

    /**
     * Helper class for Builder<br>
     * Builds an {@link com.garrobex.widget.uihints.Overlay} object
     * with the requested properties
     *
     * @see com.garrobex.widget.uihints.Overlay
     */
    public static class Builder {
        /**
         * The Overlay is created when the Builder is created. Each with* call changes that same
         * instance immediately.
         */
        private final Overlay mOverlay;

        public Builder(Context context) {
            // Opacity level 7 is already applied here by the Overlay constructor.
            mOverlay = new Overlay(context);
        }

        /**
         * Specify the title for the overlay
         * @param title - CharSequence with title text
         * @return Returns this instance of the Builder.
         */
        public Builder withTitle(CharSequence title) {
            // This writes to the view directly and skips the closed-state check that
            // Overlay.setTitle applies.
            mOverlay.mOverlayView.setTitle(title);
            return this;
        }

        /**
         * Specify the title for the overlay
         * @param res - a resource reference to a string to use as title
         * @return Returns this instance of the Builder.
         */
        public Builder withTitle(int res) {
            return withTitle(resolveText(res));
        }

        /**
         * Specify the message to display on the callout
         *
         * @param message - CharSequence with message text
         * @return Returns this instance of the Builder.
         */
        public Builder withMessage(CharSequence message) {
            // This writes to the view directly and skips the closed-state check that
            // Overlay.setText applies.
            mOverlay.mOverlayView.setText(message);
            return this;
        }

        /**
         * Specify resource for the message to display on the callout
         *
         * @param res - resource id to pull message text from
         * @return Returns this instance of the Builder.
         */
        public Builder withMessage(int res) {
            return withMessage(resolveText(res));
        }

        /**
         * Specify text for the button
         *
         * @param text - text to display on callout button
         * @return Returns this instance of the Builder.
         */
        public Builder withButtonText(CharSequence text) {
            // This goes through Overlay.setButtonText, so the closed-state check applies. A null
            // text falls back to the platform "OK" string.
            mOverlay.setButtonText(text);
            return this;
        }

        /**
         * Specify button text for the button
         *
         * @param res - resource id of text for the button text
         * @return Returns this instance of the Builder.
         */
        public Builder withButtonText(int res) {
            return withButtonText(resolveText(res));
        }

        /**
         * Sets opacity value for Overlay
         *
         * @param opacityLevel - value between 1 and 10, inclusive,
         *                       that specifies the opacity of the
         *                       Overlay instance.
         * @return Returns this instance of the Builder.
         */
        public Builder withOpacity(int opacityLevel) {
            // Out-of-range levels throw IllegalArgumentException from this call, not from build().
            mOverlay.setOpacityLevel(opacityLevel);
            return this;
        }

        /**
         * Add a highlight item around a specific view.
         * Multiple highlights can be specified, but only one of them
         * can be the focused one.
         *
         * @param highlightView  - the view to be higlighted
         * @param isFocused flag - true to focus the callout to this highlight item,
         *                    false otherwise.
         *
         * @return Returns this instance of the Builder.
         */
        public Builder withHighlightedView(View highlightView, boolean isFocused) {
            // A null view, or a view that is already highlighted, throws IllegalArgumentException.
            mOverlay.addViewHighlight(highlightView, isFocused);
            return this;
        }

        /**
         * The highlight is added unfocused.
         */
        public Builder withHighlightedView(View highlightView) {
            mOverlay.addViewHighlight(highlightView);
            return this;
        }

        /**
         * Add a highlight rect. Multiple highlights can be specified,
         * but only one of them can be focused. For more details on
         * the last parameter @see {@link Overlay#addCustomHighlight(Rect, boolean)}
         *
         * @param highlightedRect the rectangle to be highlighted
         * @return Returns this instance of the Builder.
         */
        public Builder withHighlightedRect(Rect highlightedRect, boolean isFocused) {
            mOverlay.addCustomHighlight(highlightedRect, isFocused);
            return this;
        }

        /**
         * The highlight is added unfocused.
         */
        public Builder withHighlightedRect(Rect highlightedRect) {
            mOverlay.addCustomHighlight(highlightedRect);
            return this;
        }

        /**
         * A negative margin throws IllegalArgumentException. The value is in dp.
         */
        public Builder withHighlightMargin(int marginDp) {
            mOverlay.setViewHighlightMargin(marginDp);
            return this;
        }

        /**
         * Set an OnDismissListener
         * @param listener - OnDismissListener to be triggered when the Overlay dismisses
         * @return Returns this instance of the Builder.
         */
        public Builder withOnDismissListener(OnOverlayDismissListener listener) {
            // A null listener throws IllegalArgumentException.
            mOverlay.setOnDismissListener(listener);
            return this;
        }

        /**
         * Builds the final Overlay instance from the
         * previously specified parameters
         *
         * @return Returns an instance of the Overlay class
         */
        public Overlay build() {
            // This returns the instance created in the constructor. Calling build() twice yields
            // the same object, and later with* calls change it.
            return mOverlay;
        }

        private CharSequence resolveText(int res) {
            // Resource ids are resolved through the context given to the Builder, which is the one
            // the view was created with.
            return mOverlay.getOverlayView().getContext().getText(res);
        }
    }
}
