/*
 * Shows the user's earlier feedback entries in a list, fetched when the screen opens. initViews
 * hides the list, starts the loading animation and calls requestFeedbackList. Its callback
 * reverses the server's list, appends it to feedbackList, which the adapter shares, and then shows
 * either the list or an empty view. The empty view doubles as a retry control: tapping it hides
 * itself, shows the loading view and requests again. Tapping a row opens that entry's detail
 * screen through ActivityLauncher.
 */
package com.zaltatro.xtcwatchkgringtone.activity;

import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.zaltatro.datacollect.util.DensityUtil;
import com.zaltatro.xtcwatchkgringtone.R;
import com.zaltatro.xtcwatchkgringtone.adapter.ItemClickListener;
import com.zaltatro.xtcwatchkgringtone.adapter.FeedbackAdapter;
import com.zaltatro.xtcwatchkgringtone.base.BaseBackgroundActivity;
import com.zaltatro.xtcwatchkgringtone.entity.FeedbackItemEntity;
import com.zaltatro.xtcwatchkgringtone.entity.FeedbackListResponse;
import com.zaltatro.xtcwatchkgringtone.entity.KGServHttpResponse;
import com.zaltatro.xtcwatchkgringtone.net.ResultCallback;
import com.zaltatro.xtcwatchkgringtone.api.ApiClient;
import com.zaltatro.xtcwatchkgringtone.api.SuggestionListApi;
import com.zaltatro.xtcwatchkgringtone.util.ActivityLauncher;
import com.linfaxin.recyclerview.headfoot.LoadMoreView;
import com.sing.myrecycleview.PullRefreshLoadRecyclerViewFor5sing;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FeedbackListActivity extends BaseBackgroundActivity implements View.OnClickListener, ItemClickListener {

    PullRefreshLoadRecyclerViewFor5sing listView;
    FeedbackAdapter                     adapter;

    private TextView                    emptyText;
    private RelativeLayout              emptyLayout;
    private View loadingView;

    /**
     * This list is passed to FeedbackAdapter by reference, so items added here appear once
     * notifyDataSetChanged is called.
     */
    private List<FeedbackItemEntity> feedbackList = new ArrayList<>();

    private void hideEmptyView() {
        emptyLayout.setVisibility(View.GONE);
    }

    private void hideLoading() {
        // loadingView is null until initViews finds it, so before then this guard makes the call
        // do nothing.
        if (this.loadingView != null) {
            this.loadingView.setVisibility(View.GONE);

            this.toggleLoadingAnimation(this.loadingView, false);
        }
    }

    private void refreshList() {
        requestFeedbackList();
    }

    /**
     * noData is true when the server answered with no items. It is false when the request failed,
     * and the text then invites a tap to retry.
     */
    private void showEmptyView(boolean noData) {
        emptyLayout.setVisibility(View.VISIBLE);
        if(noData) {
            emptyText.setText("暂无反馈内容");
        } else {

            emptyText.setText("网络异常，点击重试");
        }
        // This adds 5 dp between the tip text and its compound drawable, on one specific brand and
        // model only.
        if (Build.BRAND.equalsIgnoreCase("xtc") && Build.MODEL.equalsIgnoreCase("d3")) {

            int padding = DensityUtil.dpToPx(this, 5);
            TextView tipText = emptyLayout.findViewById(R.id.no_content_tip);
            tipText.setCompoundDrawablePadding(padding);
        }
    }

    private void showLoading() {
        if (this.loadingView != null) {
            this.loadingView.setVisibility(View.VISIBLE);
            this.toggleLoadingAnimation(this.loadingView, true);
        }
    }

    private void initViews() {
        updateSpecialScreenView();

        ((TextView) findViewById(R.id.title_text)).setText("反馈记录");
        EditText feedbackText = (EditText) findViewById(R.id.feedback_text);
        emptyText = findViewById(R.id.no_content_tip);
        listView = (PullRefreshLoadRecyclerViewFor5sing) findViewById(R.id.feedback_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        listView.getRecyclerView().setLayoutManager(linearLayoutManager);
        listView.getRecyclerView().setNestedScrollingEnabled(false);
        listView.getRecyclerView().setHasFixedSize(true);
        listView.setNoMoreHideWhenNoMoreData(true);
        adapter = new FeedbackAdapter(this, feedbackList);
        adapter.setOnItemClickListener(this);

        listView.getRecyclerView().setAdapter(adapter);

        loadingView = findViewById(R.id.loading_view);

        emptyLayout = (RelativeLayout) findViewById(R.id.empty_layout);
        // The empty layout is shown only while feedbackList is empty, so a retry from here starts
        // with nothing on screen.
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideEmptyView();
                showLoading();

                refreshList();
            }
        });

        listView.setRefreshView(null);

        // The list stays hidden until a reply with items arrives. The loading view fills the space
        // until then.
        listView.setVisibility(View.GONE);
        showLoading();
        refreshList();
    }

    private void requestFeedbackList() {
        new SuggestionListApi().requestSuggestions(new ResultCallback() {
            @Override
            public void onSuccess(String dataStr) {

                KGServHttpResponse<FeedbackListResponse> result = ApiClient.fromJson(dataStr, new TypeToken<KGServHttpResponse<FeedbackListResponse>>(){}.getType());
                if(result != null && result.isOK()) {
                    FeedbackListResponse content = result.getData();
                    if(content != null) {
                        List<FeedbackItemEntity> feedList = content.list;
                        if(feedList != null) {
                            // The server's order is reversed in place before copying. For example,
                            // items A, B, C are shown as C, B, A.
                            Collections.reverse(feedList);
                        }
                    }
                    if (content != null && content.list != null) {
                        // Items are appended rather than replaced. Requests come only from
                        // initViews and from the empty-view retry, and both run while feedbackList
                        // is empty.
                        feedbackList.addAll(content.list);
                    }

                    // When items are present, the footer is set to NO_MORE because this screen
                    // makes no further page requests.
                    if (feedbackList.size() > 0) {
                        listView.getLoadMoreView().setState(LoadMoreView.STATE.NO_MORE);
                    } else if (feedbackList.size() == 0) {

                        hideLoading();
                        showEmptyView(true);
                        listView.setVisibility(View.GONE);
                        listView.getLoadMoreView().setState(LoadMoreView.STATE.LOAD_FAIL);
                    } else {
                        listView.getLoadMoreView().setState(LoadMoreView.STATE.NORMAL);
                    }

                    if(feedbackList.size() > 0) {
                        hideLoading();
                        hideEmptyView();
                        listView.setVisibility(View.VISIBLE);
                    }
                    adapter.notifyDataSetChanged();
                } else if(result != null && !result.isOK()){
                    onError(result.getError(), ""+result.getErrcode(), ""+result.getErrcode());
                } else {
                    onError("返回数据为空", "0", "");
                }
            }

            @Override
            public void onError(String errMsg, String errCode, String dataStr) {
                // An error after items are on screen leaves the list as it is. Only an empty list
                // switches to the retry view.
                if(feedbackList.size() == 0) {
                    showEmptyView(false);
                    hideLoading();
                    listView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The image with id list_loading_animation must have an AnimationDrawable background, or the
     * cast throws. A null view or a missing image makes the call do nothing.
     */
    public void toggleLoadingAnimation(View v, boolean isOpen) {
        if (v != null) {
            ImageView animationImageView = (ImageView) v.findViewById(R.id.list_loading_animation);
            if (null != animationImageView) {
                AnimationDrawable frameAnim = (AnimationDrawable) animationImageView
                        .getBackground();
                if (!isOpen) {
                    frameAnim.stop();
                } else {
                    frameAnim.start();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedbacklist);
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
    }

    @Override
    public void onItemClick(View itemView, Object item) {
        if(item == null) {
            return;
        }

        // The adapter passes rows as plain Objects, so a row of any type other than
        // FeedbackItemEntity would throw at this cast.
        FeedbackItemEntity entity = (FeedbackItemEntity) item;
        if(entity != null) {
            ActivityLauncher.openFeedbackDetail(this, entity);
        }
    }
}
