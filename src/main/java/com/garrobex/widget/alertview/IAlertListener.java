/*
 * Callbacks for an alert being shown, being dismissed for a given reason, or being interacted with
 * by icon, a button, a tap or a timeout.
 */
package com.garrobex.widget.alertview;

public interface IAlertListener {

    public void onDismiss(Alert alert, DismissReason reason);

    public void onInteractedWith(Alert alert, Interaction action);

    public void onShow(Alert alert);

    public enum DismissReason {
        REPLACED,
        DISMISSED,
    }

    public enum Interaction {
        ICON,
        BUTTON_NEUTRAL,
        BUTTON_POSITIVE,
        BUTTON_NEGATIVE,
        TAP,
        BUTTON_TIMEOUT;
    }
}
