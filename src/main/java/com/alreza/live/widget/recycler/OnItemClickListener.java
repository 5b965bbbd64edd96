/*
 * Receives a tap on a list row, with the row's view, its adapter position and its ViewHolder.
 */
package com.alreza.live.widget.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public interface OnItemClickListener {

    void onItemClick(View itemView, int position, RecyclerView.ViewHolder holder);
}
