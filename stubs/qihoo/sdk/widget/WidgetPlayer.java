/*
 * Stand-in for the watch vendor SDK's qihoo.sdk.widget.WidgetPlayer (device SDK, not available
 * here): the watch face's player widget. It keeps what the app pushes, which is what the widget
 * would show.
 */
package qihoo.sdk.widget;

public class WidgetPlayer {

    private final PlayerFocusListener focusListener;
    private String title;
    private int currentPosition;
    private int totalTime;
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
        this.currentPosition = positionMs;
    }

    public void updateTotalTime(int totalMs) {
        this.totalTime = totalMs;
    }

    public void updatePlayState(boolean playing) {
        this.playing = playing;
    }

    public String getTitle() {
        return title;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public boolean isPlaying() {
        return playing;
    }
}
