package com.zaltatro.uilib.widget.layout.constraintLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;

import com.zaltatro.uilib.R;
import com.zaltatro.uilib.delegate.ViewDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class KGUIBaseConstraintLayoutTest {

    /** A library caller's view: the base layout with no layout-specific delegates of its own. */
    public static class RoundPanel extends KGUIBaseConstraintLayout {
        public RoundPanel(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public <T extends ViewDelegate> List<T> createDelegates(TypedArray typedArray) {
            return new ArrayList<>();
        }
    }

    private static RoundPanel panel(int attr, String value) {
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(attr, value).build();
        RoundPanel panel = new RoundPanel(RuntimeEnvironment.getApplication(), attrs);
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
        assertEquals(12f, outline.getRadius(), 0.01f);

        RoundPanel pill = panel(R.attr.kgui_corner_radius, "40px");
        pill.getOutlineProvider().getOutline(pill, outline);
        assertEquals(30f, outline.getRadius(), 0.01f);

        RoundPanel oneCorner = panel(R.attr.kgui_corner_radius_top_left, "12px");
        assertFalse(oneCorner.getClipToOutline());
        oneCorner.setBackgroundColor(Color.RED);
        Bitmap bitmap = Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888);
        oneCorner.draw(new Canvas(bitmap));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(0, 0));
        assertEquals(Color.RED, bitmap.getPixel(50, 30));
        assertEquals(Color.RED, bitmap.getPixel(99, 0));
    }
}
