package com.evvivan.ramadan.calendar.listeners;

import androidx.appcompat.widget.Toolbar;

/**
 * An interface used to get the toolbar
 * and also enable its back action.
 *
 */

public interface ToolbarListener {
    Toolbar getToolbar();

    /**
     * Passing true turns the toolbar's back action on; false turns it off.
     */
    void enableBackAction(boolean enable);
}
