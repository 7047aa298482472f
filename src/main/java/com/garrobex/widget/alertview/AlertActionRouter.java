package com.garrobex.widget.alertview;

import android.view.View;

import com.garrobex.widget.alertview.IAlertListener.Interaction;

import java.util.List;

/**
 * Handles routing interaction events back to the Alert
 */
final class AlertActionRouter implements View.OnClickListener {

    /**
     * The type of the views connected to this class
     */
    private static enum Type {
        /**
         * Each constant's ordinal is its slot in the views array, so order and count decide the
         * slots.
         */
        ICON(Interaction.ICON, false),
        BUTTON_POSITIVE(Interaction.BUTTON_POSITIVE, false),
        BUTTON_NEGATIVE(Interaction.BUTTON_NEGATIVE, false),
        BUTTON_NEUTRAL(Interaction.BUTTON_NEUTRAL, false),
        /**
         * Reports the same interaction as BUTTON_NEUTRAL, but also dismisses the alert after the
         * listeners are told.
         */
        BUTTON_DISMISS(Interaction.BUTTON_NEUTRAL, true),
        CONTAINER(Interaction.TAP, false);

        private final Interaction m_listenerInteraction;
        private final boolean m_dismissAutomatically;

        private Type(Interaction listenerInteraction, boolean dismissAutomatically) {
            this.m_listenerInteraction = listenerInteraction;
            this.m_dismissAutomatically = dismissAutomatically;

        }

        /**
         * Gets the {@link IAlertListener.Interaction} for this Type
         * @return Interaction
         *  The interaction type for this View
         */
        Interaction getInteraction() {
            return m_listenerInteraction;
        }
        /**
         * Flag that defines if an Alert should be dismissed after clicking this View
         * @return
         *  <code>true</code> if the view should be dismissed
         */
        boolean dismissAutomatically() {
            return m_dismissAutomatically;
        }
    }

    /**
     * An interface to dismiss the Alerts
     */
    interface IDismissListener {
        /**
         * Callback if the dismiss was triggered
         * @param alert
         *  The given alert
         */
        public void onDismissTriggered(Alert alert);
    }

    /**
     * Values of the Types
     */
    private static final Type[] s_values = Type.values();

    /**
     * Crossreference to the views
     */
    private final View[] m_views;

    /**
     * The current alert
     */
    private final Alert m_alert;

    /**
     * The {@link IDismissListener}
     */
    private final IDismissListener m_dismissListener;

    /**
     * The {@link IAlertListener}
     */
    private IAlertListener m_globalListener;

    /**
     * Constructor
     * @param alert
     *  The current {@link Alert}
     * @param listener
     *  Hooking into the {@link AbstractAlertView}
     */
    AlertActionRouter(Alert alert, IDismissListener listener) {
        m_alert = alert;
        m_dismissListener = listener;
        // One slot per Type; an unused slot stays null.
        m_views = new View[s_values.length];
    }

    /**
     * Adds the IconView to this class
     * @param view
     *  The view which contains the icon
     */
    void setIconView(View view) {
        setView(Type.ICON, view);
    }

    /**
     * Adds the positive button to this class
     * @param view
     *  The view of the positive button
     */
    void setPositiveButton(View view) {
        setView(Type.BUTTON_POSITIVE, view);
    }

    /**
     * Adds the negative button to this class
     * @param view
     *  The view of the negative button
     */
    void setNegativeButton(View view) {
        setView(Type.BUTTON_NEGATIVE, view);
    }

    /**
     * Adds the neutral button to this class
     * @param view
     *  The view of the neutral button
     * @param autoDismiss
     *  Flag to use the {@link Type}.BUTTON_NEUTRAL or {@link Type}.BUTTON_DISMISS
     */
    void setNeutralButton(View view, boolean autoDismiss) {
        // The flag picks the slot. The other neutral slot is not cleared.
        setView(autoDismiss ? Type.BUTTON_DISMISS : Type.BUTTON_NEUTRAL, view);
    }

    /**
     * Adds the container for this class
     * @param view
     *  The container for an {@link Alert}
     */
    void setContainer(View view) {
        setView(Type.CONTAINER, view);
    }

    /**
     * Sets the global{@link IAlertListener}
     * @param listener
     *  The global alert listener
     */
    void setGlobalListener(IAlertListener listener) {
        m_globalListener = listener;
    }

