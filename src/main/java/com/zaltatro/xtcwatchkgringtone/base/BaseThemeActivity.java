/*
 * Picks the app theme at creation from AlarmHelper.isXiaoxun, using the Xiaoxun theme or the blue
 * theme. updateSpecialScreenView shows or hides an optional top view depending on the device brand
 * and a global system setting.
 */
package com.zaltatro.xtcwatchkgringtone.base;

import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.zaltatro.xtcwatchkgringtone.R;
import com.zaltatro.xtcwatchkgringtone.util.AlarmHelper;

public class BaseThemeActivity extends AppCompatActivity {



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setTheme is called after super.onCreate; it only takes effect for views inflated later,
        // so subclasses should call setContentView after this.
        if (AlarmHelper.isXiaoxun()){
            setTheme(R.style.AppBaseTheme_Xiaoxun);
        }else {
            setTheme(R.style.AppBaseTheme_Blue);
        }
    }

    /**
     * 仅在小寻品牌且系统标记为异形屏时显示顶部占位 View
     */
    public void updateSpecialScreenView() {
        View special = findViewById(R.id.view_top_special_screen);
        if (special != null) {
            if (Build.BRAND.equalsIgnoreCase("xiaoxun")) {
                // A missing setting reads as 0, which hides the view.
                boolean isSpecialScreen = Settings.Global.getInt(getContentResolver(), "com.xxun.is_special_screen", 0) == 1;
                special.setVisibility(isSpecialScreen ? View.VISIBLE : View.GONE);
            } else {
                special.setVisibility(View.GONE);
            }
        }
    }
}
