/*
 * Shows the replies in one feedback thread, reusing the feedback row layout with a content line
 * and a time line per FeedbackReplyItemEntity. The content text gets a sender prefix: a from value
 * of 1 gets the user's own label, and any other value gets the support label. As in the feedback
 * list, every position is type 1 and the listener field is read at click time. This class has no
 * setter for that field, so it stays null unless it is assigned from the same package.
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
import com.zaltatro.xtcwatchkgringtone.entity.FeedbackReplyItemEntity;
import com.zaltatro.xtcwatchkgringtone.util.DateUtil;

import java.util.List;

public class FeedbackReplyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    List<FeedbackReplyItemEntity> items;
    ItemClickListener listener;
    public FeedbackReplyAdapter(Activity activity, List<FeedbackReplyItemEntity> myitems) {
        items = myitems;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (getItemViewType(position) == 1) {
            FeedbackReplyItemEntity item = items.get(position);
            FeedbackReplyViewHolder holder = (FeedbackReplyViewHolder) viewHolder;
            if (holder != null) {
                // Only 1 marks the user. 0, 2 or any other value is shown as a reply from support.
                if (item.from == 1) {
                    holder.contentView.setText("我：" + item.content);
                } else {
                    holder.contentView.setText("客服：" + item.content);
                }

                // addtime goes through DateUtil.formatTime, the same formatting the feedback list
                // uses.
                holder.timeView.setText(DateUtil.formatTime(item.addtime));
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
        // Inflates the same layout as FeedbackAdapter, so that layout must provide both the
        // content and time ids.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_feedback_content, viewGroup, false);

        return new FeedbackReplyViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    class FeedbackReplyViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public TextView contentView;
        public TextView timeView;
        public FeedbackReplyViewHolder(View view) {
            super(view);
            itemView = view;
            contentView = (TextView) view.findViewById(R.id.content);
            timeView = (TextView) view.findViewById(R.id.time);
        }
    }
}
