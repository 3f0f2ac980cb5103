/*
 * Gives a view rounded corners and an optional border. Radii come from one shared attribute or
 * four per-corner ones, and attachView decides which is used. If no per-corner radius is positive
 * and the platform is API 21 or later, a rounded outline clips the view. Otherwise onLayout builds
 * a clip path and clip applies it to the canvas. onLayout also builds the border band that
 * postDraw fills, and the exposed setters re-run attachView or request layout so the paths are
 * rebuilt.
 */
package com.zaltatro.uilib.delegate.impl;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import com.zaltatro.uilib.R;
import com.zaltatro.uilib.anno.DelegateAnno;
import com.zaltatro.uilib.anno.ExposeMethod;
import com.zaltatro.uilib.util.DensityUtil;
import com.zaltatro.uilib.delegate.BaseViewDelegate;

import java.util.Arrays;

@DelegateAnno(targetView = "com.zaltatro.uilib.widget.baseDelegate.IViewDelegate")
public class RoundCornerDelegate<T extends View> extends BaseViewDelegate<T> {

    private T targetView;

    /**
     * -1 when unset. Any positive value turns on path building, canvas clipping and border
     * drawing.
     */
    private float borderWidth;

    // View radius
    private float cornerRadius = -1;
    /**
     * Pixels, ordered top-left, top-right, bottom-right, bottom-left, which is the corner order
     * addRoundRect expects; -1 means unset.
     */
    private final float[] cornerRadii = new float[]{-1, -1, -1, -1};

    // Path
    private Paint paint;
    private Path clipPath;
    private Path borderPath;
    private RectF clipRect;

    private int borderColor;
    private boolean clipEnabled;


    public RoundCornerDelegate() {
    }

