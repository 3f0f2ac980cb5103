/*
 * Lists the downloaded ringtones of one kind and lets the user play, set or delete them; the kind
 * comes from the "ring_setting_type" intent extra. onCreate runs initViews before initData,
 * because initData uses the adapter and list view built there. ringtoneList is filled in a fixed
 * order: a blank entry, a silent entry except for type 4, the downloaded entries whose files still
 * exist, then possibly the system's current ringtone. Each later change to ringtoneList is
 * followed by adapter.notifyDataSetChanged. Taps go to PlaybackServiceUtil, and the action dialog
 * leads to setAsRingtone after permission checks or to deleteRingtone.
 */
package com.zaltatro.xtcwatchkgringtone.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.zaltatro.common.permission.PermissionCallback;
import com.zaltatro.common.permission.PermissionManager;
import com.zaltatro.common.statistics.easytrace.PresetEvent;
import com.zaltatro.common.statistics.easytrace.task.AbsFunctionTask;
import com.zaltatro.common.statistics.report.StatisticsReporter;
import com.zaltatro.xtcwatchkgringtone.R;
import com.zaltatro.xtcwatchkgringtone.adapter.RingtoneAdapter;
import com.zaltatro.xtcwatchkgringtone.app.KGWatchApplication;
import com.zaltatro.xtcwatchkgringtone.app.AppConstants;
import com.zaltatro.xtcwatchkgringtone.base.PlaybackActivity;
import com.zaltatro.xtcwatchkgringtone.callback.RingtoneListener;
import com.zaltatro.xtcwatchkgringtone.db.dao.DownloadDao;
import com.zaltatro.xtcwatchkgringtone.dialog.RingtoneActionDialog;
import com.zaltatro.xtcwatchkgringtone.dialog.TipDialog2;
import com.zaltatro.xtcwatchkgringtone.entity.RingtoneEntity;
import com.zaltatro.xtcwatchkgringtone.playback.PlaybackServiceUtil;
import com.zaltatro.xtcwatchkgringtone.util.MediaStoreHelper;
import com.zaltatro.xtcwatchkgringtone.util.Logger;
import com.zaltatro.xtcwatchkgringtone.util.RingtonePrefs;
import com.zaltatro.xtcwatchkgringtone.util.RingtoneUtil;
import com.zaltatro.xtcwatchkgringtone.util.RingtoneUtils;
import com.zaltatro.xtcwatchkgringtone.util.StorageUtil;
import com.zaltatro.xtcwatchkgringtone.util.ToastUtils;
import com.zaltatro.xtcwatchkgringtone.util.VersionUtil;
import com.linfaxin.recyclerview.headfoot.LoadMoreView;
import com.sing.myrecycleview.PullRefreshLoadRecyclerViewFor5sing;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SettingDetailActivity extends PlaybackActivity implements RingtoneListener {
    PullRefreshLoadRecyclerViewFor5sing pullRefreshView;
    private List<RingtoneEntity> ringtoneList;
    LinearLayoutManager layoutManager;
    RingtoneAdapter adapter;
    /**
     * Cached READ_EXTERNAL_STORAGE result: once it is true, onResourceSelected stops checking
     * before playing. It is written only when a tapped item's play path starts with "/".
     */
    private boolean storagePermissionGranted;
    private RingtoneActionDialog optionsDialog;
    /**
     * Ringtone kind for this screen. The code maps 1 to the call slot of RingtonePrefs, 2 to the
     * notification slot and 4 to the alarm slot, and type 4 gets no silent entry.
     */
    private int settingType;
    private RelativeLayout emptyView;

    /**
     * Drops entries whose file is gone and deletes their DownloadDao row by path too; a null or
     * empty list is left alone.
     */
    private void removeMissingRingtones(ArrayList<RingtoneEntity> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        // Iterates from the end so that list.remove(i) only shifts entries already checked. With 3
        // items, removing index 2 leaves indexes 0 and 1 in place for the next steps.
        for (int i = list.size() - 1; i >= 0; i--) {
            String filePath = list.get(i).getFilePath();
            if (!StorageUtil.fileExists(filePath)) {
                DownloadDao.deleteByPath(KGWatchApplication.getAppContext(), list.get(i).getFilePath());
                list.remove(i);
            }
        }
    }

    private void initViews() {
        updateSpecialScreenView();
        pullRefreshView = findViewById(R.id.pull_to_refresh_view);
        pullRefreshView.setRefreshView(null);
        emptyView = findViewById(R.id.empty_view);
        ringtoneList = new ArrayList<>();
        layoutManager = new LinearLayoutManager(this);
        pullRefreshView.getRecyclerView().setLayoutManager(layoutManager);
        pullRefreshView.getRecyclerView().setNestedScrollingEnabled(false);
        pullRefreshView.getRecyclerView().setHasFixedSize(true);
        pullRefreshView.setNoMoreHideWhenNoMoreData(true);
        // The adapter receives ringtoneList itself, so the list must exist before the adapter is
        // built; later code changes ringtoneList and then calls notifyDataSetChanged.
        adapter = new RingtoneAdapter(this, ringtoneList);
        pullRefreshView.getRecyclerView().setAdapter(adapter);
        pullRefreshView.setCanOverTop(false);
        adapter.setListener(this);
    }

    /**
     * Appends the downloaded entries for settingType after the blank and silent entries that
     * initData added. All rows arrive at once, so the load-more footer is set to NO_MORE.
     * syncCurrentRingtone runs before the notify, so any entry it appends is drawn in the same
     * pass. updateEmptyView runs even when DownloadDao returns null.
     */
    private void loadRingtones() {
        ArrayList<RingtoneEntity> list = DownloadDao.getDownloadedList(this, settingType);
        if (list != null) {
            removeMissingRingtones(list);
            ringtoneList.addAll(list);
            pullRefreshView.getLoadMoreView().setState(LoadMoreView.STATE.NO_MORE);
            syncCurrentRingtone();
            adapter.notifyDataSetChanged();
        }
        updateEmptyView();
    }


    /**
     * Picks a source in this order: the DownloadDao path for the ring id if that file exists; for
     * type 4, the entity's filePath without a check; the filePath if it names a non-empty file;
     * otherwise the tracker URL. An entry with no download row and an empty filePath yields
     * getTracker_url().
     */
    private String getPlayPath(RingtoneEntity data) {
        String downloadedPath = DownloadDao.getDownloadedPath(this, data.getRingId());
        if (StorageUtil.fileExists(downloadedPath)) {
            return downloadedPath;
        }
        if (data.getType() == 4) {
            return data.getFilePath();
        }
        String filePath = data.getFilePath();
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.exists() && file.length() > 0) {
                return data.getFilePath();
            }
        }
        return data.getTracker_url();
    }

    private void initData() {
        Intent intent = getIntent();
        // Falls back to 1 both when there is no intent and when the extra is absent.
        settingType = 1;
        if (intent != null) {
            settingType = intent.getIntExtra("ring_setting_type", 1);
        }
        adapter.setSelectedType(settingType);
        // Order matters: the blank entry takes position 0 and the silent entry takes position 1,
        // ahead of the downloaded rows.
        addBlankRingtone();
        addSilentRingtone();

        loadRingtones();
    }

    /**
     * Adds the silent entry for every type except 4, first copying the bundled file if
     * AppConstants.silentFilePath is missing. On Android 11 or later, a copy in this type's public
     * ringtone folder is used instead when it exists.
     */
    private void addSilentRingtone() {
        if (settingType != 4) {
            if (!StorageUtil.fileExists(AppConstants.silentFilePath)) {
                copySilentFile();
            }
            RingtoneEntity silentEntity = new RingtoneEntity();
            silentEntity.setRingId("kugou_silent_ring");
            silentEntity.setRingName("静音");
            silentEntity.setFilePath(AppConstants.silentFilePath);
            if (VersionUtil.isAndroid11OrLater()) {
                String publicSilentPath = MediaStoreHelper.getRingtoneDirPath(settingType)+ File.separator+AppConstants.silentFileName;
                Logger.debug("xwt","publicSilentPath:"+publicSilentPath);
                if (StorageUtil.fileExists(publicSilentPath)) {
                    Logger.debug("xwt","exist publicSilentPath");
                    silentEntity.setFilePath(publicSilentPath);
                }
            }
            silentEntity.setStatus(1);
            ringtoneList.add(silentEntity);
        }
    }

    // Stores the ringtone currently set in the system, preferring the matching entry of the list
    private void syncCurrentRingtone() {
        // current is null when RingtoneUtils finds no system ringtone; in that case nothing is
        // saved or added.
        RingtoneEntity current = RingtoneUtils.getDefaultRingtone(settingType, KGWatchApplication.getAppContext());
        if (current != null) {
            RingtoneEntity ringPref = null;
            if (settingType == 1) {
                ringPref = RingtonePrefs.loadCall(KGWatchApplication.getAppContext());
            } else if (settingType == 2) {
                ringPref = RingtonePrefs.loadNotification(KGWatchApplication.getAppContext());
            } else if (settingType == 4) {
                ringPref = RingtonePrefs.loadAlarm(KGWatchApplication.getAppContext());
            }
            // If nothing is stored for this kind, or no row has the system ringtone's path, the
            // system entity is saved as current and appended. For a type other than 1, 2 or 4,
            // ringPref stays null, so the entity is appended but not saved.
            if(ringPref == null || !RingtoneUtils.containsPath(ringtoneList, current.getFilePath())){
                if (settingType == 1) {
                    RingtonePrefs.setCurrentCallId(KGWatchApplication.getAppContext(), current.getRingId());
                    RingtonePrefs.saveCall(KGWatchApplication.getAppContext(), current);
                } else if (settingType == 2) {
                    RingtonePrefs.setCurrentNotificationId(KGWatchApplication.getAppContext(), current.getRingId());
                    RingtonePrefs.saveNotification(KGWatchApplication.getAppContext(), current);
                } else if (settingType == 4) {
                    RingtonePrefs.setCurrentAlarmId(KGWatchApplication.getAppContext(), current.getRingId());
                    RingtonePrefs.saveAlarm(KGWatchApplication.getAppContext(), current);
                }
                ringtoneList.add(current);
            }else{
                if (ringPref != null){
                    // Otherwise the list's own entity with that path is saved, so the stored
                    // current id matches a row's ring id rather than the system entity's id.
                    RingtoneEntity realRing = RingtoneUtils.findEntityByPath(ringtoneList, current.getFilePath());
                    if(realRing != null) {
                        if (settingType == 1) {
                            RingtonePrefs.setCurrentCallId(KGWatchApplication.getAppContext(), realRing.getRingId());
                            RingtonePrefs.saveCall(KGWatchApplication.getAppContext(), realRing);
                        } else if (settingType == 2) {
                            RingtonePrefs.setCurrentNotificationId(KGWatchApplication.getAppContext(), realRing.getRingId());
                            RingtonePrefs.saveNotification(KGWatchApplication.getAppContext(), realRing);
                        } else if (settingType == 4) {
                            RingtonePrefs.setCurrentAlarmId(KGWatchApplication.getAppContext(), realRing.getRingId());
                            RingtonePrefs.saveAlarm(KGWatchApplication.getAppContext(), realRing);
                        }
                    }
                }
            }
        }
    }

    private void addBlankRingtone() {
        RingtoneEntity blankEntity = new RingtoneEntity();
        blankEntity.setRingId("kugou_blank_ring");
        ringtoneList.add(blankEntity);
    }

    /**
     * Compares against the current ids of all three kinds, not only settingType, so a ringtone set
     * as the alarm also counts as in use on the call screen.
     */
    private boolean isInUse(RingtoneEntity data) {
        return data.getRingId().equals(RingtonePrefs.getCurrentNotificationId(KGWatchApplication.getAppContext())) ||
                data.getRingId().equals(RingtonePrefs.getCurrentAlarmId(KGWatchApplication.getAppContext())) ||
                data.getRingId().equals(RingtonePrefs.getCurrentCallId(KGWatchApplication.getAppContext()));
    }

    /**
     * Copies the bundled raw silent clip in 10 KB chunks when the file is absent. Any exception is
     * caught and ignored, so callers learn the outcome only from whether the file exists
     * afterwards.
     */
    private void copySilentFile() {
        try {
            File dest = new File(AppConstants.silentFilePath);
            if (!dest.exists()) {
                Resources res = getResources();
                InputStream in = res.openRawResource(R.raw.silent);
                FileOutputStream out = new FileOutputStream(AppConstants.silentFilePath);
                byte[] buf = new byte[10*1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
                out.close();
                in.close();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Requests storage write and read access. On grant it restores the silent file if it was
     * removed, then calls setAsRingtone; on denial it only shows a toast.
     */
    private void checkStorageAndSet(RingtoneEntity entity) {
        PermissionManager.with(KGWatchApplication.getAppContext()).runtime()
                .permission("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
                .onGranted(new PermissionCallback<List<String>>() {
                    @Override
                    public void onResult(List<String> data) {
                        if (!StorageUtil.fileExists(AppConstants.silentFilePath)) {
                            copySilentFile();
                        }
                        setAsRingtone(entity);
                    }
                }).onDenied(new PermissionCallback<List<String>>() {
            @Override
            public void onResult(List<String> data) {
                ToastUtils.show(KGWatchApplication.getAppContext(), "没有存储权限，不能设置铃声");
            }
        }).start();

    }

    /**
     * The callback records a statistics event for the entity, applies the entity through
     * RingtoneUtil.applyRingtone with the "我的" channel, and refreshes the rows so the in-use marks
     * change.
     */
    private void setAsRingtone(RingtoneEntity entity) {
        PermissionCallback<Void> callback = new PermissionCallback<Void>() {
            @Override
            public void onResult(Void data) {
                StatisticsReporter.traceTask(new AbsFunctionTask(PresetEvent.RING_PAGE_CLICK)
                        .setSn(entity.getRingName())
                        .setSty("音频")
                        .setSvar1(entity.getSingerName())
                        .setIvar1(entity.getRingId())
                        .setFo("我的"));
                String channel = "我的";
                RingtoneUtil.applyRingtone(SettingDetailActivity.this, entity, true, channel);
                adapter.notifyDataSetChanged();
            }
        };

        // A silenced entity is applied at once with a null Void result. Any other entity needs
        // write-settings permission first, and a denial only shows a toast.
        if (RingtoneUtil.isSilenced(entity)) {
            callback.onResult(null);
        } else {
            PermissionManager.with(KGWatchApplication.getAppContext()).writeSettings()
                    .onGranted(callback)
                    .onDenied(new PermissionCallback<Void>() {
                        @Override
                        public void onResult(Void data) {
                            ToastUtils.show(KGWatchApplication.getAppContext(), "铃声设置失败，请检查系统设置权限");
                        }
                    }).start();
        }
    }

    private void updateEmptyView() {
        // A null adapter is skipped. An item count of one or less shows the empty view: a count of
        // 1 gives VISIBLE and a count of 3 gives GONE.
        if (adapter != null) {
            if (adapter.getItemCount() > 1) {
                emptyView.setVisibility(View.GONE);
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    // RingtoneListener 实现
    @Override
    public void onRingtoneSelected(RingtoneEntity data) {
        // One dialog is built lazily and then reused. Later taps swap its entity and refresh the
        // silent option, and show is skipped while the activity is finishing.
        if (optionsDialog == null) {
            optionsDialog = new RingtoneActionDialog(this, false, false, new RingtoneActionDialog.RingtoneActionListener() {
                @Override
                public void onDeleteClick(RingtoneEntity data) {
                    if (data != null){
                        // The silent entry is never deleted. Entries of type 10000 are refused
                        // with a tip dialog, shown only while the activity is alive. A null entity
                        // goes straight to deleteRingtone.
                        if (data.getRingId().equals("kugou_silent_ring")) {
                            return;
                        }
                        if (data != null && data.getType() == 10000) {
                            if (!isFinishing() && !isDestroyed()) {
                                new TipDialog2(SettingDetailActivity.this, "您好，该铃声是系统或其他app设置的，暂不支持删除", 1, false).show();
                            }
                            return;
                        }
                    }
                    deleteRingtone(data);
                }

                @Override
                public void onSetClick(RingtoneEntity data) {
                    checkStorageAndSet(data);
                }
            });
            optionsDialog.setRingtone(data);
        } else {
            optionsDialog.setRingtone(data);
            optionsDialog.updateSilentVisibility();
        }
        if (!isFinishing()) {
            optionsDialog.show();
        }
    }

    @Override
    public void onResourceSelected(int position) {
        // position indexes ringtoneList directly, so adapter positions must match list indexes.
        RingtoneEntity item = null;
        if (ringtoneList != null) {
            item = ringtoneList.get(position);
        }
        if (item == null) return;
        if (item.getRingId().equals("kugou_silent_ring") && item != null) {
            return;
        }
        // If the tapped entry is the current source and isPlaying() is true, stop() is called
        // instead of rebuilding the playlist.
        if (item != null && item.getRingId().equals(PlaybackServiceUtil.getCurrentSource()) && PlaybackServiceUtil.isPlaying()) {
            PlaybackServiceUtil.stop();
        } else {
            // Only local paths, meaning those that start with "/", need READ_EXTERNAL_STORAGE. A
            // URL from getPlayPath plays without the check, and the check is skipped once the
            // field is true.
            if(item != null && !storagePermissionGranted){
                String playPath = getPlayPath(item);
                if(!TextUtils.isEmpty(playPath)){
                    if(playPath.toLowerCase().startsWith("/")){
                        storagePermissionGranted = PermissionManager.hasPermission(this, "android.permission.READ_EXTERNAL_STORAGE");
                        if(!storagePermissionGranted) {
                            // When the permission is missing it is requested, and playback starts
                            // only from the grant callback.
                            PermissionManager.with(KGWatchApplication.getAppContext()).runtime()
                                .permission("android.permission.READ_EXTERNAL_STORAGE")
                                .onGranted(new PermissionCallback<List<String>>() {
                                    @Override
                                    public void onResult(List<String> data) {
                                        PlaybackServiceUtil.setPlaylist(ringtoneList, position);
                                        adapter.notifyDataSetChanged();
                                    }
                                }).onDenied(new PermissionCallback<List<String>>() {
                                    @Override
                                    public void onResult(List<String> data) {
                                        ToastUtils.show(KGWatchApplication.getAppContext(), "系统铃声播放失败，请允许存储权限后重试");
                                    }
                                }).start();
                            // Returning here keeps the playlist from starting before the
                            // permission answer arrives.
                            return;
                        }
                    }
                }
            }
            // The whole list goes to the playback service together with the tapped index.
            PlaybackServiceUtil.setPlaylist(ringtoneList, position);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_detail);
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 页面销毁时，若处于播放状态则暂停
        if (PlaybackServiceUtil.isPlaying()) {
            PlaybackServiceUtil.stop();
        }
    }
    @Override
    protected void onPlaybackUpdated() {
        if(adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Refuses, with a tip dialog, any ringtone whose id is current for any kind. Otherwise it
     * removes the MediaStore entry (alarm files also through deleteMediaFile), the DownloadDao row
     * and the file by path, plus the inner copy on Android 11 or later. It then drops the entity
     * from ringtoneList and refreshes the rows and the empty view.
     */
    public void deleteRingtone(RingtoneEntity ringtone) {
        if (isInUse(ringtone)) {
            if (!SettingDetailActivity.this.isFinishing() && !SettingDetailActivity.this.isDestroyed()) {
                TipDialog2 tipDialog = new TipDialog2(SettingDetailActivity.this, "您好，铃声正在使用中，请取消使用后再删除", 2, false);
                tipDialog.show();
            }
            return;
        }
        if (settingType == 4) {
            MediaStoreHelper.deleteMediaFile(KGWatchApplication.getAppContext(), ringtone.getFilePath());
        }
        MediaStoreHelper.deleteRingtoneByPath(KGWatchApplication.getAppContext(), ringtone.getFilePath());
        DownloadDao.deleteByPath(KGWatchApplication.getAppContext(), ringtone.getFilePath());

        StorageUtil.deleteRecursively(ringtone.getFilePath());
        if (VersionUtil.isAndroid11OrLater()) {
            String innerFilePath = ringtone.getInnerPath();
            if (StorageUtil.fileExists(innerFilePath)) {
                StorageUtil.deleteRecursively(innerFilePath);
            }
        }
        ToastUtils.show(KGWatchApplication.getAppContext(), "删除成功");

        if (ringtone != null) {
            ringtoneList.remove(ringtone);
        }
        adapter.notifyDataSetChanged();
        updateEmptyView();
    }
}
