/*
 * Lets the user enter feedback text and a contact entry, by keyboard or, on some devices, by
 * voice, and posts both to the server. Two text watchers keep the submit button enabled at full
 * opacity or disabled at half opacity as the fields change. onClick checks both fields again,
 * disables the button and calls submitFeedback. Its callback parses the reply as a
 * KGServHttpResponse: success clears the fields and shows a thank-you toast, and every failure
 * path ends in onError, which re-enables the button and shows the message. Voice results come back
 * through onActivityResult and are written into the field that matches the request code.
 */
package com.zaltatro.xtcwatchkgringtone.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zaltatro.xtcwatchkgringtone.R;
import com.zaltatro.xtcwatchkgringtone.app.VoiceInputLauncher;
import com.zaltatro.xtcwatchkgringtone.base.BaseBackgroundActivity;
import com.zaltatro.xtcwatchkgringtone.entity.FeedbackEntity;
import com.zaltatro.xtcwatchkgringtone.entity.KGServHttpResponse;
import com.zaltatro.xtcwatchkgringtone.net.ResultCallback;
import com.zaltatro.xtcwatchkgringtone.api.ApiClient;
import com.zaltatro.xtcwatchkgringtone.api.FeedbackAddRequest;
import com.zaltatro.xtcwatchkgringtone.util.ActivityLauncher;
import com.zaltatro.xtcwatchkgringtone.util.VersionUtil;
import com.zaltatro.xtcwatchkgringtone.util.ToastUtils;
import com.zaltatro.xtcwatchkgringtone.util.ClickUtils;
import com.zaltatro.xtcwatchkgringtone.util.AlarmHelper;

public class FeedbackActivity extends BaseBackgroundActivity implements View.OnClickListener {

    /**
     * These views are looked up in initViews, so they stay null until onCreate has run.
     */
    EditText feedbackContent;
    EditText contactInfo;
    TextView submitButton;

    private ImageView contentVoiceButton;
    private ImageView contactVoiceButton;

    /**
     * The button was already disabled by onClick before this call, and only onError turns it back
     * on.
     */
    private void submitFeedback(String content, String contact) {
        new FeedbackAddRequest().submitAdd(content, contact, new ResultCallback() {
            @Override
            public void onSuccess(String dataStr) {

                // A null result falls through to the last branch, which reports an empty reply
                // with code "0".
                KGServHttpResponse<FeedbackEntity> result = ApiClient.fromJson(dataStr, new TypeToken<KGServHttpResponse<FeedbackEntity>>(){}.getType());
                if(result != null && result.isOK()) {
                    // Clearing the content first fires its watcher while the contact still holds
                    // its text, which can briefly enable the button. Clearing the contact next
                    // fires the contact watcher with length 0, which leaves the button disabled
                    // after a successful submit.
                    feedbackContent.setText("");
                    feedbackContent.setFocusable(true);
                    contactInfo.setText("");
                    ToastUtils.show(getApplicationContext(), "感谢您的反馈！");
                } else if(result != null && !result.isOK()){
                    // Server-side failures go through onError so the button is restored the same
                    // way. The error code is passed as both errCode and dataStr.
                    onError(result.getError(), ""+result.getErrcode(), ""+result.getErrcode());
                } else {
                    onError("返回数据为空", "0", "");
                }
            }

            @Override
            public void onError(String errMsg, String errCode, String dataStr) {

                // This undoes the disabling done in onClick, so the user can retry with the typed
                // text still in place.
                submitButton.setAlpha(1.0f);
                submitButton.setEnabled(true);
                ToastUtils.show(getApplicationContext(), errMsg);
            }
        });
    }

