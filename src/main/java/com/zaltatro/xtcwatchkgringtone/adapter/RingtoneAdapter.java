/*
 * Lists ringtones of one kind: call, notification or alarm, chosen by setSelectedType as 1, 2 or
 * 4. An entry with the blank-ring id becomes a header whose title depends on the kind, and every
 * other entry becomes a ringtone row with a play-state icon, a marquee for the current source and
 * a mark on the ringtone saved for that kind. Each bind reads the current source and play state
 * from PlaybackServiceUtil and the saved ids from RingtonePrefs, so a row shows a change only
 * after it is rebound. Taps go to the RingtoneListener: the row tap reports a position, and the
 * more button reports the entity selected for the current kind.
 */
package com.zaltatro.xtcwatchkgringtone.adapter;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.xtcwatchkgringtone.R;
import com.zaltatro.xtcwatchkgringtone.callback.RingtoneListener;
import com.zaltatro.xtcwatchkgringtone.entity.RingtoneEntity;
import com.zaltatro.xtcwatchkgringtone.playback.PlaybackServiceUtil;
import com.zaltatro.xtcwatchkgringtone.util.AlarmHelper;
import com.zaltatro.xtcwatchkgringtone.util.HangulUtil;
import com.zaltatro.xtcwatchkgringtone.util.Logger;
import com.zaltatro.xtcwatchkgringtone.util.RingtonePrefs;
import com.zaltatro.xtcwatchkgringtone.util.TextFormatter;

import java.util.List;

