/*
 * Resolves a playable URL for a ringtone and reports it to a DownloadCallback. Each call runs from
 * download through RingtoneCache's request, dispatch and download. The cache keys ringtones by
 * ring ID and copies a known URL and its expiry onto the incoming entity. While that URL is still
 * valid, the cache reports it at once. When there is no URL, the URL has expired, or the check
 * throws, RingPlayUrlApi receives the ringtone and callback instead.
 */
package com.zaltatro.xtcwatchkgringtone.download;

import android.text.TextUtils;

import com.zaltatro.xtcwatchkgringtone.entity.RingtoneEntity;
import com.zaltatro.xtcwatchkgringtone.api.RingPlayUrlApi;

import java.util.HashMap;
import java.util.Map;

public class RingtoneDownloader {

    private RingtoneCache cache;
    private static RingtoneDownloader instance;

    public RingtoneDownloader() {
        cache = new RingtoneCache();
    }

    public static RingtoneDownloader getInstance() {
        if (instance == null) {
            instance = new RingtoneDownloader();
        }
        return instance;
    }

    public void download(RingtoneEntity ringtone, DownloadCallback cb) {
        cache.request(ringtone, cb);
    }

    public class RingtoneCache {

        /**
         * Keyed by ring ID. It holds only entities whose URL was judged still valid and starts
         * with http.
         */
        private HashMap<String, RingtoneEntity> entries = new HashMap<>();

        private boolean needsRefresh(RingtoneEntity ringtone) {
            try {
                for (Map.Entry<String, RingtoneEntity> entry : entries.entrySet()) {
                    if (entry.getKey().equals(ringtone.getRingId())) {
                        RingtoneEntity cached = entry.getValue();
                        ringtone.createTime = cached.createTime;
                        ringtone.url_valid_duration = cached.url_valid_duration;
                        ringtone.setTracker_url(cached.getTracker_url());
                        break;
                    }
                }
                // Expiry is checked in milliseconds: a URL created 90,000 ms ago with
                // url_valid_duration 60 gives a limit of 60,000, so it is stale and true is
                // returned.
                long age = System.currentTimeMillis() - ringtone.createTime;
                long limit = ringtone.url_valid_duration * 1000L;
                if (TextUtils.isEmpty(ringtone.getTracker_url()) || age > limit) {
                    return true;
                }
                if (!TextUtils.isEmpty(ringtone.getTracker_url())) {
                    if (ringtone.getTracker_url().startsWith("http")) {
                        addToCache(ringtone);
                    }
                }
                return false;
            } catch (Exception e) {
                return true;
            }
        }

        private void addToCache(RingtoneEntity ringtone) {
            try {
                // Once the map holds more than 1000 entries, it is emptied entirely before the
                // next insert.
                if (entries.size() > 1000) {
                    entries.clear();
                }
                // An ID already present keeps its first stored entity, and later entities with the
                // same ID are not stored.
                if (!entries.containsKey(ringtone.getRingId())) {
                    entries.put(ringtone.getRingId(), ringtone);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void request(RingtoneEntity ringtone, DownloadCallback callback) {
            dispatch(ringtone, callback, false);
        }

        public void dispatch(RingtoneEntity ringtone, DownloadCallback callback,
                             boolean isLocal) {
            download(ringtone, callback);
        }

        public void download(RingtoneEntity ringtone, DownloadCallback callback) {
            if (needsRefresh(ringtone)) {
                RingPlayUrlApi api = new RingPlayUrlApi();
                api.requestPlayUrl(ringtone, callback);
            } else {
                // A null callback is accepted on the cached path, and the URL is then simply not
                // reported.
                if (callback != null) {
                    callback.onSuccess(ringtone.getTracker_url());
                }
            }
        }
    }

    public interface DownloadCallback {
        void onSuccess(String url);

        void onError(String url, int reason, String msg, Throwable e);
    }
}