    /**
     * Adds the click listener to this type
     * @param type
     *  The given type
     * @param view
     *  The corresponding view
     */
    private void setView(Type type, View view) {
        // The replaced view stops routing clicks here. Passing null just empties the slot.
        View oldView = m_views[type.ordinal()];
        if (oldView != null) {
            oldView.setOnClickListener(null);
        }
        m_views[type.ordinal()] = view;
        if (view != null) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View clickedView) {
        // There is no break, so a view held in several slots reports the interaction of each.
        for (int i = 0; i < m_views.length; i++) {
            if (m_views[i] != null && m_views[i].equals(clickedView)) {
                Interaction interaction = s_values[i].getInteraction();

                // Order matters: extra interactions go out first, then the click's own
                // interaction, then any dismiss. Listeners therefore hear of the click before
                // onDismiss.
                handleCustomInteractions(clickedView, interaction);
                broadcastInteraction(interaction);

                if (s_values[i].dismissAutomatically()) {
                    dismiss();
                }
            }
        }
    }

    /**
     * Handles interactions needing extra work: broadcasts a timeout for timed-out
     * neutral buttons and forwards body taps to the alert layout
     * @param clickedView
     *  The clicked view
     * @param interaction
     *  The Interaction on the view
     */
    private void handleCustomInteractions(View clickedView, Interaction interaction) {
        // This also matches BUTTON_DISMISS, which reports BUTTON_NEUTRAL. A timed-out button sends
        // BUTTON_TIMEOUT ahead of the neutral interaction.
        if (interaction == Interaction.BUTTON_NEUTRAL && clickedView instanceof TimeoutImageButton) {
            TimeoutImageButton timeoutButton = (TimeoutImageButton)clickedView;
            if (timeoutButton.hasTimedOut()) {
                broadcastInteraction(Interaction.BUTTON_TIMEOUT);
            }
        }

        // A container that is a PredefinedAlertLayout gets handleBodyTap before the listeners hear
        // of the tap.
        if (interaction == Interaction.TAP && clickedView instanceof PredefinedAlertLayout) {
            PredefinedAlertLayout alert =  (PredefinedAlertLayout) clickedView;
            alert.handleBodyTap();
        }
    }

    /**
     * Dismiss the Alert
     */
    void dismiss() {
        // Without a dismiss listener, dismiss has no effect.
        if (m_dismissListener != null) {
            m_dismissListener.onDismissTriggered(m_alert);
        }
    }

    /**
     * Gets the list of {@link IAlertListener}
     * @return
     *  The array of Alert listener for this class
     */
    private IAlertListener[] getListenerArray() {
        List<IAlertListener> theList = m_alert.getIAlertListeners();
        final int listLen = theList.size();
        // The alert's own listeners come first and the global one last. Example: two alert
        // listeners and a global one give [l0, l1, global].
        final int arrayLen = (m_globalListener != null) ? listLen + 1 : listLen;
        IAlertListener[] array = new IAlertListener[arrayLen];

        // The array is a snapshot, so a listener can add or remove listeners during a broadcast
        // without disturbing it. When the array is one longer than the list, toArray writes null
        // after the last element, and the global listener then overwrites it.
        theList.toArray(array);

        if (m_globalListener != null) {
            array[arrayLen - 1] = m_globalListener;
        }

        return array;
    }

    /**
     * Broadcast the {@link Interaction} to all {@link IAlertListener}
     * @param interaction
     *  The interaction to broadcast
     */
    private void broadcastInteraction(IAlertListener.Interaction interaction) {
        IAlertListener[] listenerArray = getListenerArray();
        for (IAlertListener listener : listenerArray) {
            listener.onInteractedWith(m_alert, interaction);
        }
    }

    /**
     * Broadcast the current {@link Alert} to all {@link IAlertListener}
     */
    void alertShown() {
        IAlertListener[] listenerArray = getListenerArray();
        for (IAlertListener listener : listenerArray) {
            listener.onShow(m_alert);
        }
    }

    /**
     * Broadcast the dismiss to all {@link IAlertListener}
     * @param reason
     *             The reason why or how the alert was dismissed
     */
    void alertDismissed(IAlertListener.DismissReason reason) {
        IAlertListener[] listenerArray = getListenerArray();
        for (IAlertListener listener : listenerArray) {
            listener.onDismiss(m_alert, reason);
        }
    }
}
