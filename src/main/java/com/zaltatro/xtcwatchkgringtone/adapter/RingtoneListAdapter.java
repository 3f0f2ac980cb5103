/*
 * Shows a ringtone list with an optional play-all header at position 0, supplied by a
 * PlayAllController. When the header is on, adapter positions are shifted by one, and
 * getDataPosition maps them back to list indices. Each row binds name and singer with keyword
 * highlighting, plus a play icon and marquee driven by PlaybackServiceUtil. Its select button sets
 * kind flags on the entity, sends a report event and opens the options dialog, while a row tap
 * either stops the current ringtone or plays the list from that row. Both kinds of tap are
 * debounced separately.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.common.statistics.easytrace.PresetEvent;
import com.zaltatro.common.statistics.easytrace.task.AbsFunctionTask;
import com.zaltatro.xtcwatchkgringtone.R;
import com.zaltatro.xtcwatchkgringtone.activity.delegate.PlayAllController;
import com.zaltatro.xtcwatchkgringtone.dialog.DialogUtils;
import com.zaltatro.xtcwatchkgringtone.entity.RingtoneEntity;
import com.zaltatro.xtcwatchkgringtone.playback.PlaybackServiceUtil;
import com.zaltatro.xtcwatchkgringtone.util.AlarmHelper;
import com.zaltatro.xtcwatchkgringtone.util.HangulUtil;
import com.zaltatro.xtcwatchkgringtone.util.Logger;
import com.zaltatro.xtcwatchkgringtone.util.NetworkUtils;
import com.zaltatro.xtcwatchkgringtone.util.TextFormatter;

import com.zaltatro.common.statistics.report.StatisticsReporter;

import java.util.List;

public class RingtoneListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    List<RingtoneEntity> ringtones;
    /**
     * Kind being chosen: 1 call, 2 notification, 4 alarm. Any other value, including the default
     * 0, takes the default branch when a ringtone is selected.
     */
    int selectedType = 0;
    private long lastPlayClick;
    private int clickInterval = 500;
    Activity activity;
    private long lastSelectClick;
    /**
     * Precondition: set through setHeader before a header row is created or bound, since both of
     * those paths call it directly.
     */
    private PlayAllController headerDelegate;
    private String keyword;
    private boolean showHeader;
    /**
     * Source label passed to the report event and the options dialog. It also becomes the entity's
     * play source when that is still unset.
     */
    private String playFrom;

    public RingtoneListAdapter(Activity activity, List<RingtoneEntity> datas, int selectedType)
    {
        this.activity = activity;
        this.ringtones = datas;
        this.selectedType = selectedType;
    }

    /**
     * With no keyword the plain text is shown. Otherwise NetworkUtils.highlight marks the keyword
     * inside the text.
     */
    private void setHighlightText(TextView tv, String text)
    {
        if (TextUtils.isEmpty(keyword))
        {
            tv.setText(text);
        } else
        {
            tv.setText(NetworkUtils.highlight(text, keyword));
        }
    }

    /**
     * Example: with the header on, adapter position 3 is list index 2. With the header off, the
     * two numbers are the same.
     */
    public int getDataPosition(int position)
    {
        return position - (showHeader ? 1 : 0);
    }

    /**
     * Does not notify the adapter, so call notifyDataSetChanged afterwards, because the item count
     * and every row position shift by one.
     */
    public void setHeader(boolean showHeader, PlayAllController header)
    {
        this.showHeader = showHeader;
        headerDelegate = header;
    }

    /**
     * 搜索时高亮关键字
     */
    public void setKeyword(String keyword)
    {
        this.keyword = keyword;
    }

    @Override
    public int getItemCount()
    {
        // The header adds a row only when the list is non-null, so a null list shows nothing,
        // header included. For example, 5 ringtones with the header give a count of 6.
        return ringtones == null ? 0 : (showHeader ? 1 : 0) + ringtones.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        // Position 0 is the header only while showHeader is true. Every other position is a
        // ringtone row of type 1.
        if (position == 0 && showHeader)
        {
            return 2;
        } else
        {
            return 1;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position)
    {
        int viewType = getItemViewType(position);
        if (viewType == 1)
        {
            // Captured by the row-tap handler, which passes it to setPlaylist as the start index.
            final int dataPosition = getDataPosition(position);
            final RingtoneEntity song = ringtones.get(dataPosition);
            RingtoneListViewHolder holder = (RingtoneListViewHolder) viewHolder;

            if (holder != null)
            {
                String name = TextFormatter.normalize(song.getRingName());
                if (AlarmHelper.isXiaoxun() && HangulUtil.containsHangul(name))
                {
                    name = HangulUtil.removeHangul(name);
                }
                // Highlighting is applied to the cleaned text, after any Hangul removal.
                setHighlightText(holder.nameView, name);

                String singer = TextFormatter.normalize(song.getSingerName());
                if (AlarmHelper.isXiaoxun() && HangulUtil.containsHangul(singer))
                {
                    singer = HangulUtil.removeHangul(singer);
                }
                setHighlightText(holder.artistView, singer);

                // Visibility is set both ways because rows are recycled.
                if (!TextUtils.isEmpty(singer))
                {
                    holder.artistView.setVisibility(View.VISIBLE);
                } else
                {
                    holder.artistView.setVisibility(View.GONE);
                }

                // 播放中的铃声动画
                updatePlayIcon(song, holder.playView);

                // 播放中需要跑马灯
                updateMarquee(song, holder.nameView, holder.artistView);

                // 点击设置
                holder.selectView.setTag(song);
                // Each bind replaces this handler, and the tag set just before it carries the
                // entity that the handler reads back.
                holder.selectView.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Select and play taps have separate timestamps, so a play tap right after
                        // a select tap still goes through. Each kind drops its own repeat tap
                        // within 500 ms.
                        if (Math.abs(System.currentTimeMillis() - lastSelectClick) < clickInterval)
                        {
                            return;
                        }
                        lastSelectClick = System.currentTimeMillis();

                        RingtoneEntity s = (RingtoneEntity) v.getTag();
                        // 这里要全部重置一下
                        s.setCall(false);
                        s.setNotification(false);
                        s.setAlarm(false);

                        // For call (1) or alarm (4), the entity is flagged for both call and alarm
                        // and addToAlarm takes the isXtc() result, unless AlarmHelper.isXiaoxun()
                        // is true, in which case only the chosen kind is set. Notification (2)
                        // sets only that flag. Any other type sets call and alarm, and sets
                        // addToAlarm to true only when isXtc() is true, leaving it unchanged
                        // otherwise.
                        switch (selectedType)
                        {
                            case 1:
                                if (!AlarmHelper.isXiaoxun())
                                {
                                    s.setCall(true);
                                    s.setAlarm(true);
                                    s.setAddToAlarm(AlarmHelper.isXtc());
                                } else
                                {
                                    s.setCall(true);
                                }
                                break;
                            case 2:
                                s.setNotification(true);
                                break;
                            case 4:
                                if (!AlarmHelper.isXiaoxun())
                                {
                                    s.setCall(true);
                                    s.setAlarm(true);
                                    s.setAddToAlarm(AlarmHelper.isXtc());
                                } else
                                {
                                    s.setAlarm(true);
                                }
                                break;
                            default:
                                s.setCall(true);
                                s.setAlarm(true);
                                if (AlarmHelper.isXtc())
                                {
                                    s.setAddToAlarm(Boolean.TRUE);
                                }
                                break;
                        }

                        // Records the ring name, singer, id and playFrom with a fixed type label
                        // for the page-click event, before the options dialog opens.
                        StatisticsReporter.report(new AbsFunctionTask(PresetEvent.RING_PAGE_CLICK)
                                .setSn(s.getRingName())
                                .setSty("音频")
                                .setSvar1(s.getSingerName())
                                .setIvar1(s.getRingId())
                                .setFo(playFrom));

                        // show options
                        DialogUtils.showRingtoneOptions(v, activity, s, playFrom);
                    }
                });

                holder.ringtoneLayout.setTag(song);
                holder.ringtoneLayout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        if (Math.abs(System.currentTimeMillis() - lastPlayClick) < clickInterval)
                        {
                            return;
                        }
                        lastPlayClick = System.currentTimeMillis();

                        RingtoneEntity s = (RingtoneEntity) v.getTag();
                        // The play source is filled only when it is null, so a value set elsewhere
                        // is kept.
                        if (s.playFo == null)
                        {
                            s.setPlayFo(playFrom);
                        }

                        // If the row is the current source and isPlaying() is true, stop() is
                        // called. Anything else starts the list from this row.
                        if (s.getRingId().equals(PlaybackServiceUtil.getCurrentSource())
                                && PlaybackServiceUtil.isPlaying()) // click on current, pause it
                        {
                            PlaybackServiceUtil.stop();
                        } else
                        {
                            // Otherwise the whole list, not just this entry, becomes the playlist
                            // starting at dataPosition. For example, tapping the third ringtone
                            // with the header on passes index 2.
                            PlaybackServiceUtil.setPlaylist(ringtones, dataPosition);
                        }

                        // Rebinds every row right away, so play icons and marquees read the
                        // service state again.
                        notifyDataSetChanged();
                    }
                });
            }
        } else if (viewType == 2)
        {
            // The header only receives the current list here. Its bar was built in
            // onCreateViewHolder.
            headerDelegate.setSongs(ringtones);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType)
    {
        View view;

        if (viewType == 2)
        {
            // createBar is called each time a header holder is created, before its bar is wrapped
            // in a generic CommonViewHolder.
            headerDelegate.createBar();
            return new CommonViewHolder(headerDelegate.getPlayAllBar());
        } else
        {
            view = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.item_song, viewGroup, false);
            return new RingtoneListViewHolder(view);
        }
    }

    public void updatePlayIcon(RingtoneEntity song, ImageView iv)
    {
        String mediaId = PlaybackServiceUtil.getCurrentSource();
        // paused holds isPlaying() unchanged, so true selects the animating branch below.
        boolean paused = PlaybackServiceUtil.isPlaying();

        // There are three states. If the id matches and isPlaying() is true, the animation starts.
        // If the id matches otherwise, it stops visibly on frame 0. Other rows hide the icon.
        if (!TextUtils.isEmpty(mediaId) && mediaId.equals(song.getRingId()) && paused)
        {
            // 当前铃声：显示并启动动画
            setPlayAnimation(iv, true, true);
        } else if (!TextUtils.isEmpty(mediaId) && mediaId.equals(song.getRingId()) && !paused)
        {
            // 当前铃声：停止动画，保持显示
            setPlayAnimation(iv, false, true);
        } else
        {
            // 其他铃声：隐藏动画
            setPlayAnimation(iv, false, false);
        }
    }

    public void setPlayAnimation(ImageView iv, boolean animate, boolean isCurrent)
    {
        AnimationDrawable animationDrawable;
        try
        {
            // A background that is not an AnimationDrawable makes the cast throw, and the catch
            // installs play_anim_icon and casts again.
            animationDrawable = (AnimationDrawable) iv.getBackground();
        } catch (Throwable e)
        {
            iv.setBackgroundResource(R.drawable.play_anim_icon);
            animationDrawable = (AnimationDrawable) iv.getBackground();
        }

        if (animate)
        {
            iv.setVisibility(View.VISIBLE);
            AnimationDrawable finalAnimationDrawable = animationDrawable;
            // The start is posted, so it runs later from the UI thread's queue, after the bind
            // returns.
            iv.post(new Runnable()
            {
                public void run()
                {
                    finalAnimationDrawable.start();
                }
            });
        } else if (!isCurrent)
        {
            iv.setVisibility(View.GONE);
        } else
        {
            if (animationDrawable != null)
            {
                Logger.debug("RecyclerRingAdapter", "animationDrawable.stop()");
                // isRunning is read before the posted stop. On one brand and model reported by
                // Build, an animation that was running at bind time is replaced by the
                // ic_ring_pause image.
                boolean isPlaying = animationDrawable.isRunning();
                AnimationDrawable finalAnimationDrawable = animationDrawable;
                iv.post(new Runnable()
                {
                    public void run()
                    {
                        finalAnimationDrawable.stop();
                        finalAnimationDrawable.selectDrawable(0);
                    }
                });

                if (Build.BRAND.equalsIgnoreCase("xtc") && Build.MODEL.equalsIgnoreCase("d3"))
                {
                    if (isPlaying)
                    {
                        iv.setBackgroundResource(R.drawable.ic_ring_pause);
                    }
                }
            }
            // The icon is made visible in this branch even when no drawable was found.
            iv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Rows of the current source get MARQUEE for name and singer, and all others get END. Both
     * ways are set because rows are recycled.
     */
    public void updateMarquee(RingtoneEntity song, TextView name, TextView singer)
    {
        String mediaId = PlaybackServiceUtil.getCurrentSource();

        if (!TextUtils.isEmpty(mediaId) && mediaId.equals(song.getRingId()))
        {
            name.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            singer.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        } else
        {
            name.setEllipsize(TextUtils.TruncateAt.END);
            singer.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    /**
     * Read at tap time, so a change applies to the next tap without a rebind.
     */
    public void setPlayFrom(String playFrom)
    {
        this.playFrom = playFrom;
    }

    class RingtoneListViewHolder extends RecyclerView.ViewHolder
    {

        /**
         * Tap target for playback. The select button is a separate target that opens the options
         * dialog.
         */
        View ringtoneLayout;
        public ImageView playView;
        public TextView nameView;
        public TextView artistView;
        public ImageView selectView;

        public RingtoneListViewHolder(View v)
        {
            super(v);
            RelativeLayout layout = (RelativeLayout) v.findViewById(R.id.layout);
            ringtoneLayout = v.findViewById(R.id.ringtone_layout);
            nameView = (TextView) v.findViewById(R.id.title);
            artistView = (TextView) v.findViewById(R.id.subtitle);
            selectView = (ImageView) v.findViewById(R.id.select);
            playView = (ImageView) v.findViewById(R.id.play);
        }
    }
}