public class RingtoneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Activity activity;
    List<RingtoneEntity> ringtones;
    RingtoneListener listener;
    /**
     * Ringtone kind: 1 call, 2 notification, 4 alarm. Any other value sets no header title and no
     * selected mark, and a selection then clears all three flags without setting one.
     */
    private int selectedType;
    /**
     * Millisecond timestamps of the last accepted select and play taps, kept apart so each kind of
     * tap is debounced on its own against clickInterval.
     */
    private long lastSelectClick;
    private long lastPlayClick;
    private int clickInterval = 500;

    public RingtoneAdapter(Activity activity, List<RingtoneEntity> datas) {
        this.activity = activity;
        this.ringtones = datas;
    }

    /**
     * Hides the singer line for the silent-ring entry but never sets it back to visible, so the
     * caller must set visibility first. onBindViewHolder does this before calling here.
     */
    private void hideIfSilent(RingtoneEntity song, TextView tv) {
        if (song == null) {
            return;
        }

        String id = song.getRingId();
        // 静音铃声，不显示歌手名
        if (id.equals("kugou_silent_ring")) {
            tv.setVisibility(View.GONE);
        }
    }

    /**
     * 根据当前状态设置已选择标记
     */
    public void showSelectedMark(RingtoneEntity song, TextView markTv) {

        // Compares the row's id with the id saved in RingtonePrefs for the current kind. Each case
        // sets visibility both ways because the view may come from a recycled row.
        switch (selectedType) {
            case 1:
                if (song.getRingId().equals(RingtonePrefs.getCurrentCallId(activity))) {
                    markTv.setVisibility(View.VISIBLE);
                } else {
                    markTv.setVisibility(View.GONE);
                }
                break;
            case 2:
                if (song.getRingId().equals(RingtonePrefs.getCurrentNotificationId(activity))) {
                    markTv.setVisibility(View.VISIBLE);
                } else {
                    markTv.setVisibility(View.GONE);
                }
                break;
            case 4:
                if (song.getRingId().equals(RingtonePrefs.getCurrentAlarmId(activity))) {
                    markTv.setVisibility(View.VISIBLE);
                } else {
                    markTv.setVisibility(View.GONE);
                }
                break;
        }
    }

    public void updatePlayingAnimation(RingtoneEntity song, ImageView iv) {
        String mediaId = PlaybackServiceUtil.getCurrentSource();
        // paused holds isPlaying() unchanged, so true selects the animating branch below. An empty
        // or null source matches no row, and every row then hides its icon.
        boolean paused = PlaybackServiceUtil.isPlaying();

        // The silent ring never gets a play icon, so one a recycled row still shows is hidden.
        if (song != null && song.getRingId().equals("kugou_silent_ring")) {
            iv.setVisibility(View.GONE);
            return;
        }

        // There are three states. If the id matches and isPlaying() is true, the animation starts.
        // If the id matches otherwise, the animation stops on frame 0 but stays visible. Any other
        // row hides the icon.
        if (!TextUtils.isEmpty(mediaId) && mediaId.equals(song.getRingId()) && paused) {
            // 当前铃声：显示并启动动画
            Logger.debug("RecyclerDetailAdapter", song.getRingName() + "---播放动画-----true-----true");
            setAnimationState(iv, true, true);

        } else if (!TextUtils.isEmpty(mediaId) && mediaId.equals(song.getRingId()) && !paused) {
            // 当前铃声：停止动画，保持显示
            Logger.debug("RecyclerDetailAdapter", song.getRingName() + "---停止动画-----false-----true");
            setAnimationState(iv, false, true);
        } else {
            // 其他铃声：隐藏动画
            Logger.debug("RecyclerDetailAdapter", song.getRingName() + "---隐藏动画-----false-----false");
            setAnimationState(iv, false, false);
        }
    }

    /**
     * A true animate shows and starts the icon. When animate is false, isCurrent keeps the icon
     * visible but stopped; otherwise the icon is hidden.
     */
    public void setAnimationState(ImageView iv, boolean animate, boolean isCurrent) {
        AnimationDrawable animationDrawable;

        // A background that is not an AnimationDrawable makes the cast throw, and the catch
        // installs play_anim_icon and casts again. A null background casts to null without
        // throwing, which is why the branches below check for null.
        try {
            animationDrawable = (AnimationDrawable) iv.getBackground();
        } catch (Throwable e) {
            iv.setBackgroundResource(R.drawable.play_anim_icon);
            animationDrawable = (AnimationDrawable) iv.getBackground();
        }

        if (animate) {
            iv.setVisibility(View.VISIBLE);
            if (animationDrawable != null) {
                Logger.debug("RecyclerDetailAdapter", "--------animationDrawable.start()-------");
                AnimationDrawable finalAnimationDrawable = animationDrawable;
                // The start is posted, so it runs later from the UI thread's message queue instead
                // of during the bind.
                iv.post(new Runnable() {
                    public void run() {
                        finalAnimationDrawable.start();
                    }
                });
            }

        } else if (!isCurrent) {
            iv.setVisibility(View.GONE);
        } else {
            if (animationDrawable != null) {
                // The running state is read before the posted stop, so it reflects whether the
                // animation was going at bind time. On one brand and model reported by Build, a
                // row that was animating switches to the ic_ring_pause image.
                boolean isPlaying = animationDrawable.isRunning();
                Logger.debug("RecyclerDetailAdapter", "--------animationDrawable.stop()-------");
                AnimationDrawable finalAnimationDrawable = animationDrawable;
                iv.post(new Runnable() {
                    public void run() {
                        finalAnimationDrawable.stop();
                        finalAnimationDrawable.selectDrawable(0);
                    }
                });

                if (Build.BRAND.equalsIgnoreCase("xtc") && Build.MODEL.equalsIgnoreCase("d3")) {
                    if (isPlaying) {
                        iv.setBackgroundResource(R.drawable.ic_ring_pause);
                    }
                }
            }
            // The icon is made visible in this branch even when no drawable was found.
            iv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Name and singer scroll as a marquee only on the row of the current source. Every other row
     * truncates at the end, and both ways are set because rows are recycled.
     */
    public void updateMarquee(RingtoneEntity song, TextView name, TextView singer) {
        String mediaId = PlaybackServiceUtil.getCurrentSource();

        if (!TextUtils.isEmpty(mediaId) && mediaId.equals(song.getRingId())) {
            name.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            singer.setEllipsize(TextUtils.TruncateAt.MARQUEE);

        } else {
            name.setEllipsize(TextUtils.TruncateAt.END);
            singer.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    public void setListener(RingtoneListener listener) {
        this.listener = listener;
    }

    /**
     * Read at both bind and click time. Rows already bound keep their header title and mark until
     * they are rebound, while taps use the new value at once.
     */
    public void setSelectedType(int type) {
        selectedType = type;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return ringtones == null ? 0 : ringtones.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry falls through to type 1. onBindViewHolder then skips that row's text and
        // select handler.
        RingtoneEntity song = ringtones.get(position);

        // 空白铃声显示为小标题
        if (song != null && song.getRingId().equals("kugou_blank_ring")) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        int viewType = getItemViewType(position);

        // Header rows take their title from selectedType, not from the entry's own fields.
        if (viewType == 0) {
            HeaderViewHolder holder = (HeaderViewHolder) viewHolder;
            switch (selectedType) {
                case 1:
                    holder.titleView.setText("来电铃声");
                    break;
                case 2:
                    holder.titleView.setText("通知铃声");
                    break;
                case 4:
                    holder.titleView.setText("闹钟铃声");
                    break;
            }

        } else if (viewType == 1) {
            final RingtoneEntity song = ringtones.get(position);
            RingtoneViewHolder holder = (RingtoneViewHolder) viewHolder;

            if (song != null) {
                // Names and singers are normalized by TextFormatter. When AlarmHelper.isXiaoxun()
                // is true, Hangul is removed, and the contains check lets strings without it skip
                // the removal.
                String name = TextFormatter.normalize(song.getRingName());
                if (AlarmHelper.isXiaoxun() && HangulUtil.containsHangul(name)) {
                    name = HangulUtil.removeHangul(name);
                }
                holder.nameView.setText(name);

                String singer = TextFormatter.normalize(song.getSingerName());
                if (AlarmHelper.isXiaoxun() && HangulUtil.containsHangul(singer)) {
                    singer = HangulUtil.removeHangul(singer);
                }
                holder.artistView.setText(singer);

                // An empty singer, after normalizing and any Hangul removal, hides the line.
                // Visibility is set both ways because holders are recycled.
                if (!TextUtils.isEmpty(singer)) {
                    holder.artistView.setVisibility(View.VISIBLE);
                } else {
                    holder.artistView.setVisibility(View.GONE);
                }

                // 播放中的铃声动画
                updatePlayingAnimation(song, holder.playView);

                // 播放中需要跑马灯
                updateMarquee(song, holder.nameView, holder.artistView);

                // 已选择的铃声标记
                showSelectedMark(song, holder.statusView);

                // The more button's handler reads the entity from its direct parent's tag, not
                // from song, so that parent must be the row view carrying this tag.
                holder.itemView.setTag(song);

                // 点击设置
                holder.moreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Debounce example: with the last accepted tap at 0 ms, a tap at 300 ms is
                        // dropped and one at 600 ms passes. Math.abs also drops taps when the
                        // clock moved back by less than 500 ms.
                        if (Math.abs(System.currentTimeMillis() - lastSelectClick) < clickInterval) {
                            return;
                        }
                        lastSelectClick = System.currentTimeMillis();

                        ViewGroup parent = (ViewGroup) v.getParent();
                        RingtoneEntity s = (RingtoneEntity)parent.getTag();

                        // All three flags are cleared first, so an entity chosen earlier for
                        // another kind ends up with only the current kind's flag. For example,
                        // selectedType 2 leaves only notification set.
                        s.setCall(false);
                        s.setNotification(false);
                        s.setAlarm(false);

                        switch (selectedType) {
                            case 1:
                                s.setCall(true);
                                break;
                            case 2:
                                s.setNotification(true);
                                break;
                            case 4:
                                s.setAlarm(true);
                                break;
                        }

                        // 回调设置当前铃声
                        RingtoneListener lis = listener;
                        // The listener is copied to a local first, so the null check and the call
                        // use the same listener.
                        if (lis != null) {
                            lis.onRingtoneSelected(s);
                        }
                    }
                });

                hideIfSilent(song, holder.artistView);
            }

            // The play handler is attached only when a listener exists at bind time. A listener
            // set later reaches rows only after they rebind.
            if (listener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Math.abs(System.currentTimeMillis() - lastPlayClick) < clickInterval) {
                            return;
                        }
                        lastPlayClick = System.currentTimeMillis();

                        // position is the bind-time index into ringtones. Header entries take
                        // indices in that list too, so this is not a count of ringtone rows.
                        listener.onResourceSelected(position);
                    }
                });
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view;

        // Only type 1 gets the ringtone row. Type 0, and any other value, inflates the header
        // layout.
        if (viewType == 1) {
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_ringtone_custom, viewGroup, false);
            return new RingtoneViewHolder(view);
        } else {
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_ringtone_header, viewGroup, false);
            return new HeaderViewHolder(view);
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;

        public HeaderViewHolder(View view) {
            super(view);
            titleView = (TextView) view.findViewById(R.id.header_title);
        }
    }

    class RingtoneViewHolder extends RecyclerView.ViewHolder {

        /**
         * Holds the same view as the base class's itemView, under the same name.
         */
        public View itemView;
        public ImageView playView;
        public TextView nameView;
        public TextView artistView;
        public TextView statusView;
        /**
         * The more button. Its tap sets the bound ringtone's flag for the current kind and hands
         * the ringtone to the listener.
         */
        public ImageView moreView;

        public RingtoneViewHolder(View v) {
            super(v);
            itemView = v;
            v.findViewById(R.id.ringtone_layout);
            nameView = (TextView) v.findViewById(R.id.title);
            artistView = (TextView) v.findViewById(R.id.subtitle);
            statusView = (TextView) v.findViewById(R.id.status);
            moreView = (ImageView) v.findViewById(R.id.more);
            playView = (ImageView) v.findViewById(R.id.play);
        }
    }
}
