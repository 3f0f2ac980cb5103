/*
 * Shows a list of feedback entries, one row per FeedbackItemEntity, each with its content text and
 * its addtime formatted by DateUtil. Every position reports view type 1, so onCreateViewHolder
 * always inflates the same row layout and onBindViewHolder always takes its binding branch. The
 * click listener is read when a click happens rather than when the row binds, so setting it after
 * the list is shown still reaches rows already on screen.
 */
package com.zaltatro.xtcwatchkgringtone.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltatro.xtcwatchkgringtone.R;
import com.zaltatro.xtcwatchkgringtone.entity.FeedbackItemEntity;
import com.zaltatro.xtcwatchkgringtone.util.DateUtil;

import java.util.List;

public class FeedbackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<FeedbackItemEntity> items;
    ItemClickListener listener;
    /**
     * The activity argument is not kept. Only the list reference is stored, so later changes to
     * that list show after a notify call.
     */
    public FeedbackAdapter(Activity activity, List<FeedbackItemEntity> myitems) {
        items = myitems;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == 1) {
            FeedbackItemEntity item = items.get(position);
            FeedbackViewHolder holder = (FeedbackViewHolder) viewHolder;
            if (holder != null) {
                holder.contentView.setText(item.content);
                holder.timeView.setText(DateUtil.formatTime(item.addtime));
                // The entity is stored as the row's tag and is also captured by the click handler,
                // which passes it as the data argument of onItemClick.
                holder.itemView.setTag(item);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                                                       @Override
                                                       public void onClick(View v) {
                                                           ItemClickListener itemListener = listener;
                                                           if (itemListener != null) {
                                                               itemListener.onItemClick(v, item);
                                                           }
                                                       }
                                                   });
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_feedback_content, viewGroup, false);

        return new FeedbackViewHolder(view);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    class FeedbackViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the same view as the base class's itemView, under the same name.
         */
        public View itemView;
        public TextView contentView;
        public TextView timeView;
        public FeedbackViewHolder(View view) {
            super(view);
            itemView = view;
            contentView = (TextView) view.findViewById(R.id.content);
            timeView = (TextView) view.findViewById(R.id.time);
        }
    }
}
