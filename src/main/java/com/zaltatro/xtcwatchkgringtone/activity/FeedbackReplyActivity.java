/*
 * Shows the reply thread for one feedback entry and lets the user post a new reply by typing or,
 * on some devices, by voice input. onCreate builds the views, then readIntent puts the original
 * feedback at the head of the shared replies list before loadReplies fetches the server's replies
 * and appends them. The adapter renders that same list field, so each change to it is followed by
 * notifyDataSetChanged. A successful submit clears the list, re-adds the seeded entry and reloads,
 * so the thread always starts with the original feedback. Small show and hide helpers, called from
 * the network callbacks, switch between the loading, list and empty layouts.
 */
package com.zaltatro.xtcwatchkgringtone.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zaltatro.datacollect.util.DensityUtil;
import com.zaltatro.xtcwatchkgringtone.R;
import com.zaltatro.xtcwatchkgringtone.adapter.FeedbackReplyAdapter;
import com.zaltatro.xtcwatchkgringtone.app.VoiceInputLauncher;
import com.zaltatro.xtcwatchkgringtone.base.BaseBackgroundActivity;
import com.zaltatro.xtcwatchkgringtone.entity.FbReplyEntity;
import com.zaltatro.xtcwatchkgringtone.entity.FeedbackItemEntity;
import com.zaltatro.xtcwatchkgringtone.entity.FeedbackReplyItemEntity;
import com.zaltatro.xtcwatchkgringtone.entity.FeedbackReplyResponse;
import com.zaltatro.xtcwatchkgringtone.entity.KGServHttpResponse;
import com.zaltatro.xtcwatchkgringtone.net.ResultCallback;
import com.zaltatro.xtcwatchkgringtone.api.ApiClient;
import com.zaltatro.xtcwatchkgringtone.api.ConversationApi;
import com.zaltatro.xtcwatchkgringtone.api.FeedbackReplyRequest;
import com.zaltatro.xtcwatchkgringtone.util.AlarmHelper;
import com.zaltatro.xtcwatchkgringtone.util.ToastUtils;
import com.zaltatro.xtcwatchkgringtone.util.VersionUtil;
import com.linfaxin.recyclerview.headfoot.LoadMoreView;
import com.sing.myrecycleview.PullRefreshLoadRecyclerViewFor5sing;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 反馈回复界面
 */
