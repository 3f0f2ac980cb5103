/*
 * Holds the identifier constant for one feedback-contact hint string.
 */
package com.zaltatro.datacollect;

public final class R$string {
    public static final int new_hint_feedback_contact = 2131492912;

    private R$string() {
    }
}
