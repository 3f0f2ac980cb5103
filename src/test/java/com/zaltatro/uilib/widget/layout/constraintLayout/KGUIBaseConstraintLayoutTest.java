/*
 * Robolectric tests of the rounded-corner constraint layout and nearby widgets, with native
 * graphics so that drawing into a Bitmap yields real pixels to check. Most tests build a
 * RoundPanel from a single attribute through panel(), which measures and lays it out at 100x60
 * before the test reads its outline or draws it. The other tests drive a ColorMaskDelegate on a
 * plain ImageView and a PhotoLooperView fed by a three-item adapter, feeding them touches and
 * looper time directly.
 */
package com.zaltatro.uilib.widget.layout.constraintLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaltatro.uilib.R;
import com.zaltatro.uilib.delegate.ViewDelegate;
import com.zaltatro.uilib.delegate.impl.RoundCornerDelegate;
import com.zaltatro.uilib.widget.imageview.effect.ColorMaskDelegate;
import com.zaltatro.uilib.widget.recyclerview.viewpager.PhotoLooperTouchListener;
import com.zaltatro.uilib.widget.recyclerview.viewpager.PhotoLooperView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KGUIBaseConstraintLayoutTest {

    /** A library caller's view: the base layout with no layout-specific delegates of its own. */
    public static class RoundPanel extends KGUIBaseConstraintLayout {
        public RoundPanel(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Returns an empty list, so any delegate found on the panel, such as the
         * RoundCornerDelegate fetched below, is one that the base class creates on its own.
         */
        @Override
        public <T extends ViewDelegate> List<T> createDelegates(TypedArray typedArray) {
            return new ArrayList<>();
        }
    }

    /**
     * Builds the panel from a single attribute and lays it out, so radius clamping and clipping
     * are computed against a real size rather than zero.
     */
    private static RoundPanel panel(int attr, String value) {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(attr, value).build();
        return layOut(new RoundPanel(RuntimeEnvironment.getApplication(), attrs));
    }

    /**
     * Exact specs and matching layout bounds fix the size at 100x60; the 60 height is what caps
     * the radius in the pill case below.
     */
    private static RoundPanel layOut(RoundPanel panel) {
        panel.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        panel.layout(0, 0, 100, 60);
        return panel;
    }

    @Test
    public void uniformRadiusClipsToTheOutlineAndOneCornerClipsByPath() {
        RoundPanel panel = panel(R.attr.kgui_corner_radius, "12px");
        assertTrue(panel.getClipToOutline());
        Outline outline = new Outline();
        panel.getOutlineProvider().getOutline(panel, outline);
        // 12px fits well inside 100x60, so the outline keeps the radius unchanged.
        assertEquals(12f, outline.getRadius(), 0.01f);

        RoundPanel pill = panel(R.attr.kgui_corner_radius, "40px");
        pill.getOutlineProvider().getOutline(pill, outline);
        // 40px is more than half of the 60 height, so the outline radius is capped at 60 / 2 = 30,
        // giving a pill shape.
        assertEquals(30f, outline.getRadius(), 0.01f);

        RoundPanel oneCorner = panel(R.attr.kgui_corner_radius_top_left, "12px");
        // With only the top-left corner rounded, outline clipping stays off, and the corner must
        // be cut out while drawing instead.
        assertFalse(oneCorner.getClipToOutline());
        oneCorner.setBackgroundColor(Color.RED);
        Bitmap bitmap = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        oneCorner.draw(new Canvas(bitmap));
        // (0,0) lies inside the rounded top-left corner and is cut away, while the centre and the
        // square top-right corner keep the red background.
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(0, 0));
        assertEquals(Color.RED, bitmap.getPixel(50, 30));
        assertEquals(Color.RED, bitmap.getPixel(99, 0));
    }

    @Test
    public void aLayoutThatTakesItsChildrensStatesIsBuilt() {
        // Only checks that a standard ViewGroup attribute in the constructor's attribute set still
        // takes effect on the built layout.
        assertTrue(panel(android.R.attr.addStatesFromChildren, "true").addStatesFromChildren());
    }

    @Test
    public void backgroundAlphaWithoutABackgroundIsAppliedOnceOneIsSet() {
        // The 0.5 alpha arrives while the panel has no background yet, so there is nothing to
        // apply it to at construction time.
        RoundPanel faded = panel(R.attr.kgui_background_alpha, "0.5");
        Robolectric.buildActivity(Activity.class).setup().get().setContentView(faded);
        // Called by hand because the panel was built in code, and no inflater will call it.
        faded.onFinishInflate();
        faded.setBackgroundColor(Color.RED);
        // Runs any pending main-thread work, so that the alpha can reach the new background before
        // it is read.
        ShadowLooper.idleMainLooper();
        // 0.5 × 255 = 127.5, so a delta of 1 accepts either 127 or 128.
        assertEquals(127, faded.getBackground().getAlpha(), 1);
    }

    @Test
    public void theBorderColorSetStaysWhenTheRadiusChanges() {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.kgui_border_width, "4px").build();
        RoundPanel framed = new RoundPanel(RuntimeEnvironment.getApplication(), attrs);
        // RoundPanel adds no delegates of its own, so this one comes from the base class.
        RoundCornerDelegate<?> corners = framed.getDelegate(RoundCornerDelegate.class);
        corners.setBorderColor(Color.BLUE);
        // The radius is changed after the colour on purpose: the blue must survive the radius
        // change.
        corners.setCornerRadius(5);
        Bitmap bitmap = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        layOut(framed).draw(new Canvas(bitmap));
        // (50,1) lies within the 4px border along the top edge, clear of the rounded corners.
        assertEquals(Color.BLUE, bitmap.getPixel(50, 1));
    }

    @Test
    public void aNewMaskColorTintsTheImageWithoutAPressColor() {
        Context context = RuntimeEnvironment.getApplication();
        ImageView image = new ImageView(context);
        image.setImageDrawable(new ColorDrawable(Color.RED));
        ColorMaskDelegate mask = new ColorMaskDelegate();
        TypedArray a = context.obtainStyledAttributes(Robolectric.buildAttributeSet()
                .addAttribute(R.attr.kgui_mask_color, "#ff00ff00").build(), R.styleable.KGBaseImageView);
        // The delegate reads a green mask colour from the KGBaseImageView attributes before any
        // drawing happens.
        mask.initFromAttributes(image, a);
        a.recycle();
        Canvas canvas = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        // The first draw applies the green mask taken from the attributes; the second, after
        // setMaskColor, must swap it for blue.
        mask.onDraw(canvas);
        mask.setMaskColor(Color.BLUE);
        mask.onDraw(canvas);
        Bitmap shown = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        Drawable drawable = image.getDrawable();
        drawable.setBounds(0, 0, 10, 10);
        // The drawable is drawn on its own, so only the tint left on it shows: the red source must
        // read as pure blue, with no press colour mixed in.
        drawable.draw(new Canvas(shown));
        assertEquals(Color.BLUE, shown.getPixel(5, 5));
    }

    @Test
    public void aPhotoCardDraggedAShortWaySlidesBackToItsPlace() {
        PhotoLooperView pager = new PhotoLooperView(RuntimeEnvironment.getApplication());
        pager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View card = new View(parent.getContext());
                card.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
                return new RecyclerView.ViewHolder(card) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                // Three 100x100 cards in total.
                return 3;
            }
        });
        new PhotoLooperTouchListener().attachTo(pager);
        pager.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 300, 300);
        // The last child is taken as the top card; centred in the 300-wide pager, a 100-wide card
        // has its left edge at (300 - 100) / 2 = 100.
        View top = pager.getChildAt(pager.getChildCount() - 1);
        assertEquals(100, top.getLeft());

        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // x runs 150, 160, 170, 170: a 20px drag to the right, lifted where the last move
            // ended; the events are 10 ms apart.
            float x = 150 + 10 * Math.min(i, 2);
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, actions[i], x, 150, 0));
        }
        // One second of looper time lets the slide-back run its course; computeScroll then applies
        // its last step, because no frames are drawn.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        pager.computeScroll();
        // The card is back where it was laid out, centred at (100,100) in the 300x300 pager.
        assertEquals(100, top.getLeft());
        assertEquals(100, top.getTop());
    }
}
