/*
 * Centered consent dialog that shows a welcome text with two tappable policy links and passes the
 * two button taps to caller-set listeners. initViews runs on first show: it binds the buttons,
 * enables link taps on the text view, fills it from buildPolicyText, then adjusts spacing for one
 * device family. The button handler never dismisses the dialog itself, so closing it is up to the
 * listeners.
 */
package com.zaltatro.xtcwatchkgringtone.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaltatro.datacollect.util.DensityUtil;
import com.zaltatro.xtcwatchkgringtone.R;
import com.zaltatro.xtcwatchkgringtone.util.ActivityLauncher;
import com.zaltatro.xtcwatchkgringtone.util.AlarmHelper;
import com.zaltatro.xtcwatchkgringtone.util.CommonUtils;
import com.zaltatro.xtcwatchkgringtone.util.VersionUtil;

public class PrivacyDialog extends BaseDialog implements View.OnClickListener {

    View.OnClickListener refuseListener;
    View.OnClickListener agreeListener;
    /**
     * This is separate from the base class's private copy. It is assigned after the super
     * constructor returns, which is early enough because it is first read in initViews on show.
     */
    Context context;
    private TextView contentView;

    public PrivacyDialog(Context context, boolean cancelable, boolean canceledOnTouchOutside) {
        super(context, cancelable, canceledOnTouchOutside, Gravity.CENTER);
        this.context = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_privacy_layout;
    }

    private void adjustLayout() {
        // The adjustment applies only when both AlarmHelper.isXtc() and the Android 11 check hold;
        // otherwise the layout keeps its own spacing.
        if (AlarmHelper.isXtc()) {
            if (VersionUtil.isAndroid11OrLater()) {
                ScrollView scrollView = findViewById(R.id.scrollView);
                // The cast assumes the scroll view sits in a RelativeLayout. The 4dp top margin
                // here and the 4dp bottom padding on the button group are converted to pixels for
                // the current density.
                RelativeLayout.LayoutParams params =
                        (RelativeLayout.LayoutParams) scrollView.getLayoutParams();
                params.topMargin = DensityUtil.dip2px(getContext(), 4f);
                scrollView.setLayoutParams(params);
                LinearLayout group = findViewById(R.id.btnGroup);
                group.setPadding(0, 0, 0, DensityUtil.dip2px(getContext(), 4f));
            }
        }
    }

    /**
     * Builds, in order: the localized prefix, the first link, a connector, the second link, and a
     * closing question that ends in a newline. Each link's range is taken from the builder length
     * just before and just after its append.
     */
    private SpannableStringBuilder buildPolicyText(final Context ctx) {
        String prefix = CommonUtils.localize("欢迎使用星音，我们非常重视您的个人隐私保护，在使用星音前，请仔细阅读");

        SpannableStringBuilder spannable = new SpannableStringBuilder();

        // Tapping the first link opens policy page 0 and the second opens page 1. updateDrawState
        // removes the default underline and paints the link in the same green.
        ClickableSpan openPrivacy = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ActivityLauncher.openPolicyPage(ctx, 0);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#11C379"));
            }
        };

        ClickableSpan openUser = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ActivityLauncher.openPolicyPage(ctx, 1);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
                ds.setColor(Color.parseColor("#11C379"));
            }
        };

        spannable.append(prefix);
        // Worked example: if the localized prefix is 40 characters and the link text is 6, both
        // spans cover 40 to 46, and the connector is appended starting at 46.
        int start1 = spannable.length();
        spannable.append(CommonUtils.localize("《隐私政策》"));
        // EXCLUSIVE_EXCLUSIVE stops text appended right after the link from picking up the click
        // or color span.
        spannable.setSpan(openPrivacy, start1, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The range is also colored with a plain span in the same color that updateDrawState
        // paints.
        spannable.setSpan(new ForegroundColorSpan(
                Color.parseColor("#11C379")), start1, spannable.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannable.append(CommonUtils.localize("和"));

        int start2 = spannable.length();
        spannable.append(CommonUtils.localize("《用户协议》"));
        spannable.setSpan(openUser, start2, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannable.setSpan(new ForegroundColorSpan(
                Color.parseColor("#11C379")), start2, spannable.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannable.append(
                CommonUtils.localize("，同意以上政策后，我们方可提供服务，您是否同意？\n"));
        return spannable;
    }

    @Override
    protected void initViews() {
        contentView = findViewById(R.id.messageView);
        findViewById(R.id.positiveBtn).setOnClickListener(this);
        findViewById(R.id.negativeBtn).setOnClickListener(this);

        // Without LinkMovementMethod the ClickableSpans get no touch events. The transparent
        // highlight stops a colored box from flashing over a tapped link.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());
        contentView.setHighlightColor(context.getResources().getColor(android.R.color.transparent));
        contentView.setText(buildPolicyText(context));
        adjustLayout();
    }


    public void setRefuseListener(View.OnClickListener refuseListener) {
        this.refuseListener = refuseListener;
    }

    // 设置同意按钮点击事件监听器
    public void setAgreeListener(View.OnClickListener listener) {
        this.agreeListener = listener;
    }


    @Override
    public void onClick(View v) {
        // Neither branch dismisses the dialog; each only forwards the tapped view to its listener
        // when one is set.
        if (v.getId() == R.id.positiveBtn) {
            if (refuseListener != null) {
                refuseListener.onClick(v);
            }
        } else if (v.getId() == R.id.negativeBtn) {
            if (agreeListener != null) {
                agreeListener.onClick(v);
            }
        }
    }
}