    @ExposeMethod
    public void updateCornerRadius(float radius) {
        // Changes only corners already at 0 or more, so unset corners stay -1. attachView then
        // re-decides the clipping route and recreates the paths, and requestLayout makes onLayout
        // rebuild them.
        radius = DensityUtil.dpToPx(radius);
        int size = cornerRadii.length;
        for (int i = 0; i < size; ++i) {
            if (cornerRadii[i] >= 0) {
                cornerRadii[i] = radius;
            }
        }
        attachView(targetView);
        targetView.requestLayout();
    }


    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (clipEnabled || borderWidth > 0) {
            if (borderWidth < 0) borderWidth = 0;
            clipRect.set(0, 0, targetView.getWidth(), targetView.getHeight());
            clipPath.reset();

            // Clamps a copy, so the stored radii stay as requested and are clamped again at the
            // next size.
            float[] radii = Arrays.copyOf(cornerRadii, cornerRadii.length);
            for (int i = 0; i < radii.length; i++) {

                // Capped at half the height, then at half the width. In a 20x60 view a radius of
                // 40 becomes 10.
                if (radii[i] < 0) {
                    radii[i] = 0;
                } else if (radii[i] > targetView.getHeight() / 2.0f) {
                    radii[i] = targetView.getHeight() / 2.0f;
                }
                if (radii[i] > targetView.getWidth() / 2.0f) {
                    radii[i] = targetView.getWidth() / 2.0f;
                }
            }
            // Each radius is repeated as its x and y value so the corners stay circular.
            float[] radiusPairs = new float[]{radii[0], radii[0],
                    radii[1], radii[1],
                    radii[2], radii[2],
                    radii[3], radii[3]
            };
            clipPath.addRoundRect(clipRect, radiusPairs, Path.Direction.CCW);

            // The border is the outer rounded rect minus an inner one inset by borderWidth. The
            // two paths run in opposite directions, so under the default winding fill only the
            // band between them is filled. Example: a 100x40 view with border 2 fills between
            // (0,0,100,40) and (2,2,98,38).
            borderPath.reset();
            borderPath.addRoundRect(clipRect, radiusPairs, Path.Direction.CW);
            clipRect.set(clipRect.left + borderWidth, clipRect.top + borderWidth,
                    clipRect.right - borderWidth, clipRect.bottom - borderWidth);
            borderPath.addRoundRect(clipRect, radiusPairs, Path.Direction.CCW);
        }
    }

    @Override
    public void clip(Canvas canvas) {
        if (clipEnabled || borderWidth > 0) {
            canvas.clipPath(clipPath);
        }
    }

    @Override
    public void applyAttributes(T view, TypedArray a) {
        // Unset attributes read as -1, which marks a radius or border as absent; the border colour
        // defaults to 0, fully transparent.
        cornerRadius = a.getDimensionPixelSize(R.styleable.KGUIView_kgui_corner_radius, -1);
        cornerRadii[0] = a.getDimensionPixelSize(R.styleable.KGUIView_kgui_corner_radius_top_left, -1);
        cornerRadii[1] = a.getDimensionPixelSize(R.styleable.KGUIView_kgui_corner_radius_top_right, -1);
        cornerRadii[2] = a.getDimensionPixelSize(R.styleable.KGUIView_kgui_corner_radius_bottom_right, -1);
        cornerRadii[3] = a.getDimensionPixelSize(R.styleable.KGUIView_kgui_corner_radius_bottom_left, -1);
        borderWidth = a.getDimensionPixelSize(R.styleable.KGUIView_kgui_border_width, -1);
        borderColor = a.getColor(R.styleable.KGUIView_kgui_border_color, 0);

        attachView(view);
    }

    @Override
    public void attachView(T view) {

        this.targetView = view;

        int size = cornerRadii.length;
        boolean hasOtherRadius = false;
        boolean needClip = false;
        // Any positive per-corner radius forces the canvas path route.
        for (int i = 0; i < size; i++) {
            if (cornerRadii[i] > 0) {
                needClip = true;
                hasOtherRadius = true;
                break;
            }
        }

        // The shared radius is copied to all four corners, -1 included. A shared radius of 0 still
        // takes the outline route, with square corners.
        if (!hasOtherRadius) {
            //使用统一的另一个配置属性
            if (cornerRadius < 0) {
                cornerRadius = -1;
                needClip = false;
            }
            int valueSize = cornerRadii.length;
            for (int i = 0; i < valueSize; i++) {
                cornerRadii[i] = cornerRadius;
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && !needClip) {
            clipEnabled = false;
            view.setClipToOutline(true);
            view.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    //for simple reason, just use cornerRadii[0]
                    float corner = cornerRadii[0];
                    // Clamped like the path radii: a 30x100 view with radius 40 gets 15.
                    if (corner > view.getHeight() / 2.0F) {
                        corner = view.getHeight() / 2.0F;
                    }
                    if (corner > view.getWidth() / 2.0F) {
                        corner = view.getWidth() / 2.0F;
                    }
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), corner);
                }
            });

        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                view.setClipToOutline(false);
            }
            clipEnabled = true;
        }
        {
            // These objects are recreated on every attach. The paint takes borderColor, which
            // setBorderColor also updates.
            clipPath = new Path();
            borderPath = new Path();
            clipRect = new RectF();

            paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            paint.setColor(borderColor);

            // ViewGroups skip drawing by default; clearing the flag lets the draw hooks, and with
            // them the border, run.
            if (view instanceof ViewGroup) {
                view.setWillNotDraw(false);
            }
        }
    }

    @Override
    public void postDraw(Canvas canvas) {
        // The draw filter is installed only when the canvas has none, and it also affects later
        // drawing on that canvas.
        if (borderWidth > 0) {
            if (canvas.getDrawFilter() == null) {
                PaintFlagsDrawFilter filter = new PaintFlagsDrawFilter(0,
                        Paint.ANTI_ALIAS_FLAG |
                                Paint.FILTER_BITMAP_FLAG);
                canvas.setDrawFilter(filter);
            }
            canvas.drawPath(borderPath, paint);
        }
    }

    @ExposeMethod
    public void setBorderColor(int color) {
        // Only repaints, because the border path does not depend on colour.
        borderColor = color;
        paint.setColor(color);
        targetView.invalidate();
    }

    @ExposeMethod
    public void setBorderWidth(int width) {
        borderWidth = width;
        // The width is in pixels as given, while the radius setters convert from dp. With FILL
        // style the stroke width does not show; the new width takes effect when requestLayout
        // makes onLayout rebuild the band.
        paint.setStrokeWidth(borderWidth);
        targetView.requestLayout();
    }

    @ExposeMethod
    public void setCornerRadius(float radius) {
        // Sets all four corners. A positive value then forces the path route in attachView.
        // Example: 2dp at density 3 gives 6 px.
        radius = DensityUtil.dpToPx(radius);
        int size = cornerRadii.length;
        for (int i = 0; i < size; ++i) {
            cornerRadii[i] = radius;
        }
        attachView(targetView);
        targetView.requestLayout();
    }

    /**
     * Makes any composite holding this delegate report disabled.
     */
    @Override
    public boolean isEnabled() {
        return false;
    }

    /**
     * True when any radius attribute or the border width is set; border colour alone does not
     * count.
     */
    public static boolean hasRoundCorner(TypedArray a) {
        return a.hasValue(R.styleable.KGUIView_kgui_corner_radius) ||
                a.hasValue(R.styleable.KGUIView_kgui_corner_radius_top_left) ||
                a.hasValue(R.styleable.KGUIView_kgui_corner_radius_top_right) ||
                a.hasValue(R.styleable.KGUIView_kgui_corner_radius_bottom_left) ||
                a.hasValue(R.styleable.KGUIView_kgui_corner_radius_bottom_right) ||
                a.hasValue(R.styleable.KGUIView_kgui_border_width);
    }

}
