/*
 * Stand-in for the watch vendor SDK's player-focus callback (device SDK, not available here).
 */
package qihoo.sdk.widget;

public interface PlayerFocusListener {

    void onFocusLost();
}
