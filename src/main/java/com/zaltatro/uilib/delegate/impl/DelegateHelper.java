/*
 * Finds a delegate of an exact class in a composite. When none is there, it creates one, attaches
 * it to the view and adds it, so later lookups return the same instance.
 */
package com.zaltatro.uilib.delegate.impl;

import android.util.Log;
import android.view.View;

import com.zaltatro.uilib.delegate.CompositeDelegate;
import com.zaltatro.uilib.delegate.ViewDelegate;

import java.util.List;

public class DelegateHelper {

    public static <E extends ViewDelegate> E obtainDelegate(View view, CompositeDelegate delegate, Class<E> delegateClass) {
        // A null composite yields null and nothing is created.
        if (delegate == null) return null;

        ViewDelegate result = null;
        for (ViewDelegate value : (List<ViewDelegate>) delegate.getDelegates()) {
            if (value.getClass() == delegateClass) {
                result = value;
                break;
            }
        }
        // Creation needs a public no-argument constructor; on failure the view and requested class
        // are logged and null is returned.
        if (result == null) {
            try {
                ViewDelegate newDelegate = delegateClass.getConstructor().newInstance();
                newDelegate.attachView(view);
                result = newDelegate;
                delegate.addDelegate(result);
            } catch (Exception e) {
                e.printStackTrace();

                Log.e("DelegateHelper", "错误的调用KGUI delegate " +
                        "\nView:" + view.toString() +  "\n request Class:" + delegateClass.toString());
            }
        }
        return (E) result;
    }
}
