/*
 * Calls GeniusSongListApi and RingListByCtidApi directly and parses their raw responses with
 * ApiClient.fromJson. Both callbacks push either the response text or "error " plus the message
 * into one answers list. answer waits for exactly one entry and removes it, so each request must
 * be read before the next one is sent. Sheets are paged three at a time, and the ctid of the
 * second sheet on page 1 is used to fetch its rings.
 */
package com.zaltatro.xtcwatchkgringtone.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.reflect.TypeToken;
import com.zaltatro.xtcwatchkgringtone.AppHost;
import com.zaltatro.xtcwatchkgringtone.entity.RingBackMusicRespone;
import com.zaltatro.xtcwatchkgringtone.entity.RingListEntity;
import com.zaltatro.xtcwatchkgringtone.entity.SongSheetEntity;
import com.zaltatro.xtcwatchkgringtone.entity.SongSheetListEntity;
import com.zaltatro.xtcwatchkgringtone.net.RequestCallback;
import com.zaltatro.xtcwatchkgringtone.net.ResultCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GeniusSongListApiTest {
    /**
     * Shared by both callbacks; it holds at most one unread answer between requests.
     */
    private final List<String> answers = new ArrayList<>();

    private final ResultCallback sheetsCallback = new ResultCallback() {
        public void onSuccess(String response) {
            answers.add(response);
        }

        public void onError(String message, String code, String json) {
            answers.add("error " + message);
        }
    };

    /**
     * RequestCallback differs from ResultCallback only in the extra Throwable passed to onError.
     */
    private final RequestCallback ringsCallback = new RequestCallback() {
        public void onSuccess(String response) {
            answers.add(response);
        }

        public void onError(String message, String code, String json, Throwable error) {
            answers.add("error " + message);
        }
    };

    private String answer(AppHost host) throws Exception {
        // Waits up to 200 × 50 ms for a callback to arrive.
        for (int i = 0; i < 200 && answers.isEmpty(); i++) {
            host.waitFor(50);
        }
        // Exactly one answer is required, so a duplicate callback fails the test.
        assertEquals(1, answers.size());
        return answers.remove(0);
    }

    @Test
    public void songSheetsPageByPageAndTheRingsOfOneSheet() throws Exception {
        // The app is launched first; the waitFor calls inside answer then let the requests
        // complete.
        AppHost host = new AppHost().launch();
        new GeniusSongListApi().requestSongs(1, 3, sheetsCallback);
        RingBackMusicRespone<SongSheetListEntity> sheets = ApiClient.fromJson(answer(host),
                new TypeToken<RingBackMusicRespone<SongSheetListEntity>>() {}.getType());
        assertTrue(sheets.isOK());
        // has_next_page is 1 on page 1, which means more pages follow.
        assertEquals(1, sheets.has_next_page);
        assertEquals(3, sheets.getResponse().songlist.size());
        // The second sheet on page 1 is kept for its ctid, used below.
        SongSheetEntity nature = sheets.getResponse().songlist.get(1);
        assertEquals("自然的声音", nature.name);

        new GeniusSongListApi().requestSongs(2, 3, sheetsCallback);
        sheets = ApiClient.fromJson(answer(host), new TypeToken<RingBackMusicRespone<SongSheetListEntity>>() {}.getType());
        // Page 2 is the last page, and it starts with the next sheet in order.
        assertEquals(0, sheets.has_next_page);
        assertEquals("提示音合集", sheets.getResponse().songlist.get(0).name);

        new RingListByCtidApi().requestList(1, 10, nature.ctid, ringsCallback);
        RingBackMusicRespone<RingListEntity> rings = ApiClient.fromJson(answer(host),
                new TypeToken<RingBackMusicRespone<RingListEntity>>() {}.getType());
        assertTrue(rings.isOK());
        assertEquals(5, rings.getResponse().getRing_list().size());
        assertEquals("森林早晨", rings.getResponse().getRing_list().get(0).getRingName());

        // ctid 999 matches no sheet; the reply must still parse, but isOK is false.
        new RingListByCtidApi().requestList(1, 10, 999, ringsCallback);
        assertTrue(!ApiClient.<RingBackMusicRespone<RingListEntity>>fromJson(answer(host),
                new TypeToken<RingBackMusicRespone<RingListEntity>>() {}.getType()).isOK());
    }
}
