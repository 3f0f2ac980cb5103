/*
 * Exercises the feedback screens through AppHost. It covers submitting content and a contact, the
 * list ordered newest first, replying in a conversation, and the cases where submit is refused
 * locally, refused by the server or kept disabled. Each test reaches FeedbackActivity from Main
 * through Mine. Results are checked both on the printed screen and in the feedback records that
 * AppHost.SERVER stores, counting from the store size taken before each test's own submits.
 */
package com.zaltatro.xtcwatchkgringtone.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.google.gson.JsonObject;
import com.zaltatro.xtcwatchkgringtone.AppHost;
import com.zaltatro.xtcwatchkgringtone.entity.FeedbackItemEntity;
import com.zaltatro.xtcwatchkgringtone.util.ActivityLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    /** Mine -> feedback; waits between taps as a user does (the app drops taps within 500 ms). */
    private static AppHost openFeedback() throws Exception {
        AppHost host = MineActivityTest.openMine().waitFor(600).click("feedback_iv", 0);
        assertEquals(FeedbackActivity.class, host.top().getClass());
        // This second wait makes the first tap on the feedback screen land outside the 500 ms
        // window of the tap that opened it.
        return host.waitFor(600);
    }

    private static AppHost submit(AppHost host, String content, String contact) throws Exception {
        host.type("feedback_content", content).type("feedback_contact", contact);
        // The 1500 ms wait gives the submit request time to complete. The extra 600 ms keeps the
        // caller's next tap from being dropped.
        return host.click("feedback_submit", 0).waitFor(1500).waitFor(600);
    }

    @Test
    public void submitListOpenAndReply() throws Exception {
        AppHost host = openFeedback();
        // The server's store may already hold earlier records, so later checks index from this
        // count: the first submit here lands at index before.
        int before = AppHost.SERVER.feedback().size();
        submit(host, "声音太小了", "13800138000");
        String screen = host.screen();
        assertTrue(screen, screen.contains("== toast \"感谢您的反馈！\""));
        // A filled field prints its text in quotes, as the server-refusal test checks. Both fields
        // printing a bracket here shows that a successful submit cleared the inputs.
        assertTrue(screen, screen.contains("@feedback_content [") && screen.contains("@feedback_contact ["));
        submit(host, "想要更多儿歌", "13800138000");
        List<JsonObject> stored = AppHost.SERVER.feedback();
        assertEquals(before + 2, stored.size());
        assertEquals("声音太小了", stored.get(before).get("content").getAsString());
        assertEquals("13800138000", stored.get(before).get("contact").getAsString());

        host.click("title_right_button", 0).waitFor(1500);
        assertEquals(FeedbackListActivity.class, host.top().getClass());
        screen = host.screen();
        int newer = screen.indexOf("@content \"想要更多儿歌\"");
        int older = screen.indexOf("@content \"声音太小了\"");
        // newer > 0 shows the later submit is present, and older > newer shows the earlier one is
        // present and printed below it.
        assertTrue(screen, newer > 0 && older > newer);

        // Index 1 picks the second content row, the older submit, which is the record at index
        // before on the server.
        host.click("content", 1).waitFor(1500);
        assertEquals(FeedbackReplyActivity.class, host.top().getClass());
        assertTrue(host.screen(), host.screen().contains("@content \"我：声音太小了\""));
        host.type("reply_input", "谢谢，已经好了").click("layout_feedback_submit", 0).waitFor(2000);
        screen = host.screen();
        assertTrue(screen, screen.contains("== toast \"感谢您的回复！\"") && screen.contains("@reply_input ["));
        // The new reply must print after the original message in the conversation.
        assertTrue(screen, screen.indexOf("@content \"我：谢谢，已经好了\"") > screen.indexOf("@content \"我：声音太小了\""));
        // Replies are stored in a replies array on the original record at index before; the first
        // reply sits at position 0.
        assertEquals("谢谢，已经好了", AppHost.SERVER.feedback().get(before).getAsJsonArray("replies").get(0)
                .getAsJsonObject().get("content").getAsString());
    }

    @Test
    public void emptyContentIsRefusedWithoutRequest() throws Exception {
        AppHost host = openFeedback();
        int before = AppHost.SERVER.feedback().size();
        // Typing content then clearing it leaves the button enabled while the contact is filled.
        host.type("feedback_contact", "13800138000").type("feedback_content", "x").type("feedback_content", "");
        assertTrue(host.view("feedback_submit", 0).isEnabled());
        // Since the button stays enabled, the refusal must come from the click handler: the toast
        // shows and the server count stays at before.
        host.click("feedback_submit", 0).waitFor(1000);
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(before, AppHost.SERVER.feedback().size());
    }

    @Test
    public void serverRefusalShowsItsMessageAndKeepsTheInput() throws Exception {
        AppHost host = openFeedback();
        int before = AppHost.SERVER.feedback().size();
        // Three spaces get past the enable check. The expected result is this toast, no stored
        // record, an enabled button and the contact kept in its field.
        submit(host, "   ", "13800138000");
        assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(before, AppHost.SERVER.feedback().size());
        assertTrue(host.view("feedback_submit", 0).isEnabled());
        assertTrue(host.screen(), host.screen().contains("@feedback_contact \"13800138000\""));
    }

    @Test
    public void aContactShorterThan11CharactersKeepsSubmitOffWhateverIsTyped() throws Exception {
        AppHost host = openFeedback();
        // A 4-character contact keeps submit disabled even with content typed. Retyping the full
        // 11 characters then enables it without touching the content.
        host.type("feedback_contact", "1380").type("feedback_content", "声音太小了");
        assertFalse(host.view("feedback_submit", 0).isEnabled());
        host.type("feedback_contact", "13800138000");
        assertTrue(host.view("feedback_submit", 0).isEnabled());
    }

    @Test
    public void aFailedConversationLoadOffersTheRetryPage() throws Exception {
        AppHost host = openFeedback();
        FeedbackItemEntity unknown = new FeedbackItemEntity();
        unknown.fid = 999999; // the server has no such feedback and answers with an error
        unknown.content = "声音太小了";
        unknown.addtime = "2026-01-01 10:00:00";
        // Opens the conversation straight from an entity instead of through the list, so the load
        // is requested for an fid the server does not have.
        ActivityLauncher.openFeedbackDetail(host.top(), unknown);
        // settle lets the new activity start before the 1500 ms wait for the failing request.
        host.settle().waitFor(1500);
        assertEquals(FeedbackReplyActivity.class, host.top().getClass());
        // After the failure the progress view is gone and the empty layout, which serves as the
        // retry page, is shown.
        assertEquals(View.GONE, host.top().findViewById(com.zaltatro.xtcwatchkgringtone.R.id.layout_feedback_reply_progress).getVisibility());
        assertEquals(View.VISIBLE, host.top().findViewById(com.zaltatro.xtcwatchkgringtone.R.id.layout_feedback_reply_empty_layout).getVisibility());
    }
}