    private void initViews() {
        updateSpecialScreenView();

        ((TextView) findViewById(R.id.title_text)).setText("反馈与举报");
        feedbackContent = (EditText) findViewById(R.id.feedback_content);
        contactInfo = (EditText) findViewById(R.id.feedback_contact);

        contentVoiceButton = (ImageView) findViewById(R.id.feedback_voice_input);
        contactVoiceButton = (ImageView) findViewById(R.id.feedback_contact_voice_input);

        submitButton = findViewById(R.id.feedback_submit);
        // The button starts disabled because both fields start empty. From here on, the two
        // watchers below set its state.
        submitButton.setAlpha(0.5f);
        submitButton.setEnabled(false);
        findViewById(R.id.feedback_submit).setOnClickListener(this);

        findViewById(R.id.title_right_icon).setVisibility(View.VISIBLE);
        TextView right_button = findViewById(R.id.title_right_button);
        right_button.setText("记录");
        right_button.setOnClickListener(this);

        feedbackContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // This is checked again on each edit of the content. The outcome follows the
                // contact length: for example, 11 characters enables the button and 10 disables
                // it.
                if(editable.length() >= 0 && contactInfo.getText().length() >= 11) {

                    submitButton.setEnabled(true);
                    submitButton.setAlpha(1.0f);
                } else {

                    submitButton.setEnabled(false);
                    submitButton.setAlpha(0.5f);
                }
            }
        });

        contactInfo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // the contact field needs at least 11 characters before submitting
                if(editable.length() >= 11 && !TextUtils.isEmpty(feedbackContent.getText())) {

                    submitButton.setEnabled(true);
                    submitButton.setAlpha(1.0f);
                } else {

                    submitButton.setEnabled(false);
                    submitButton.setAlpha(0.5f);
                }
            }
        });

        // The voice buttons are shown and wired only when both checks pass.
        if (AlarmHelper.isHuawei() && VersionUtil.isAndroid11OrLater()) {
            contentVoiceButton.setVisibility(View.VISIBLE);
            contactVoiceButton.setVisibility(View.VISIBLE);

            contentVoiceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Request code 100 marks the content field and 101 marks the contact field.
                    // onActivityResult matches results by these codes.
                    VoiceInputLauncher.startVoiceInput(FeedbackActivity.this, 100);
                }
            });
            contactVoiceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    VoiceInputLauncher.startVoiceInput(FeedbackActivity.this, 101);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only result code 0x2710 is handled. Any other result leaves both fields unchanged.
        if(resultCode == 0x2710) {
            String result = data.getStringExtra("voice_value");
            if(requestCode == 100) {
                // setText fires the field's watcher, so the button state is recomputed just as if
                // the text had been typed.
                feedbackContent.setText(result);
            } else if(requestCode == 101) {
                contactInfo.setText(result);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initViews();
    }

    @Override
    protected void handleWorkerMessage(Message msg) {

    }

    @Override
    protected void handleUiMessage(Message msg) {
    }

    @Override
    public void onClick(View v) {
        // Taps within the ClickUtils interval are dropped, which also stops one burst of taps from
        // sending the same feedback twice.
        if(ClickUtils.isFastClick()) {
            return;
        }

        if(v.getId() == R.id.title_right_button) {
            ActivityLauncher.openFeedbackList(FeedbackActivity.this);

        } else if (v.getId() == R.id.feedback_submit) {

            String feed = feedbackContent.getText().toString();
            String contact = contactInfo.getText().toString();
            // Both fields are checked again here, but the 11-character contact rule is enforced
            // only by the watchers.
            if (TextUtils.isEmpty(feed)) {

                ToastUtils.show(getApplicationContext(), "反馈内容不能为空");
                return;
            } else if (TextUtils.isEmpty(contact)) {

                ToastUtils.show(getApplicationContext(), "联系方式不能为空");
                return;
            }
            // The button is disabled before the request so more taps cannot resend while it is
            // pending. After success the cleared fields keep it disabled; after failure onError
            // re-enables it.
            submitButton.setAlpha(0.5f);
            submitButton.setEnabled(false);
            submitFeedback(feed, contact);
        }
    }

}
