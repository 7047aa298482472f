/*
 * Stand-in for the keyboard shortcut manager of the device maker's platform library, which no
 * registry serves. It keeps the members BBListView calls: each registered label string gives a
 * shortcut id (the string's resource id) and its key (the string's first character); the key typed
 * in the receiver's window calls the observer, unless a text editor has the focus.
 */
package com.garrobex.shortcuts;

import android.content.Context;
import android.support.v7.view.WindowCallbackWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShortcutManager {

    private static ShortcutManager sInstance;

    private final Context mContext;
    private final List<Registration> mRegistrations = new ArrayList<>();

    private ShortcutManager(Context context) {
        mContext = context;
    }

    public static synchronized ShortcutManager getInstance() {
        return sInstance;
    }

    public static synchronized ShortcutManager create(Context applicationContext) {
        if (sInstance == null) {
            sInstance = new ShortcutManager(applicationContext);
        }
        return sInstance;
    }

    public void registerShortcut(ShortcutReceiver receiver, int labelStringResId, ShortcutObserver observer) {
        char key = mContext.getString(labelStringResId).charAt(0);
        mRegistrations.add(new Registration(receiver, labelStringResId, key, observer));
        Window window = receiver.getShortcutWindow();
        if (window != null && !(window.getCallback() instanceof KeyCallback)) {
            window.setCallback(new KeyCallback(window));
        }
        receiver.onShortcutChanged(labelStringResId, key);
    }

    public void unregisterAllShortcuts(ShortcutReceiver receiver) {
        for (Iterator<Registration> it = mRegistrations.iterator(); it.hasNext(); ) {
            if (it.next().receiver == receiver) {
                it.remove();
            }
        }
    }

    /** Calls the observer of the shortcut bound to the typed key in this window; true if one ran. */
    boolean onKeyTyped(Window window, KeyEvent event) {
        View focus = window.getCurrentFocus();
        if (event.getAction() != KeyEvent.ACTION_DOWN || (focus != null && focus.onCheckIsTextEditor())) {
            return false;
        }
        char typed = Character.toLowerCase((char) event.getUnicodeChar());
        for (Registration r : new ArrayList<>(mRegistrations)) {
            if (r.receiver.getShortcutWindow() == window && Character.toLowerCase(r.key) == typed
                    && r.observer.isShortcutEnabled(r.id)) {
                r.observer.onShortcut(r.id, r.key);
                return true;
            }
        }
        return false;
    }

    public interface ShortcutReceiver {
        Window getShortcutWindow();

        void onShortcutChanged(int id, char shortcut);
    }

    public interface ShortcutObserver {
        void onShortcut(int id, char label);

        boolean isShortcutEnabled(int id);
    }

    private static class Registration {
        final ShortcutReceiver receiver;
        final int id;
        final char key;
        final ShortcutObserver observer;

        Registration(ShortcutReceiver receiver, int id, char key, ShortcutObserver observer) {
            this.receiver = receiver;
            this.id = id;
            this.key = key;
            this.observer = observer;
        }
    }

    /** Sees the window's key events before its own callback does. */
    private class KeyCallback extends WindowCallbackWrapper {
        private final Window mWindow;

        KeyCallback(Window window) {
            super(window.getCallback());
            mWindow = window;
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            return onKeyTyped(mWindow, event) || super.dispatchKeyEvent(event);
        }
    }
}
