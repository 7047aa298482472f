/*
 * Scroll callbacks that MainFragment's host must implement to receive its list's scroll events.
 */
package com.tornelio.aota.UI.frgment.help;

import android.support.v7.widget.RecyclerView;

public interface CustomScrollListener {

    void onScrollStateChanged(RecyclerView recyclerView, int newState);

    void onScrolled(RecyclerView recyclerView, int dx, int dy);
}
