package com.garrobex.widget.uihints;

/**
 * Told when an {@link Overlay} is dismissed, with the reason.
 */
public interface OnOverlayDismissListener {

    enum Reason {
        // Overlay.dismiss() or HintLayout.removeVisibleOverlay() was called.
        PROGRAMMATIC,
        // A tap landed inside one of the highlights.
        HIGHLIGHT_INTERACTION,
        // The OK button was clicked, or Enter or Escape was pressed on it.
        DISMISS_BUTTON
    }

    void onOverlayDismiss(Reason reason);
}
