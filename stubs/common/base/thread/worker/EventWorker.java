// Stand-in for the maker's thread library (common.base.thread.worker): runs instructions on its own
// worker thread, in the order they fall due.
package common.base.thread.worker;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

public class EventWorker {
    private final Handler handler;

    public EventWorker() {
        HandlerThread thread = new HandlerThread("EventWorker");
        thread.start();
        handler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handleInstruction(new WorkerInstruction(msg.what));
            }
        };
    }

    /**
     * Runs on the worker thread; subclasses act on the instruction.
     */
    public void handleInstruction(WorkerInstruction instruction) {
    }

    public void sendEmptyInstructionDelayed(int what, long delayMillis) {
        handler.sendEmptyMessageDelayed(what, delayMillis);
    }

    public void removeInstructions(int what) {
        handler.removeMessages(what);
    }
}
