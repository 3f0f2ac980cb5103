/*
 * A general RecyclerView holder that wraps one row view and finds its child views by id on demand.
 * Each lookup is cached in a SparseArray, so later calls for the same id skip findViewById.
 * Callers either pass an already inflated view or let the first constructor inflate a layout
 * against the parent without attaching it. setText and the click wrapper both go through the same
 * cache.
 */
package com.zaltatro.xtcwatchkgringtone.adapter;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class CommonViewHolder extends RecyclerView.ViewHolder {
    private final View rootView;
    /**
     * Id-to-view cache filled by getView. A lookup that findViewById cannot resolve stores null,
     * so that id is searched again on the next call.
     */
    private final SparseArray<View> views;
    public CommonViewHolder(Context context, @LayoutRes int resourcesId, ViewGroup parent) {
        this(LayoutInflater.from(context).inflate(resourcesId, parent, false));
    }

    public CommonViewHolder(View v) {
        super(v);
        rootView = v;
        views = new SparseArray();
    }

    public <T extends View> T findView(@IdRes int resId) {

        return getView(resId);
    }

    public Context getContext() {
        return this.itemView.getContext();
    }

    /**
     * The cast is unchecked, so asking for the wrong view type fails at the caller's assignment,
     * not here.
     */
    public <T extends View> T getView(@IdRes int id) {
        View view = this.views.get(id);
        if (view == null) {
            view = this.rootView.findViewById(id);
            this.views.put(id, view);
        }
        return (T) view;
    }

    public void setOnItemClickListener(View.OnClickListener listener) {

        // Clicks that arrive while the holder has no adapter position are dropped, and so are
        // clicks when no listener was given.
        rootView.setOnClickListener(v -> {
            if (getAdapterPosition() == RecyclerView.NO_POSITION || listener == null) {
                return;
            }
            listener.onClick(v);
        });
    }

    public void setText(@IdRes int id, String value) {
        // Null and empty values both show as an empty string. An id with no matching view is
        // ignored.
        if (value == null || value.length() <= 0) {
            value = "";
        }
        View view = getView(id);
        if (view != null) {
            ((TextView) view).setText(value);
        }
    }

    @Override
    public String toString() {
        return "CommonViewHolder{" +
                "clz=" + this.getClass().getName() +
                ", itemView=" + itemView.toString() +
                "} -- " + super.toString();
    }
}
