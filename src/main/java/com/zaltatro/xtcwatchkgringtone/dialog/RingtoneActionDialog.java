/*
 * Bottom sheet with set, delete and cancel buttons for one ringtone; set and delete are forwarded
 * to a listener given at construction. setRingtone must be called before the first show, because
 * initViews decides then whether the delete button appears. updateSilentVisibility repeats that
 * check when the ringtone is set after the views exist.
 */
package com.zaltatro.xtcwatchkgringtone.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.zaltatro.xtcwatchkgringtone.R;
import com.zaltatro.xtcwatchkgringtone.entity.RingtoneEntity;
import com.zaltatro.xtcwatchkgringtone.util.ClickUtils;

/**
 * 铃声操作对话框 用于展示铃声的操作选项
 * 
 * 该对话框提供设置和删除两个操作选项，静音铃声不显示删除选项
 */
public class RingtoneActionDialog extends BaseDialog implements View.OnClickListener {

    /** 当前操作的铃声实体 */
    private RingtoneEntity ringtone;
    private RingtoneActionListener listener;

    public RingtoneActionDialog(Context context, boolean cancelable,
                                boolean canceledOnTouchOutside, RingtoneActionListener listener) {
        // Bottom gravity, with the window matching both width and height and the layout inflated
        // to fill it.
        super(context, cancelable, canceledOnTouchOutside, Gravity.BOTTOM, true, true);
        this.listener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_ringtone_action;
    }

    @Override
    protected boolean isUseInflatedContent() {
        return true;
    }

    @Override
    protected void initViews() {
        findViewById(R.id.btnSet).setOnClickListener(this);
        View btnDelete = findViewById(R.id.btnDelete);
        btnDelete.setOnClickListener(this);
        findViewById(R.id.btnActionCancel).setOnClickListener(this);
        
        // 如果是静音铃声，则隐藏删除按钮
        if (ringtone != null && ringtone.getRingId().equals("kugou_silent_ring")) {
            btnDelete.setVisibility(View.GONE);
        } else {
            btnDelete.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * 设置当前要操作的铃声
     * @param ringtone 铃声实体
     */
    public void setRingtone(RingtoneEntity ringtone) {
        this.ringtone = ringtone;
    }
    
    /**
     * 根据铃声类型更新删除按钮的可见性
     * 如果铃声是静音铃声，则隐藏删除按钮；否则显示删除按钮
     */
    public void updateSilentVisibility() {
        // This works before or after show, since the content view is installed at construction.
        // Use it when the ringtone changes after initViews has run.
        View btnDelete = findViewById(R.id.btnDelete);
        if (ringtone != null && ringtone.getRingId().equals("kugou_silent_ring")) {
            btnDelete.setVisibility(View.GONE);
        } else {
            btnDelete.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both callbacks receive the stored ringtone, which is null if setRingtone was never called.
     */
    public interface RingtoneActionListener {
        void onDeleteClick(RingtoneEntity ringtone);

        void onSetClick(RingtoneEntity ringtone);
    }
    /**
     * 处理点击事件
     * @param v 被点击的视图
     */
    @Override
    public void onClick(View v) {
        // Null views and taps that ClickUtils.isFastClick flags are ignored, so a quick second tap
        // does not fire a callback again.
        if (v == null || ClickUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        
        // The set button maps to onSetClick and the delete button to onDeleteClick. In both cases
        // the listener runs before dismiss.
        if (id == R.id.btnSet) { // 设置按钮
            // 调用设置回调
            if (listener != null) {
                listener.onSetClick(ringtone);
            }
            dismiss();
        } else if (id == R.id.btnDelete) { // 删除按钮
            // 调用删除回调
            if (listener != null) {
                listener.onDeleteClick(ringtone);
            }
            dismiss();
        } else if (id == R.id.btnActionCancel) { // 取消按钮
            // Cancel only dismisses; no listener method is called.
            dismiss();
        }
    }
}
