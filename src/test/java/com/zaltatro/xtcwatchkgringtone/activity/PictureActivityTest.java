/*
 * Builds PictureActivity directly with Robolectric for each picture_type extra. For each one it
 * checks the title, the drawable resource the image was created from, and that the image is a
 * square sized from the screen height.
 */
package com.zaltatro.xtcwatchkgringtone.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.TextView;

import com.zaltatro.xtcwatchkgringtone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PictureActivityTest {

    private static void assertPicture(Intent intent, String title, int drawable) {
        PictureActivity activity = Robolectric.buildActivity(PictureActivity.class, intent).setup().get();
        assertEquals(title, ((TextView) activity.findViewById(R.id.kd_tv_title)).getText().toString());
        ImageView picture = activity.findViewById(R.id.picture_iv);
        // The title is passed as the failure message, so a wrong drawable names the type it
        // belongs to.
        assertEquals(title, drawable, shadowOf(picture.getDrawable()).getCreatedFromResId());
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The side is the height times 190 / 360, truncated: a 360-pixel-tall screen gives 190,
        // and a 400-pixel one gives 211 (211.1 cut down).
        int side = (int) (metrics.heightPixels * 190f / 360);
        assertEquals(side, picture.getLayoutParams().width);
        assertEquals(side, picture.getLayoutParams().height);
    }

    private static Intent type(int pictureType) {
        return new Intent(RuntimeEnvironment.getApplication(), PictureActivity.class).putExtra("picture_type", pictureType);
    }

    @Test
    public void eachTypeShowsItsTitleAndSquarePicture() {
        assertPicture(type(0), "隐私政策", R.drawable.privacy_policy);
        assertPicture(type(1), "用户协议", R.drawable.user_protocol);
        assertPicture(type(2), "备案查询", R.drawable.record_query);
        // With no picture_type extra the activity falls back to the same title and picture as type
        // 0.
        assertPicture(new Intent(RuntimeEnvironment.getApplication(), PictureActivity.class), "隐私政策", R.drawable.privacy_policy);
    }
}
