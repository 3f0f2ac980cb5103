/*
 * Shows a dialog with a title, an optional tap-to-play voice tip with a frame animation, and a
 * button that can open the system Settings screen. The constructor chosen sets the tip source,
 * either a remote URL or a built-in type code. Tapping the action area records whether the
 * ringtone player was playing and plays the tip through VoiceTipPlayer. Its listener pauses the
 * ringtone while the tip plays, resumes it afterwards, and starts or stops the animation. dismiss
 * stops the tip and resumes the ringtone if it is still paused, using the same wasPlaying flag the
 * listeners read.
 */
package com.zaltatro.xtcwatchkgringtone.dialog;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.xtcwatchkgringtone.R;
import com.zaltatro.xtcwatchkgringtone.player.VoiceTipPlayer;
import com.zaltatro.xtcwatchkgringtone.playback.manager.RingtonePlayManager;
import com.zaltatro.xtcwatchkgringtone.util.AlarmHelper;

public class TipDialog2 extends BaseDialog implements View.OnClickListener {
    private TextView titleView;
    private TextView settingsButton;
    private RelativeLayout container;
    private LinearLayout actionLayout;
    private ImageView animationView;
    private View hintView;
    private String title;
    /**
     * 0 means no built-in tip, and 1 and 2 select one of two raw audio clips in loadAnimation.
     */
    private int animationType;
    private boolean showSettings;
    private String animationUrl;
    /**
     * Read only in initViews, together with the Qihoo device check, to decide whether the settings
     * button opens Settings.
     */
    private int deviceCode;

    /**
     * Set on every tap of the action area and read by the playback listeners and by dismiss.
     */
    boolean wasPlaying;

    /**
     * Leaves animationUrl null and deviceCode 0, so the tip comes from a built-in clip and the
     * Qihoo check in initViews never matches.
     */
    public TipDialog2(Context context, String title, int animationType, boolean showSettings) {
        super(context,
                R.style.kgwatch_dialog,
                true,
                true,
                -1,
                true,
                true);
        this.title = title;
        this.animationType = animationType;
        this.showSettings = showSettings;
    }

    /**
     * Leaves animationType at 0, so if animationUrl is empty, initViews hides the animation
     * container and nothing plays on tap.
     */
    public TipDialog2(Context context, String title, String animationUrl, int deviceCode, boolean showSettings) {
        super(context,
                R.style.kgwatch_dialog,
                true,
                true,
                -1,
                true,
                true);
        this.title = title;
        this.animationUrl = animationUrl;
        this.deviceCode = deviceCode;
        this.showSettings = showSettings;
    }

