/*
 * Abstract hook that receives the new boolean state on each toggle.
 */
package com.zaltatro.uilib.widget.recyclerview.viewpager;

public abstract class ToggleCallback{
    public abstract void onToggle(boolean toggle);
}
