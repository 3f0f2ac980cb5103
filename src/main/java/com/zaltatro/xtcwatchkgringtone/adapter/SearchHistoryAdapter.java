/*
 * Binds a list of search-history entries to RecyclerView rows. An entry of type 1 is drawn as the
 * heading with a clear button, and every other entry as a tappable search term. Clicks are handed
 * to an OnSearchHistoryListener: the clear button calls onClearClick, and a term row calls
 * onItemClick with its entry. setItems swaps in a new list and redraws every row.
 */
package com.zaltatro.xtcwatchkgringtone.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.xtcwatchkgringtone.R;
import com.zaltatro.xtcwatchkgringtone.entity.SearchHistoryEntity;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends RecyclerView.Adapter<SearchHistoryAdapter.SearchHistoryViewHolder> {

    private Context         context;

    /**
     * The list starts empty. setItems may set it to null, which getItemCount treats as zero rows.
     */
    private List<SearchHistoryEntity> items;

    public interface OnSearchHistoryListener {
        void onItemClick(SearchHistoryEntity item);
        void onClearClick();
    }

    /**
     * The listener may be null, and both click handlers check for that before calling it.
     */
    private OnSearchHistoryListener listener;

    public SearchHistoryAdapter(Context context, OnSearchHistoryListener listener) {
        this.context = context;
        this.listener = listener;
        this.items = new ArrayList<>();
    }

    public void setItems(List<SearchHistoryEntity> items) {
        // The caller's list is kept as given, so later changes to it only show after another
        // notify call.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Returns the same list the adapter draws from, not a copy.
     */
    public List<SearchHistoryEntity> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(SearchHistoryViewHolder holder, int position) {
        // Positions outside the list, or a null list, leave the holder exactly as it was last
        // bound.
        if(items == null || position < 0 || items.size() <= position) {
            return;
        }

        final SearchHistoryEntity item = items.get(position);
        if(item != null) {
            // type 1 is the header row that carries the clear button
            if(item.type == 1) {
                holder.clearLayout.setVisibility(View.VISIBLE);
                holder.textView.setText("历史搜索");

                holder.clearLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e("dream", "delete");

                        if(listener != null) {
                            listener.onClearClick();
                        }
                    }
                });
            } else {
                // The clear button is hidden explicitly because a recycled holder may have shown
                // it for the header row before.
                holder.clearLayout.setVisibility(View.GONE);
                holder.textView.setText(item.text);
            }
        }

        // The listener is set again on each bind so it holds the current row's entry. Taps on the
        // header row are ignored inside it.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(item.type != 1) {
                    Log.e("dream", "text:" + item.text);

                    if(listener != null) {
                        listener.onItemClick(item);
                    }
                }

            }
        });

    }

    @Override
    public SearchHistoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.search_history_item_view, parent, false);
        return new SearchHistoryViewHolder(itemView);
    }

    public static class SearchHistoryViewHolder extends RecyclerView.ViewHolder {
        public View contentLayout;
        public TextView textView;
        public RelativeLayout clearLayout;

        public SearchHistoryViewHolder(View itemView) {
            super(itemView);

            contentLayout = itemView.findViewById(R.id.search_history_item_view_layout);
            textView = (TextView) itemView.findViewById(R.id.search_history_item_view_text);
            clearLayout = (RelativeLayout) itemView.findViewById(R.id.search_history_item_view_clear_layout);
        }
    }

}
