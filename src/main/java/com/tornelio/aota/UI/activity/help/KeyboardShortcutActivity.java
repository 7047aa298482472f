package com.tornelio.aota.UI.activity.help;

import com.tornelio.aota.UI.activity.BaseActivity;

/**
 * Base activity for the help module with keyboard shortcut handling disabled.
 */

public class KeyboardShortcutActivity extends BaseActivity {

    // Keyboard shortcut events are not registered
    @Override
    protected boolean needRegisterEvent() {
        // Every help activity extends this, so none registers keyboard shortcut events.
        return false;
    }
}
