/*
 * Captures a crash when the bean is built: the thread name, the current time in ms and the fully
 * printed stack trace. toJson lays these out as one flat object and adds the device model and SDK
 * level at call time.
 */
package com.zaltatro.datacollect.crash.bean;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * One crash: the thread, the time and the stack trace.
 */
public class CrashBean {
    private final String thread;
    /**
     * Set when the bean is built, which is when the crash is reported, not when the throwable was
     * created.
     */
    private final long time = System.currentTimeMillis();
    private final String stack;

    public CrashBean(Thread thread, Throwable ex) {
        this.thread = thread.getName();
        StringWriter writer = new StringWriter();
        // printStackTrace also writes the causes, so the string holds the whole chain.
        ex.printStackTrace(new PrintWriter(writer));
        this.stack = writer.toString();
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("thread", thread).put("time", time).put("model", Build.MODEL)
                    .put("sdk", Build.VERSION.SDK_INT).put("stack", stack);
        } catch (JSONException e) {
            // only thrown for non-finite numbers, which are not put here
        }
        return json;
    }
}
