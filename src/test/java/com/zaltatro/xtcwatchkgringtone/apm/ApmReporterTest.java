/*
 * Checks that APM records reach the cscc endpoint of AppHost.SERVER. A record that is started and
 * reported before the app launches waits in a queue until consent is given. It is then posted
 * along with the home record, and each post is signed through a sign query parameter. The second
 * test sets up AppConfig with an ApmAppConfig whose path prefix is "/", and checks that a direct
 * postToDomain2 call still lands on /v2/post.
 */
package com.zaltatro.xtcwatchkgringtone.apm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zaltatro.apmlib.apm.ApmManager;
import com.zaltatro.apmlib.common.ApiClientHolder;
import com.zaltatro.apmlib.common.AppConfig;
import com.zaltatro.xtcwatchkgringtone.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

@RunWith(RobolectricTestRunner.class)
public class ApmReporterTest {

    @Test
    public void recordsReachTheServerSignedAndThoseBeforeStartWaitInTheQueue() throws Exception {
        // Both calls run before launch and before consent, so the record can only wait in the
        // queue.
        ApmManager.getInstance().startRecord(ApmDataConstants.ringPlay, -2L);
        ApmReporter.reportClickAt(ApmDataConstants.ringPlay, "01", NetworkErrorCodes.ERR_TIMEOUT, true);
        AppHost host = new AppHost().launch();
        // Nothing reaches the server while the consent dialog is still open.
        assertTrue(AppHost.SERVER.csccPosts().isEmpty());

        // Agreeing lets the queued record and the home record be sent.
        host.click("negativeBtn", 0);
        List<String> posts = AppHost.SERVER.csccPosts();
        // Polls for up to 200 × 50 ms until both posts arrive.
        for (int i = 0; i < 200 && posts.size() < 2; i++) {
            host.waitFor(50);
            posts = AppHost.SERVER.csccPosts();
        }
        assertEquals(posts.toString(), 2, posts.size());
        // both are posted at once (the queued one first), so they may arrive in either order
        int first = posts.get(0).contains("25009") ? 0 : 1;
        // The server logs each post as JSON with method, path, query and body; the body is a JSON
        // string, so it is parsed a second time.
        JsonObject queued = json(posts.get(first));
        JsonObject queuedBody = json(queued.get("body").getAsString());
        assertEquals("POST", queued.get("method").getAsString());
        assertEquals("/v2/post", queued.get("path").getAsString());
        assertTrue(queued.toString(), queued.getAsJsonObject("query").has("sign"));
        assertEquals("25009", queuedBody.get("type").getAsString());
        assertEquals("0", queuedBody.get("state").getAsString());
        assertEquals("E1", queuedBody.get("te").getAsString());
        assertEquals("2", queuedBody.get("fs").getAsString());

        // 1 - first picks the post that was not the queued one.
        JsonObject home = json(json(posts.get(1 - first)).get("body").getAsString());
        assertEquals("25003", home.get("type").getAsString());
        assertEquals("1", home.get("state").getAsString());
    }

    /**
     * Parses text that must hold a JSON object; other input fails the test.
     */
    private static JsonObject json(String text) {
        return new JsonParser().parse(text).getAsJsonObject();
    }

    @Test
    public void aPostToDomainTwoWithTheDefaultPathPrefixReachesTheServer() throws Exception {
        // SERVER is static and keeps posts from earlier tests, so the count is taken first and
        // only the new entry is checked.
        int before = AppHost.SERVER.csccPosts().size();
        AppConfig.init(RuntimeEnvironment.getApplication(), new ApmAppConfig() {
            @Override
            public String getPathPrefix() {
                return "/"; // AppConfig's default
            }
        }, false);
        // execute runs the call synchronously, so the new post can be counted right away.
        assertTrue(ApiClientHolder.getApiService().postToDomain2(new HashMap<String, Object>(),
                RequestBody.create(MediaType.parse("application/json"), "{\"type\":\"25003\"}")).execute().isSuccessful());
        List<String> posts = AppHost.SERVER.csccPosts();
        assertEquals(before + 1, posts.size());
        assertEquals("/v2/post", json(posts.get(before)).get("path").getAsString());
    }
}
