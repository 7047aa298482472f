package com.garrobex.widget.alertview;

import android.content.Context;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for alert views; subclass to create your own alert
 */
public abstract class Alert implements Parcelable {

    /**
     * Representations of the state of an Alert object
     */
    private enum State {
        /**
         * Initial state; alert can still be modified
         */
        CREATED,
        /**
         * Alert has been scheduled for use; view is about to be created.
         */
        REALIZED,
    }

    /**
     * Controls what we will allow users to do with this Alert.
     */
    private State m_state = State.CREATED;

    /**
     * Flag if hide animations should be played
     */
    private boolean m_hideAnimationsActive = false;

    /**
     * List of the {@link IAlertListener}s for this {@link Alert}
     */
    private final List<IAlertListener> m_listeners = new ArrayList<IAlertListener>();

    /**
     * Constructor for {@link Alert}
     */
    protected Alert() {
        // no-op
    }

    /**
     * Only those methods which actually modify the contents of the view should call this.
     * Throws if the alert has already been scheduled for use.
     */
    protected final void checkNotInUse() {
        // setRealized has no way back to CREATED, so every modifying method fails from then on.
        if (m_state != State.CREATED) {
            throw new IllegalStateException("Cannot modify Alert object after is has been scheduled for use");
        }
    }

    /**
     * Marks the alert as scheduled for use.
     */
    final void setRealized() {
        // Called from createView before the subclass builds its view.
        m_state = State.REALIZED;
    }

    /**
     * Controls whether hide animations should be played for this {@link Alert}.
     * The default value is <code>false</code>.
     * @param active
     *              <b>true</b> if you want to play hide animations,
     *              <b>false</b> if you don't.
     */
    public final void setHideAnimationsActive(boolean active) {
        m_hideAnimationsActive = active;
    }

    /**
     * Returns if you want to play animations when you want to hide a {@link Alert}
     * @return
     * <p/>
     *         <b>true</b> if you want to play animations,<br>
     *         <b>false</b> if you don't
     */
    final boolean useHideAnimations() {
        return m_hideAnimationsActive;
    }

    /**
     * Add a message listener to the local list in the Alert
     * @param listener
     *  The listener for the current {@link Alert}
     */
    public final void addIAlertListener(IAlertListener listener) {
        // Duplicates are kept, and each copy is notified. Removal drops only the first match.
        m_listeners.add(listener);
    }

    /**
     * Remove a local listener from the current {@link Alert}
     * @param listener
     *  A local listener. Private to the Alert class.
     */
    public final void removeIAlertListener(IAlertListener listener) {
        m_listeners.remove(listener);
    }

    /**
     * Get all the listeners that this Alert has.
     * @return
     *  The list of this alert's listeners.
     */
    final List<IAlertListener> getIAlertListeners() {
        // Returns the live list; the router copies it into an array before each broadcast.
        return m_listeners;
    }

    /**
     * Creates the View for this Alert, using the specified context.
     * Marks the alert as realized before creating the view.
     * @param context
     *  The context to use for creation (used for themes)
     * @param router
     *  Router that should receive events from this alert
     * @param parent
     *  <p/>
     *         Ignored by some Alert implementations!
     * @param styles
     *  Styles of the AlertView
     * @return
     *  The created, "fully-realized" View.
     */
    View createView(Context context, ViewGroup parent, AlertActionRouter router, int[] styles) {
        // Realizing first means subclass setters that call checkNotInUse throw even from inside
        // createView.
        setRealized();
        return createView(context, parent);
    }

    /**
     * Create the View for this Alert, using the specified context.
     * @param context
     *  The context to use for creation (used for themes).
     * @param parent
     *  The ViewGroup that will be the direct parent of the view being inflated.
     * @return
     *  The created View.
     */
    protected abstract View createView(Context context, ViewGroup parent);

    /**
     * This can be used to return an {@link IAlertAnimationsListener} for the {@link AbstractAlertView}
     * @return
     *  The animations listener, or <code>null</code> by default
     */
    protected IAlertAnimationsListener getIAlertAnimationsListener() {
        // When this returns null, AbstractAlertView falls back to a plain alpha fade.
        return null;
    }
}
