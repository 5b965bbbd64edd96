/*
 * Adapter that keeps its own copy of the items, inflates every row from one layout into a plain
 * ViewHolder and leaves filling the row to bindItem. setData replaces the list and addData appends
 * to it; both redraw every row. Taps are reported with the holder's current adapter position.
 */
package com.alreza.live.widget.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * An adapter over a list of items, each shown in a row of one layout; a tap on a row goes to the
 * OnItemClickListener.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final List<T> items = new ArrayList<>();
    private final LayoutInflater inflater;
    private final int itemLayout;
    private OnItemClickListener onItemClickListener;

    protected BaseRecyclerAdapter(Context context, int itemLayout) {
        this.inflater = LayoutInflater.from(context);
        this.itemLayout = itemLayout;
    }

    protected abstract void bindItem(RecyclerView.ViewHolder holder, T item);

    public void setData(List<T> data) {
        items.clear();
        // A null list simply leaves the adapter empty.
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void addData(Collection<T> data) {
        // Unlike setData, this does not accept null, because ArrayList.addAll throws on it.
        items.addAll(data);
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An empty anonymous subclass, since ViewHolder is abstract; bindItem reaches the row's
        // views through holder.itemView.
        return new RecyclerView.ViewHolder(inflater.inflate(itemLayout, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        bindItem(holder, getItem(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at tap time, so a listener set after binding still receives taps.
                if (onItemClickListener != null) {
                    // The position is read at tap time, not captured at bind time, and can be
                    // RecyclerView.NO_POSITION if the row is being removed.
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition(), holder);
                }
            }
        });
    }
}
