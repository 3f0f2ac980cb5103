/*
 * Shows one full-page picture with a title, chosen by the integer intent extra "picture_type": 0,
 * 1 and 2 each set a title text and a drawable. A missing intent or extra falls back to 0; any
 * other value leaves the title and image as the layout defines them. Before binding, the image
 * view is resized to a square whose side is 190/360 of the second value returned by
 * DensityUtil.getScreenSize.
 */
package com.zaltatro.xtcwatchkgringtone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltatro.datacollect.util.DensityUtil;
import com.zaltatro.xtcwatchkgringtone.R;
import com.zaltatro.xtcwatchkgringtone.app.KGWatchApplication;
import com.zaltatro.xtcwatchkgringtone.base.BaseBackgroundActivity;

/**
 * 预览图
 */
public class PictureActivity extends BaseBackgroundActivity {
    private TextView titleView;
    private ImageView pictureView;
    /**
     * Package-visible; set only in bindPicture.
     */
    int pictureType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_layout);
        // initViews must run first, since bindPicture writes to titleView and pictureView, which
        // it looks up.
        initViews();
        bindPicture();
    }

    private void initViews() {
        updateSpecialScreenView();
        titleView = findViewById(R.id.kd_tv_title);
        pictureView = findViewById(R.id.picture_iv);
        adjustPictureHeight();
    }

    private void bindPicture() {
        Intent intent = getIntent();
        pictureType = 0;
        if (intent != null) {
            pictureType = intent.getIntExtra("picture_type", 0);
        }
        if (pictureType == 0) {
            titleView.setText("隐私政策");
            pictureView.setImageResource(R.drawable.privacy_policy);
        } else if (pictureType == 1) {
            titleView.setText("用户协议");
            pictureView.setImageResource(R.drawable.user_protocol);
        } else if (pictureType == 2) {
            titleView.setText("备案查询");
            pictureView.setImageResource(R.drawable.record_query);
        }
    }

    private void adjustPictureHeight() {
        // Any failure, such as layout params that are not RelativeLayout.LayoutParams, is
        // swallowed and the picture keeps its layout size.
        try {
            int[] wmWidthHeight = DensityUtil.getScreenSize(KGWatchApplication.getAppContext());
            // Example: a value of 360 gives 190 px; 400 gives 211.1, truncated to 211 by the cast
            // below.
            float squareSize = wmWidthHeight[1] * (190f / 360);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pictureView.getLayoutParams();
            params.width = params.height = (int) squareSize;
            pictureView.setLayoutParams(params);
        } catch (Throwable e) {
        }
    }

    @Override
    protected void handleWorkerMessage(Message msg) {

    }

    @Override
    protected void handleUiMessage(Message msg) {

    }
}
