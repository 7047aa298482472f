package com.garrobex.widget.uihints;

/**
 * Told when a callout is dismissed, by a touch, a key, a tap on the callout or a call to dismiss().
 */
public interface OnCalloutDismissListener {

    void onCalloutDismiss();
}
