/*
 * Adds configurable tip texts for the loading, empty and error pages to the state pager, and a
 * frame animation on the loading page. Texts come from XML attributes or from the setters and are
 * kept in TipText holders. They are written into a page when it is inflated, through wrapper
 * listeners registered on the base class, and immediately when a setter runs on a page that is
 * already inflated. The public inflate-listener setters only store the caller's listener, which
 * each wrapper calls after applying its text. Every page switch starts or stops the loading
 * animation to match the page shown.
 */
package com.zaltatro.xtcwatchkgringtone.widget.loading;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.xtcwatchkgringtone.R;

/**
 * {@link LoadStatePagerView} with configurable tip texts for the loading, empty and error pages.
 */

public class CommonLoadPagerView extends LoadStatePagerView {

    /**
     * Mutable holder shared by the wrappers and the setters, so a text set later is the one used
     * by the next inflation.
     */
    static class TipText {
        String text = null;
    }

    private CommonLoadPagerView.TipText loadingTip;
    private TipText emptyTip;
    private TipText errorTip;

    private OnViewInflateListener loadingInflateListener;
    private OnViewInflateListener emptyInflateListener;
    private OnViewInflateListener errorInflateListener;

    public CommonLoadPagerView(Context context, AttributeSet attrs) {
        this(context, attrs, 9);
    }

    public CommonLoadPagerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
    }

    /**
     * Runs after the base constructor has built the page states and before any page can be
     * inflated, so the wrappers are in place for the first inflation. A missing text attribute
     * leaves the text null, which keeps the layout's own text.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CommonLoadPagerView);

        loadingTip = new CommonLoadPagerView.TipText();
        loadingTip.text = a.getString(R.styleable.CommonLoadPagerView_clpLoadingText);

        emptyTip = new TipText();
        a.getDrawable(R.styleable.CommonLoadPagerView_clpEmptyDrawable);
        emptyTip.text = a.getString(R.styleable.CommonLoadPagerView_clpEmptyText);


        errorTip = new TipText();
        a.getDrawable(R.styleable.CommonLoadPagerView_clpErrorDrawable);
        errorTip.text = a.getString(R.styleable.CommonLoadPagerView_clpErrorText);

        // The TypedArray is recycled once every value has been read and must not be touched after
        // this.
        a.recycle();

        // 监听view被填入事件.
        super.setOnLoadingViewInflateListener(new OnViewInflateListener() {
            @Override
            public void onInflate(int state, View inflatedView) {

                TextView tipName = (TextView) inflatedView.findViewById(R.id.loading_tip_text);
                // Null or empty text, or a layout without the tip view, keeps the layout as it is.
                if (tipName != null && !TextUtils.isEmpty(loadingTip.text)) {
                    tipName.setText(loadingTip.text);
                }
                // The caller's listener runs after the text is set, so it sees the configured text
                // and can still override it.
                if (loadingInflateListener != null) {
                    loadingInflateListener.onInflate(state, inflatedView);
                }
            }
        });

        // The base setters are called through super because this class overrides them to only
        // store the caller's listener; this way the wrappers stay registered on the page states
        // and callers cannot replace them.
        super.setOnEmptyViewInflateListener(new OnViewInflateListener() {
            @Override
            public void onInflate(int state, View inflatedView) {

                TextView view = (TextView) inflatedView.findViewById(R.id.tip_text);
                applyTipText(emptyTip, view);
                if (emptyInflateListener != null) {
                    emptyInflateListener.onInflate(state, inflatedView);
                }
            }
        });

        super.setOnErrorViewInflateListener(new OnViewInflateListener() {
            @Override
            public void onInflate(int state, View inflatedView) {

                TextView view = (TextView) inflatedView.findViewById(R.id.tip_text);
                applyTipText(errorTip, view);
                if (errorInflateListener != null) {
                    errorInflateListener.onInflate(state, inflatedView);
                }
            }
        });
    }

    /**
     * Acts only on a page that is already inflated; a page not yet inflated gets the text later
     * from its wrapper. Here null clears the text, while at inflation a null or empty text keeps
     * the layout's default.
     */
    private static void setPageText(PageState state, int matchId, String text) {
        if (state.isInflated()) {
            final View view = state.view;
            TextView tipName = (TextView) view.findViewById(matchId);
            if (tipName != null) {
                tipName.setText(text == null ? "" : text);
            }
        }
    }

    /**
     * Empty or null text, or a layout without a tip_text view, leaves the inflated layout's
     * default text.
     */
    private void applyTipText(TipText tip, TextView view) {
        if (!TextUtils.isEmpty(tip.text)) {
            if (view != null) {
                view.setText(tip.text);
            }
        }
    }

    /**
     * The base switch runs first so the loading page is inflated and attached before its animation
     * starts; switching to empty or error stops it.
     */
    @Override
    protected void showPage(int state) {
        super.showPage(state);

        setLoadingAnimating(state == LoadStatePagerView.STATE_LOADING);
    }

    /**
     * Does nothing while the loading page has no view, or if its layout has no loading_imageView.
     * The image background is cast to AnimationDrawable without a check, so a custom loading
     * layout with this id needs an animation-list background.
     */
    public void setLoadingAnimating(boolean animating) {

        View view = pages.get(CommonLoadPagerView.STATE_LOADING).view;

        if (view != null) {
            ImageView img = (ImageView) view.findViewById(R.id.loading_imageView);
            if (img != null) {
                AnimationDrawable drawable = (AnimationDrawable) img.getBackground();
                if (!animating) {
                    drawable.stop();
                } else {
                    drawable.start();
                }
            }
        }
    }

    /**
     * Stores the text for later inflations, for example after a layout replacement, and updates
     * the empty page at once if it is inflated.
     */
    public void setEmptyTipText(String text) {
        emptyTip.text = text;
        setPageText(pages.get(CommonLoadPagerView.STATE_EMPTY), R.id.tip_text, text);
    }

    public void setErrorTipText(String text) {
        errorTip.text = text;
        setPageText(pages.get(CommonLoadPagerView.STATE_ERROR), R.id.tip_text, text);
    }

    public void setLoadingTipText(String text) {
        loadingTip.text = text;
        setPageText(pages.get(CommonLoadPagerView.STATE_LOADING), R.id.loading_tip_text, text);
    }

    /**
     * Stores the listener for the wrapper to call instead of registering it on the page, so the
     * tip text is still applied first.
     */
    @Override
    public void setOnEmptyViewInflateListener(OnViewInflateListener listener) {
        this.emptyInflateListener = listener;
    }

    @Override
    public void setOnErrorViewInflateListener(OnViewInflateListener listener) {
        this.errorInflateListener = listener;
    }

    @Override
    public void setOnLoadingViewInflateListener(OnViewInflateListener listener) {
        this.loadingInflateListener = listener;
    }

    /**
     * Also stops the frame animation, since hiding the container leaves the loading page's own
     * visibility unchanged.
     */
    @Override
    public void hide() {
        super.hide();
        setLoadingAnimating(false);
    }
}
