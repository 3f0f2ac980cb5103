/*
 * Holds the single view identifier constant named text.
 */
package com.zaltatro.datacollect;

public final class R$id {
    public static final int text = 2131231063;

    private R$id() {
    }
}
