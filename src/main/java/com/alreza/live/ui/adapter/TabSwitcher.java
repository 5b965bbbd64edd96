package com.alreza.live.ui.adapter;

/**
 * The room detail's tabs.
 */
public class TabSwitcher {

    /**
     * Hears the tabs' content: the caught-record tab hands it its record taps.
     */
    public interface TabListener extends CaughtRecordAdapter.OnFunListener {
    }
}
