package com.alreza.live.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

    private final LayoutInflater inflater;

    public CaughtRecordAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setOnFunListener(final OnFunListener listener) {
        setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position, RecyclerView.ViewHolder holder) {
                listener.onRecordClick(getItem(position));
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_two_lines, parent, false)) {
        };
    }

    @Override
    protected void bindItem(RecyclerView.ViewHolder holder, CaughtRecord record) {
        ((TextView) holder.itemView.findViewById(R.id.item_title)).setText(record.getUserName());
        ((TextView) holder.itemView.findViewById(R.id.item_subtitle)).setText(record.getCaughtTime());
    }
}
