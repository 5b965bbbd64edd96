/*
 * Binds caught records into the two-line item layout and turns row taps into record callbacks for
 * an OnFunListener.
 */
package com.alreza.live.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alreza.live.R;
import com.alreza.live.data.bean.CaughtRecord;
import com.alreza.live.widget.recycler.BaseRecyclerAdapter;
import com.alreza.live.widget.recycler.OnItemClickListener;

/**
 * A room's caught records, one row each: who, and when.
 */
public class CaughtRecordAdapter extends BaseRecyclerAdapter<CaughtRecord> {

    public interface OnFunListener {
        void onRecordClick(CaughtRecord record);
    }

    public CaughtRecordAdapter(Context context) {
        super(context, R.layout.item_two_lines);
    }

    public void setOnFunListener(final OnFunListener listener) {
        // A null listener clears the item listener. Otherwise the tapped position is turned back
        // into its record.
        setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, RecyclerView.ViewHolder holder) {
                listener.onRecordClick(getItem(position));
            }
        });
    }

    /**
     * The user name goes in the title line and the time in the subtitle. Both views are looked up
     * again on every bind.
     */
    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, CaughtRecord record) {
        ((TextView) holder.itemView.findViewById(R.id.item_title)).setText(record.getUserName());
        ((TextView) holder.itemView.findViewById(R.id.item_subtitle)).setText(record.getCaughtTime());
    }
}
