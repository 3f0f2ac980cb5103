/*
 * Stand-in for the watch vendor SDK's qihoo.sdk.widget.WidgetPlayer (device SDK, not available
 * here): the watch face's player widget. It keeps the title and play state the app pushes, which
 * the widget would show.
 */
package qihoo.sdk.widget;

public class WidgetPlayer {

    private final PlayerFocusListener focusListener;
    private String title;
    private boolean playing;

    public WidgetPlayer(PlayerFocusListener focusListener) {
        this.focusListener = focusListener;
    }

    public PlayerFocusListener getFocusListener() {
        return focusListener;
    }

    public void updateTitle(String title) {
        this.title = title;
    }

    public void updateCurrentPosition(int positionMs) {
    }

    public void updateTotalTime(int totalMs) {
    }

    public void updatePlayState(boolean playing) {
        this.playing = playing;
    }

    public String getTitle() {
        return title;
    }

    public boolean isPlaying() {
        return playing;
    }
}
