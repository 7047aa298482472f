/*
 * Lists the alert kinds, each pairing a view attribute index with a fallback style resource.
 * AbstractAlertView.loadStyle walks the constants in declaration order, skipping the last, so a
 * constant's position is its index into the styles array.
 */
package com.garrobex.widget.alertview;

/**
 * The different type of {@link Alert}s
 */
public enum AlertType {

    /** Default Appearance. */
    DEFAULT(R.styleable.AlertView_defaultAppearance, R.style.AlertView_AlertAppearance_Default),

    /** Coachmark Appearance. */
    COACH_MARK(R.styleable.AlertView_coachmarkAppearance, R.style.AlertView_AlertAppearance_Coachmark),

    /** High priority Appearance. */
    HIGH_PRIORITY(R.styleable.AlertView_highPrioAppearance, R.style.AlertView_AlertAppearance_HighPriority),

    /** Confirmation Appearance. */
    CONFIRMATION(R.styleable.AlertView_confirmAppearance, R.style.AlertView_AlertAppearance_Confirmation),

    /** IFTTT Appearance. */
    IFTTT(R.styleable.AlertView_iftttAppearance, R.style.AlertView_AlertAppearance_IFTTT),

    /** SnackBar Appearance. */
    SNACKBAR(R.styleable.SnackBarView_snackBarAppearance, R.style.AlertView_AlertAppearance_SnackBar),

    /** Attention Appearance. */
    ATTENTION(R.styleable.AlertView_attentionAppearance, R.style.AlertView_AlertAppearance_Attention),

    /** Custom Appearance. */
    CUSTOM(-1,-1);

    /**
     * Holds -1 for CUSTOM, which loadStyle skips because it is the last constant.
     */
    private final int m_styleable;
    private final int m_style;
    
    private AlertType(int styleable, int style) {
        m_styleable = styleable;
        m_style = style;
    }

    int getStyleable() {
        return m_styleable;
    }

    /**
     * Used as the default when the view's attributes leave this styleable unset.
     */
    int getStyle() {
        return m_style;
    }
}
