/*
 * Holds the identifier constant for the dialog message-body layout.
 */
package com.zaltatro.datacollect;

public final class R$layout {
    public static final int dialog_body_message = 2131361855;

    private R$layout() {
    }
}
