/*
 * Drives the app interactively inside a Robolectric JUnit test. main runs the test through
 * JUnitCore, and run launches one AppHost, then loops over lines from standard input: it echoes
 * each line, sends it to one AppHost action and prints the screen again. Every command acts on the
 * same AppHost instance, so app state carries over from one line to the next. After quit or end of
 * input it prints how many APM posts AppHost.SERVER received, how many statistics events the
 * report queue holds and how many it has flushed.
 */
package com.zaltatro.xtcwatchkgringtone;

import android.view.KeyEvent;

import com.zaltatro.datacollect.core.report.ReportCache;
import com.zaltatro.datacollect.core.report.ReportManager;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * The start command: runs the app under Robolectric as a user would, printing the screen after each command read
 * from standard input (click ID [N] (ID may be a shown text), link ID TEXT (taps that link in the text), type ID TEXT, swipe ID left|right, key KEYCODE_NAME, voice TEXT (what voice input hears), back, wait MS, screen, quit).
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    public static void main(String[] args) {
        // Robolectric needs its own runner to set up the Android environment, so main goes through
        // JUnitCore instead of calling run directly; the exit status is 0 only when the test
        // passed.
        System.exit(JUnitCore.runClasses(RunApp.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // Goes to standard error, which keeps standard output for the echoed commands and screens.
        System.err.println("stand-in server: " + AppHost.SERVER.baseUrl());
        AppHost host = new AppHost().launch();
        System.out.print(host.screen());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("quit")) {
            // The limit of 3 keeps spaces inside the last argument: "type search_input red car"
            // gives [type, search_input, red car]. An empty line gives [""], which only prints the
            // screen again.
            String[] words = line.trim().split(" ", 3);
            System.out.println("> " + line.trim());
            try {
                switch (words[0]) {
                    case "click":
                        // If the ID is missing, words[1] throws ArrayIndexOutOfBoundsException; if
                        // the index is not a number, parseInt throws NumberFormatException. Both
                        // are RuntimeExceptions, so they are caught below and printed instead of
                        // ending the run.
                        host.click(words[1], words.length > 2 ? Integer.parseInt(words[2]) : 0);
                        break;
                    case "link":
                        host.link(words[1], words.length > 2 ? words[2] : "");
                        break;
                    case "swipe":
                        // Only the exact word left counts as left. right, any other word or no
                        // word at all swipes right.
                        host.swipe(words[1], words.length > 2 && words[2].equals("left"));
                        break;
                    case "type":
                        host.type(words[1], words.length > 2 ? words[2] : "");
                        break;
                    case "key":
                        host.key(KeyEvent.keyCodeFromString(words[1]));
                        break;
                    case "voice":
                        // Takes the rest of the trimmed line after the five letters of "voice"
                        // instead of words[1], so the heard text may contain spaces; a bare
                        // "voice" gives an empty text.
                        host.voice(line.trim().substring(5).trim());
                        break;
                    case "back":
                        host.back();
                        break;
                    case "wait":
                        host.waitFor(Long.parseLong(words[1]));
                        break;
                    case "screen":
                    case "":
                        break;
                    default:
                        System.out.println("(unknown command)");
                        // continue skips the screen print below, so an unknown command prints only
                        // its notice.
                        continue;
                }
            } catch (RuntimeException e) {
                // After a failed command the screen is still printed, showing whatever state the
                // action left behind.
                System.out.println("(" + e + ")");
            }
            System.out.print(host.screen());
        }
        // Read only after the loop ends, so the counts cover the whole session.
        System.out.println("(stand-in server: " + AppHost.SERVER.csccPosts().size() + " APM posts received; report queue: "
                + ReportCache.getInstance().getAll().size() + " statistics events queued, "
                + ReportManager.getInstance().getFlushed().size() + " flushed)");
    }
}