    private void loadAnimation() {
        // Captured before playback starts, so the pause in onStarted cannot change it.
        wasPlaying = RingtonePlayManager.getInstance().isPlaying();
        // A non-empty URL takes precedence over animationType; when there is no URL, types other
        // than 1 or 2 play nothing.
        if (!TextUtils.isEmpty(animationUrl)) {
            VoiceTipPlayer.getInstance().playUrl(animationUrl, new VoiceTipPlayer.PlaybackListener() {
                @Override
                public void onStarted() {
                    if (wasPlaying) {
                        RingtonePlayManager.getInstance().pause();
                    }
                    toggleAnimation(animationView, true, true);
                }

                @Override
                public void onFinish() {
                    if (wasPlaying) {
                        RingtonePlayManager.getInstance().start();
                    }
                    toggleAnimation(animationView, false, true);
                }
            });
            // The URL branch uses INVISIBLE, which keeps the hint's space in the layout, while the
            // built-in branches use GONE.
            hintView.setVisibility(View.INVISIBLE);
        } else {
            if (animationType == 1) {
                VoiceTipPlayer.getInstance().playResource(R.raw.a_mind, new VoiceTipPlayer.PlaybackListener() {
                    @Override
                    public void onStarted() {
                        if (wasPlaying) {
                            RingtonePlayManager.getInstance().pause();
                        }
                        toggleAnimation(animationView, true, true);
                    }

                    @Override
                    public void onFinish() {
                        if (wasPlaying) {
                            RingtonePlayManager.getInstance().start();
                        }
                        toggleAnimation(animationView, false, true);
                    }
                });
                hintView.setVisibility(View.GONE);
            } else if (animationType == 2) {
                VoiceTipPlayer.getInstance().playResource(R.raw.preset_tip, new VoiceTipPlayer.PlaybackListener() {
                    @Override
                    public void onStarted() {
                        if (wasPlaying) {
                            RingtonePlayManager.getInstance().pause();
                        }
                        toggleAnimation(animationView, true, true);
                    }

                    @Override
                    public void onFinish() {
                        if (wasPlaying) {
                            RingtonePlayManager.getInstance().start();
                        }
                        toggleAnimation(animationView, false, true);
                    }
                });
                hintView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.kgwatch_dialog_tip2;
    }

    @Override
    protected boolean isUseInflatedContent() {
        return true;
    }

    @Override
    protected void initViews() {
        titleView = findViewById(R.id.title_view);
        settingsButton = findViewById(R.id.settings_button);
        container = findViewById(R.id.container);
        actionLayout = findViewById(R.id.action_layout);
        animationView = findViewById(R.id.animation_view);
        hintView = findViewById(R.id.hint_sr);
        settingsButton.setOnClickListener(this);
        actionLayout.setOnClickListener(this);

        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        // With neither a URL nor a type, there is nothing to play, so the tappable container and
        // its hint are hidden.
        if (TextUtils.isEmpty(animationUrl) && animationType == 0) {
            container.setVisibility(View.GONE);
            hintView.setVisibility(View.GONE);
        }

        if (showSettings) {
            // On a Qihoo device with deviceCode 4, showSettings is cleared, so the button only
            // dismisses; otherwise its label is replaced. When showSettings starts false, the
            // layout's own label stays.
            if (AlarmHelper.isQihooDevice() && deviceCode == 4) {
                showSettings = false;
            } else {
                settingsButton.setText("去设置");
            }
        }
    }

    @Override
    public void dismiss() {
        // The tip is stopped before the ringtone is resumed so the two sounds do not overlap. The
        // isPlaying check covers a dismissal that happens before onFinish has resumed playback.
        VoiceTipPlayer.getInstance().stopPlayback();
        if (wasPlaying && !RingtonePlayManager.getInstance().isPlaying()) {
            //上一次铃声是播放状态，关闭弹窗继续播放剩下的铃声
            RingtonePlayManager.getInstance().start();
        }
        super.dismiss();
    }

    /**
     * visibility true starts the animation and false stops it; with needKeepLast the view stays
     * visible on its first frame instead of being set to GONE. Every call in this class passes
     * true.
     */
    public void toggleAnimation(final ImageView ivAnim, boolean visibility, boolean needKeepLast) {
        AnimationDrawable animation;
        try {
            // If the background is not an AnimationDrawable, the cast throws and the
            // animation-list drawable is installed instead. A null background casts to null, and
            // then starting or stopping is skipped.
            animation = (AnimationDrawable) ivAnim.getBackground();
        } catch (Throwable e) {
            ivAnim.setBackgroundResource(R.drawable.kgwatch_mind_animation);
            animation = (AnimationDrawable) ivAnim.getBackground();
        }

        if (visibility) {
            ivAnim.setVisibility(View.VISIBLE);
            if (animation != null) {
                final AnimationDrawable finalAnimation = animation;
                // The start is posted to the view's queue rather than run inline, so it happens
                // after the visibility change is handled.
                ivAnim.post(new Runnable() {
                    @Override
                    public void run() {
                        finalAnimation.start();
                    }
                });
            }
        } else {
            if (!needKeepLast) {
                ivAnim.setVisibility(View.GONE);
            } else {
                if (animation != null) {
                    // Read now, before the posted stop runs, so it reflects whether the animation
                    // was running at the time of this call.
                    boolean isRunning = animation.isRunning();
                    final AnimationDrawable finalAnimation = animation;
                    ivAnim.post(new Runnable() {
                        @Override
                        public void run() {
                            finalAnimation.stop();
                            // Resetting to frame 0 leaves the still image at the start of the
                            // sequence.
                            finalAnimation.selectDrawable(0);
                        }
                    });
                    //xtc d3 机型上，动画在播放时停止后重设为静止帧背景
                    if (Build.BRAND.equalsIgnoreCase("xtc") && Build.MODEL.equalsIgnoreCase("d3") && isRunning) {
                        ivAnim.setBackgroundResource(R.drawable.mind_animation_stand);
                    }
                }
                ivAnim.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        int vId = v.getId();
        if (vId == R.id.action_layout) {
            loadAnimation();
        } else if (vId == R.id.settings_button) {
            // If startActivity throws, the exception is swallowed and dismiss is skipped, so the
            // dialog stays open.
            try {
                if (showSettings) {
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    // Needed because the dialog's context may not be an Activity, and starting an
                    // activity from a non-Activity context requires a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                }
                dismiss();
            } catch (Throwable ignored) {
            }
        }
    }
}
