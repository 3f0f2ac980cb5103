/*
 * Search screen that reuses the tab pager with SearchRingListFragment pages, adding a query box,
 * optional voice input and a search history list. A query can come from the enter key, the search
 * key, a history item or a voice result. Each path shows or hides the history, saves the query
 * with saveHistory and calls startSearch on every search page. History lives in the adapter's item
 * list, headed by a type 1 entry, and is stored through RingtonePrefs as a JSON array of at most
 * ten texts.
 */
package com.zaltatro.xtcwatchkgringtone.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.zaltatro.xtcwatchkgringtone.R;
import com.zaltatro.xtcwatchkgringtone.adapter.SearchHistoryAdapter;
import com.zaltatro.xtcwatchkgringtone.activity.songsheet.SearchRingListFragment;
import com.zaltatro.xtcwatchkgringtone.app.VoiceInputLauncher;
import com.zaltatro.xtcwatchkgringtone.dialog.TwoButtonDialog;
import com.zaltatro.xtcwatchkgringtone.entity.SearchHistoryEntity;
import com.zaltatro.xtcwatchkgringtone.util.AlarmHelper;
import com.zaltatro.xtcwatchkgringtone.util.RingtonePrefs;
import com.zaltatro.xtcwatchkgringtone.util.ToastUtils;
import com.zaltatro.xtcwatchkgringtone.util.VersionUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class SearchActivity extends RingTabsActivity {

    private ImageView voiceButton;
    private EditText searchInput;

    private RecyclerView historyList;
    private SearchHistoryAdapter historyAdapter;

    @Override
    int getLayoutResId() {
        return R.layout.activity_search;
    }

    @Override
    protected void onTabChanged(int selectedIndex) {
    }

    @Override
    protected Fragment createFragment(int type, int selectedIndex) {
        RingListFragment2 rlf = null;
        // Unlike the ringtone tab screen, setHostActivity is called on restored fragments as well
        // as new ones.
        String tag = TabPagerAdapter.fragmentTag(viewPager.getId(), selectedIndex, SearchRingListFragment.class.getName());
        rlf = (SearchRingListFragment) getSupportFragmentManager().findFragmentByTag(tag);
        if (rlf == null) {
            rlf = SearchRingListFragment.newInstance(type);
        }
        rlf.setHostActivity(SearchActivity.this);

        return rlf;
    }

    /**
     * Runs from onCreate after the base class has built the pager, so fragments already exists
     * when the listeners search through it.
     */
    private void initViews2() {
        searchInput = (EditText) this.findViewById(R.id.search_input);
        ImageView clearInput = (ImageView) this.findViewById(R.id.search_text_clear);
        voiceButton = (ImageView) this.findViewById(R.id.search_voice_button);
        historyList = (RecyclerView) findViewById(R.id.recycle_search_history);


        LinearLayoutManager manager = new LinearLayoutManager(this);
        historyList.setLayoutManager(manager);
        historyList.setAdapter(historyAdapter = (new SearchHistoryAdapter(SearchActivity.this, new SearchHistoryAdapter.OnSearchHistoryListener() {
            @Override
            public void onItemClick(SearchHistoryEntity item) {
                if (item != null) {
                    // Only type 2 entries with text act as queries; clicking the type 1 header
                    // does nothing.
                    if (item.type == 2 && (!TextUtils.isEmpty(item.text))) {
                        searchInput.setText(item.text);
                        searchInput.setSelection(item.text.length());
                        setHistoryVisible(TextUtils.isEmpty(item.text));
                        saveHistory(item.text);

                        for (Fragment tab : fragments) {
                            if (tab instanceof SearchRingListFragment) {
                                SearchRingListFragment fragment = (SearchRingListFragment) tab;
                                fragment.startSearch(item.text);
                            }
                        }
                    }
                }
            }

            @Override
            public void onClearClick() {

                TwoButtonDialog twoButtonDialog = new TwoButtonDialog(SearchActivity.this);
                twoButtonDialog.setTitle("是否删除搜索记录\n删除后将无法恢复");
                // History is cleared only after the dialog is confirmed.
                twoButtonDialog.setConfirmCallback(() -> {
                    twoButtonDialog.dismiss();
                    clearHistory();
                    ToastUtils.show(SearchActivity.this, "删除成功");
                });
                twoButtonDialog.show();
            }
        })));
        String history = RingtonePrefs.getSearchHistory(this);

        // When AlarmHelper.isHuawei and VersionUtil.isAndroid11OrLater both hold, the voice button
        // is shown and, with no saved history, voice input starts at once; the enter-key listener
        // is set only on the other branch.
        if (AlarmHelper.isHuawei() && VersionUtil.isAndroid11OrLater()) {
            voiceButton.setVisibility(View.VISIBLE);
            voiceButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VoiceInputLauncher.startVoiceInput(SearchActivity.this, 100);

                }
            });

            if (TextUtils.isEmpty(history))
                VoiceInputLauncher.startVoiceInput(this, 100);

        } else {
            searchInput.setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // 软键盘回车键松开时触发搜索
                    if (keyCode == KeyEvent.KEYCODE_ENTER
                            && event.getAction() == KeyEvent.ACTION_UP) {
                        String key_search = searchInput.getText().toString();
                        // An empty query still shows the toast, then shows the history and goes to
                        // startSearch; saveHistory ignores it.
                        if (TextUtils.isEmpty(key_search)) {
                            ToastUtils.show(SearchActivity.this, "请输入搜索内容");
                        }
                        setHistoryVisible(TextUtils.isEmpty(key_search));
                        saveHistory(key_search);


                        for (Fragment tab : fragments) {
                            if (tab instanceof SearchRingListFragment) {
                                SearchRingListFragment fragment = (SearchRingListFragment) tab;
                                fragment.startSearch(key_search);
                            }
                        }
                    }
                    // Returning false leaves the key event unconsumed, so the EditText still
                    // handles it.
                    return false;
                }
            });
            searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    Log.i("jdoe", "hasFoucus=" + hasFocus);
                }
            });
        }
        loadHistory(history);
    }

    public void saveHistory(String searchText) {

        // Puts the query at index 1 below the header, removes the first older copy from index 2
        // onward, and trims the list to 11 entries (header plus ten). It then saves the texts of
        // entries 1 to 10. For example, [header, "a", "b"] with query "b" becomes [header, "b",
        // "a"], saved as ["b","a"].
        if(TextUtils.isEmpty(searchText))
            return;
        JSONArray result = new JSONArray();
        if (historyAdapter == null)
            return;
        if (!TextUtils.isEmpty(searchText)) {
            List<SearchHistoryEntity> items = historyAdapter.getItems();

            // An empty list first gets the header, so queries always start at index 1.
            if(items.size()==0){
                items.add(new SearchHistoryEntity(1, ""));
                items.add(new SearchHistoryEntity(2, searchText));
            }else {
                items.add(1, new SearchHistoryEntity(2, searchText));
                //去除重复的
                for (int i = 2; i < items.size(); i++) {
                    if (items.get(i) == null)
                        continue;
                    if (searchText.equals(items.get(i).text)) {
                        items.remove(i);
                        break;
                    }
                }
                //限制提示数
                if (items.size() > 11) {
                    items.remove(items.size() - 1);
                }
            }
            if (items != null && items.size() > 1) {
                for (int i = 1; i < items.size(); i++) {
                    if (i > 10)
                        break;
                    result.put(items.get(i).text);
                }
            }
            historyAdapter.notifyDataSetChanged();
            RingtonePrefs.setSearchHistory(this, result.toString());
        }
    }

    public void setHistoryVisible(boolean visible) {

        if (visible) {
            historyList.setVisibility(View.VISIBLE);
        } else {
            historyList.setVisibility(View.GONE);
        }
    }


    /**
     * 显示软键盘
     */

    public void showKeyboard(Context context, View view) {
        // The keyboard is requested only when the input method already treats the view as active.
        if (context != null && view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                if (imm.isActive(view)) {
                    imm.showSoftInput(view, 0);
                }

            }
        }
    }


    private void loadHistory(String result) {

        // With nothing saved, the list is hidden and, except on the voice branch, the keyboard is
        // requested after 500 ms on the shared handler.
        if (TextUtils.isEmpty(result)) {
            setHistoryVisible(false);
            if (AlarmHelper.isHuawei() && VersionUtil.isAndroid11OrLater())
                return;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showKeyboard(SearchActivity.this, searchInput);
                }
            }, 500);

        } else {
            // Builds a header plus one type 2 entry per JSON string. If parsing fails, the entries
            // read so far are kept and the list is still shown.
            List<SearchHistoryEntity> entities = new ArrayList<>();
            entities.add(new SearchHistoryEntity(1, ""));
            try {
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    SearchHistoryEntity searchHistoryEntity = new SearchHistoryEntity(2, jsonArray.getString(i));
                    entities.add(searchHistoryEntity);
                }
            } catch (Exception ex) {

            }
            historyAdapter.setItems(entities);
            setHistoryVisible(true);
        }

    }


    private void clearHistory() {
        // Leaves only the header and stores an empty history, which the next loadHistory treats as
        // nothing saved.
        List<SearchHistoryEntity> entityList = historyAdapter.getItems();
        if (entityList != null) {
            entityList.clear();
            entityList.add(new SearchHistoryEntity(1, ""));
            historyAdapter.notifyDataSetChanged();
        }
        RingtonePrefs.setSearchHistory(this, "");
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews2();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the voice request launched with code 100 and returning result code 10000 is
        // handled; the text comes from the voice_value extra.
        if (requestCode == 100 && resultCode == 10000) {

            final String voiceValue = data.getStringExtra("voice_value");
            searchInput.setText(voiceValue);

            if (TextUtils.isEmpty(voiceValue)) {
                ToastUtils.show(this, "请输入搜索内容");
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Same steps as the other query paths. An empty voice result still reaches
                    // startSearch after the toast.
                    setHistoryVisible(TextUtils.isEmpty(voiceValue));
                    saveHistory(voiceValue);

                    for (Fragment tab : fragments) {
                        if (tab instanceof SearchRingListFragment) {
                            SearchRingListFragment fragment = (SearchRingListFragment) tab;
                            fragment.startSearch(voiceValue);
                        }
                    }
                }
            });
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The event is not consumed and still goes on to super.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            // The search key works on both device branches, unlike the enter-key listener, which
            // exists only off the voice branch.
            String key_search = searchInput.getText().toString();
            setHistoryVisible(TextUtils.isEmpty(key_search));
            saveHistory(key_search);

            for (Fragment tab : fragments) {
                if (tab instanceof SearchRingListFragment) {
                    SearchRingListFragment fragment = (SearchRingListFragment) tab;
                    fragment.startSearch(key_search);
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