public class FeedbackReplyActivity extends BaseBackgroundActivity implements
		View.OnClickListener {

	EditText replyInput;
	TextView submitButton;
	FeedbackReplyAdapter replyAdapter;
	PullRefreshLoadRecyclerViewFor5sing replyList;
	private RelativeLayout emptyLayout;// 空状态布局
	private View loadingView;
	/**
	 * Backing list given to replyAdapter; once readIntent has run, index 0 holds originalReply and
	 * server replies follow it.
	 */
	private List<FeedbackReplyItemEntity> replies = new ArrayList<FeedbackReplyItemEntity>();
	/**
	 * Zero means no id was passed, and loadReplies then makes no request.
	 */
	private int feedbackId;
	private FeedbackItemEntity feedbackItem;
	/**
	 * Built once from the intent's feedback entity and re-added after each successful submit to
	 * keep it at the head of the thread.
	 */
	FeedbackReplyItemEntity originalReply;
	private ImageView voiceButton;

	private void initViews() {
		updateSpecialScreenView();
		((TextView) findViewById(R.id.top_title)).setText("反馈回复");

		replyInput = (EditText) findViewById(R.id.reply_input);
		voiceButton = (ImageView) findViewById(R.id.voice_button);
		submitButton = (TextView) findViewById(R.id.layout_feedback_submit);
		// The button starts disabled and dimmed because the input starts empty; afterTextChanged
		// keeps both states in step with the text length.
		submitButton.setAlpha(0.5f);
		submitButton.setEnabled(false);
		submitButton.setOnClickListener(this);
		replyInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only the length is checked here, so any character enables the button; onClick
				// checks again with TextUtils.isEmpty before sending.
				if (s.length() > 0) {
					submitButton.setEnabled(true);
					submitButton.setAlpha(1.0f);
				} else {
					submitButton.setEnabled(false);
					submitButton.setAlpha(0.5f);
				}
			}
		});

		// Voice input is offered only when both AlarmHelper.isHuawei and
		// VersionUtil.isAndroid11OrLater hold; otherwise the button keeps its layout visibility
		// and gets no listener.
		if(AlarmHelper.isHuawei() && VersionUtil.isAndroid11OrLater()){
			voiceButton.setVisibility(View.VISIBLE);
			voiceButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Request code 100 is the value onActivityResult matches to put the recognized
					// text into replyInput.
					VoiceInputLauncher.startVoiceInput(FeedbackReplyActivity.this, 100);
				}
			});
		}

		replyList = (PullRefreshLoadRecyclerViewFor5sing) findViewById(R.id.layout_feedback_replylist);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		replyList.getRecyclerView().setLayoutManager(linearLayoutManager);
		replyList.getRecyclerView().setNestedScrollingEnabled(false);
		replyList.getRecyclerView().setHasFixedSize(true);
		replyList.setNoMoreHideWhenNoMoreData(true);
		// The adapter is given the replies field, and the callbacks below change that list and
		// then call notifyDataSetChanged.
		replyAdapter = new FeedbackReplyAdapter(this, replies);
		replyList.getRecyclerView().setAdapter(replyAdapter);
		loadingView = findViewById(R.id.layout_feedback_reply_progress);

		emptyLayout = (RelativeLayout) findViewById(R.id.layout_feedback_reply_empty_layout);
		// Tapping the empty state retries the load: it switches back to the list layout, starts
		// the spinner and requests again.
		emptyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showReplyList();
				showLoading();
				refreshReplies();
			}
		});
		// There is no pull-to-refresh view, and the list stays hidden under the loading view until
		// loadReplies decides what to show.
		replyList.setRefreshView(null);
		replyList.setVisibility(View.GONE);
		showLoading();
	}

	private void loadReplies() {
		// Without an id no request is made, and the views keep the state initViews set.
		if(feedbackId == 0){
			return;
		}
		ConversationApi conversationApi = new ConversationApi();
		conversationApi.requestConversations(feedbackId, new ResultCallback() {
			@Override
			public void onSuccess(String result) {

				// The anonymous TypeToken subclass carries the full generic type, so the parser
				// can build the nested FeedbackReplyResponse.
				KGServHttpResponse<FeedbackReplyResponse> response = ApiClient
						.fromJson(
								result,
								new TypeToken<KGServHttpResponse<FeedbackReplyResponse>>() {
								}.getType());
				

				if (response != null && response.isOK()) {
					FeedbackReplyResponse data = response.getData();// 获取到回复数据
					// Appends rather than replaces, so the list must hold only originalReply at
					// this point; submitReply restores that before reloading, and the empty-state
					// retry is reachable only when the size is at most 1.
					replies.addAll(data.info);

					// Any entry marks the footer as no-more, because this request takes no page
					// argument and the whole thread arrives at once.
					if (replies.size() > 0) {
						replyList.getLoadMoreView().setState(
								LoadMoreView.STATE.NO_MORE);
					} else {
						if(replies.size() == 0) {
							hideLoading();
							showListState();
							replyList.setVisibility(View.GONE);
							replyList.getLoadMoreView().setState(
									LoadMoreView.STATE.LOAD_FAIL);
						}else{
							replyList.getLoadMoreView().setState(
									LoadMoreView.STATE.NORMAL);
						}
					}
					// Example: originalReply plus 3 server replies gives a size of 4, so the
					// spinner hides and the list appears.
					if (replies.size() > 0) {
						hideLoading();
						showReplyList();// 显示反馈列表
						replyList.setVisibility(View.VISIBLE);
					}
					// The input and submit button are shown whatever the list holds, so the user
					// can reply to an empty thread.
					replyInput.setVisibility(View.VISIBLE);
					submitButton.setVisibility(View.VISIBLE);
					replyAdapter.notifyDataSetChanged();
				} else if (response != null && !response.isOK()) {
					// A body that is not OK goes through this callback's own onError, with the
					// error code used for both status and code.
					onError(response.getError(), response.getErrcode() + "",
							response.getErrcode() + "");
				} else {
					// A null parse result is reported the same way, with status "0" and an empty
					// code.
					onError("返回数据为空", "0", "");
				}
			}

			@Override
			public void onError(String error, String status, String code) {
				// The input stays visible on failure so the user can still post.
				replyInput.setVisibility(View.VISIBLE);
				submitButton.setVisibility(View.VISIBLE);

				// The original feedback entry is always listed, so only it means nothing was loaded.
				if (replies.size() <= 1) {
					// 空状态
					showEmptyState();
					hideLoading();
					replyList.setVisibility(View.GONE);

				}
			}
		});
	}

	/**
	 * Same as showListState except that it skips the device-specific padding change.
	 */
	private void showReplyList() {
		replyInput.setVisibility(View.VISIBLE);
		submitButton.setVisibility(View.VISIBLE);
		emptyLayout.setVisibility(View.GONE);
	}

	private void hideLoading() {
		if (loadingView != null) {
			loadingView.setVisibility(View.GONE);
			// The frame animation is stopped as well as hidden, so it does not keep running on a
			// view that is gone.
			toggleLoadingAnimation(loadingView, false);
		}
	}

	private void readIntent() {
		Intent intent = getIntent();
		// Reset first, so a missing intent leaves the id at zero and loadReplies skips the
		// request.
		feedbackId = 0;
		if (intent != null) {
			feedbackId = intent.getIntExtra("FEEDBACK_ID",0);
			// The entity is dereferenced right away to seed originalReply, so callers must pass it
			// together with the id.
			feedbackItem = (FeedbackItemEntity) intent
					.getParcelableExtra("FEEDBACK_ENTITY");
			//把反馈第一条插到回复的第一条中去
			originalReply = new FeedbackReplyItemEntity();
			originalReply.from = 1;
			originalReply.content = feedbackItem.content;
			originalReply.addtime = feedbackItem.addtime;
			originalReply.fid = feedbackId;
			replies.add(originalReply);
		}

		// Called even when the intent is null; loadReplies then returns at once because feedbackId
		// is 0.
		refreshReplies();
	}

	/**
	 * Single entry point for reloads, used by readIntent, the empty-state retry and a successful
	 * submit.
	 */
	private void refreshReplies() {
		loadReplies();
	}

	private void showListState() {
		replyInput.setVisibility(View.VISIBLE);
		submitButton.setVisibility(View.VISIBLE);
		emptyLayout.setVisibility(View.GONE);
		// Only for one brand and model pair, the empty icon gets 5 dp of drawable padding,
		// converted to pixels by DensityUtil.
		if(Build.BRAND.equalsIgnoreCase("xtc") && Build.MODEL.equalsIgnoreCase("d3")) {
			TextView emptyIcon = (TextView) emptyLayout.findViewById(R.id.empty_icon);
			emptyIcon.setCompoundDrawablePadding(DensityUtil.dip2px(this, 5.0f));
		}
	}

	private void showEmptyState() {
		// Input and submit are hidden here, so only the empty layout, which retries on tap, is
		// left to act on.
		replyInput.setVisibility(View.GONE);
		submitButton.setVisibility(View.GONE);
		emptyLayout.setVisibility(View.VISIBLE);
		if(Build.BRAND.equalsIgnoreCase("xtc") && Build.MODEL.equalsIgnoreCase("d3")) {
			TextView emptyIcon = (TextView) emptyLayout.findViewById(R.id.empty_icon);
			emptyIcon.setCompoundDrawablePadding(DensityUtil.dip2px(this, 5.0f));
		}
	}

	private void showLoading() {
		if (loadingView != null) {
			loadingView.setVisibility(View.VISIBLE);
			toggleLoadingAnimation(loadingView, true);
		}
	}

	private void submitReply(String content) {
		FeedbackReplyRequest replyApi = new FeedbackReplyRequest();
		// onClick has already disabled the button; it comes back only through onError or through
		// new typing.
		replyApi.submitReply(content, feedbackId,
				new ResultCallback() {
					@Override
					public void onSuccess(String result) {

						KGServHttpResponse<FbReplyEntity> response = ApiClient
								.fromJson(
										result,
										new TypeToken<KGServHttpResponse<FbReplyEntity>>() {
										}.getType());
						

						if (response != null && response.isOK()) {
							// Clearing the text also fires afterTextChanged, which disables the
							// button; the next two lines set the same state directly.
							replyInput.setText("");
							submitButton.setAlpha(.5f);
							submitButton.setEnabled(false);
							ToastUtils
									.show(getApplicationContext(),
											"感谢您的回复！");//回复成功后提示用户
							showLoading();//显示加载动画
							replies.clear();//刷新列表,移除原有的数据
							replies.add(originalReply);//为了保持最上面的数据的正确性,重置为一个只包括反馈第一条数据的集合
							refreshReplies();//刷新回复列表
						} else if (response != null && !response.isOK()) {
							onError(response.getError(),
									response.getErrcode() + "",
									response.getErrcode() + "");
						} else {
							onError("返回数据为空", "0", "");
						}
					}

					@Override
					public void onError(String error, String status, String code) {
						// Re-enabled so the text, which is still in the input, can be sent again.
						submitButton.setAlpha(1.0f);
						submitButton.setEnabled(true);
						ToastUtils.show(getApplicationContext(),
								error);
					}
				});
	}

	/**
	 * 是否播放指定控件动画
	 */
	public void toggleLoadingAnimation(View ctlBase, boolean start) {
		if (ctlBase != null) {
			// The loading layout must contain loading_img with an AnimationDrawable background, or
			// the cast below fails.
			ImageView iv = (ImageView) ctlBase.findViewById(R.id.loading_img);
			if (iv != null) {
				AnimationDrawable animationDrawable = (AnimationDrawable) iv
						.getBackground();
				if (!start) {
					animationDrawable.stop();
				} else {
					animationDrawable.start();
				}
			}
		}
	}

	@Override
	protected void handleWorkerMessage(Message msg) {}

	@Override
	protected void handleUiMessage(Message msg) {}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 10000 is read, taking its text from the voice_value extra; data is used
		// without a null check, so such a result must carry an intent.
		if(resultCode == 10000){
			String result = data.getStringExtra("voice_value");
			if(requestCode == 100){
				replyInput.setText(result);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.layout_feedback_submit) {
			String content = replyInput.getText().toString();
			if (TextUtils.isEmpty(content)) {
				ToastUtils.show(
						getApplicationContext(), "回复内容不能为空");
			} else {
				// Disabled before the request, so a second tap cannot send the same reply while
				// the first is in flight.
				submitButton.setAlpha(.5f);
				submitButton.setEnabled(false);
				submitReply(content);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.watch_feedback_reply);
		// initViews must run before readIntent, because the load callbacks use the views and
		// replyAdapter created there.
		initViews();
		readIntent();
	}
}
