/*
 * Stand-in for the watch vendor SDK's qihoo.sdk.QWatch (device SDK, not available here). Only the
 * player-widget focus the app asks for: one holder at a time, the previous one is told it lost
 * focus.
 */
package qihoo.sdk;

import qihoo.sdk.widget.PlayerFocusListener;
import qihoo.sdk.widget.WidgetPlayer;

public class QWatch {

    private static WidgetPlayer focusedPlayer;

    public static synchronized WidgetPlayer requestPlayerFocus(PlayerFocusListener listener) {
        WidgetPlayer previous = focusedPlayer;
        focusedPlayer = new WidgetPlayer(listener);
        if (previous != null && previous.getFocusListener() != null) {
            previous.getFocusListener().onFocusLost();
        }
        return focusedPlayer;
    }
}
