// Stand-in for the maker's thread library (common.base.thread.worker): one instruction for an EventWorker.
package common.base.thread.worker;

public class WorkerInstruction {
    public final int what;

    public WorkerInstruction(int what) {
        this.what = what;
    }
}
