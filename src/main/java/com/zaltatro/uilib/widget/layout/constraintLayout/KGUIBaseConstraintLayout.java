/*
 * Base ConstraintLayout that sends drawing, measuring, layout, size changes, drawable state and
 * background changes through a composite delegate built from the view's attributes. The
 * constructor creates and configures the composite, then calls initDelegates. initDelegates asks
 * the subclass for more delegates through createDelegates, lets each one read the KGUIViewGroup
 * attributes, and adds them to the composite. createDelegates therefore runs inside the
 * constructor, before the subclass's own field initializers have run. Each override checks
 * compositeDelegate for null because the superclass constructor can call these overrides before
 * the final field is assigned.
 */
package com.zaltatro.uilib.widget.layout.constraintLayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.zaltatro.uilib.R;
import com.zaltatro.uilib.delegate.CompositeDelegate;
import com.zaltatro.uilib.delegate.DelegateProvider;
import com.zaltatro.uilib.delegate.ViewDelegate;
import com.zaltatro.uilib.delegate.impl.DelegateFactory;
import com.zaltatro.uilib.delegate.impl.DelegateHelper;
import com.zaltatro.uilib.delegate.BaseViewDelegate;

import java.util.Iterator;
import java.util.List;

public abstract class KGUIBaseConstraintLayout extends ConstraintLayout implements DelegateProvider {
    private final CompositeDelegate<ViewGroup> compositeDelegate;
    /**
     * Delegates returned by createDelegates, kept here and also handed to the composite.
     */
    private List<BaseViewDelegate<ViewGroup>> delegates;

    public KGUIBaseConstraintLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    @Override
    public void draw(Canvas canvas) {
        if (compositeDelegate != null) {
            // Clipping before super.draw limits the background and children to the delegate's
            // clip; postDraw then draws on top.
            compositeDelegate.clip(canvas);
        }
        super.draw(canvas);
        if (compositeDelegate != null) {
            compositeDelegate.postDraw(canvas);
        }
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (compositeDelegate != null) {
            // Lets delegates refresh after pressed, focused or similar state changes.
            compositeDelegate.invalidateView();
        }
    }

    @Override
    public boolean hasOverlappingRendering() {
        if (compositeDelegate != null) {
            // Overlapping rendering is reported only if the superclass and the composite both
            // allow it.
            return super.hasOverlappingRendering() && compositeDelegate.isEnabled();
        } else {
            return super.hasOverlappingRendering();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (compositeDelegate != null) {
            compositeDelegate.reset();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (compositeDelegate != null) {
            compositeDelegate.onLayout(changed, left, top, right, bottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (compositeDelegate != null) {
            // A non-null result replaces both specs, with sp[0] for width and sp[1] for height;
            // null keeps the incoming specs.
            int[] sp = compositeDelegate.measure(widthMeasureSpec, heightMeasureSpec);
            if (sp != null) {
                super.onMeasure(sp[0], sp[1]);
                return;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (compositeDelegate != null) {
            compositeDelegate.onSizeChanged(w, h, oldw, oldh);
        }
    }

    public <E extends ViewDelegate> E getDelegate(Class<E> cls) {
        return DelegateHelper.obtainDelegate(this, compositeDelegate, cls);
    }

    public final void initDelegates(Context context, AttributeSet attributeSet, int defStyleAttr) {
        // Uses the KGUIViewGroup styleable, separate from the attributes the constructor reads for
        // the composite.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.KGUIViewGroup, defStyleAttr, 0);
        this.delegates = createDelegates(typedArray);
        Iterator<BaseViewDelegate<ViewGroup>> iterator = this.delegates.iterator();
        while (iterator.hasNext()) {
            // Each delegate reads its attributes before it joins the composite.
            iterator.next().applyAttributes(this, typedArray);
        }
        this.compositeDelegate.addDelegates(this.delegates);
        typedArray.recycle();
    }

    @Override
    public void setBackgroundColor(int color) {
        Drawable background = null;
        if (compositeDelegate != null) {
            // A null drawable from the composite falls back to a plain color background.
            background = compositeDelegate.getBackground(color);
        }
        if (background == null) {
            super.setBackgroundColor(color);
            return;
        }
        super.setBackgroundDrawable(background);
    }

    @Override
    public void setBackgroundDrawable(Drawable drawable) {
        if (compositeDelegate != null) {
            // The composite may wrap or replace the drawable before it is set.
            drawable = compositeDelegate.mergeDrawable(drawable);
        }
        super.setBackgroundDrawable(drawable);
    }

    @Override
    public void setBackgroundResource(int resid) {
        Drawable background = null;
        if (compositeDelegate != null) {
            // A null result from the composite falls back to the normal resource path.
            background = compositeDelegate.getForeground(resid);
        }
        if (background == null) {
            super.setBackgroundResource(resid);
            return;
        }
        super.setBackgroundDrawable(background);
    }

    public KGUIBaseConstraintLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        // The composite must exist before initDelegates, which adds delegates to it; the array is
        // recycled once read.
        TypedArray attributes = DelegateFactory.obtainAttributes(context, attributeSet, defStyleAttr);
        this.compositeDelegate = DelegateFactory.createCompositeDelegate(attributes);
        this.compositeDelegate.applyAttributes(this, attributes);
        attributes.recycle();
        // Runs createDelegates from inside the constructor, so subclass fields are still unset
        // when it is called.
        initDelegates(context, attributeSet, defStyleAttr);
    }

    @Override // com.zaltatro.uilib.delegate.DelegateProvider
    public abstract <T extends ViewDelegate> List<T> createDelegates(TypedArray typedArray);
}
