package com.zaltatro.xtcwatchkgringtone.download;

public class ProgressState {

    private int progress;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * Does nothing and does not store the value; setProgress does that.
     */
    public void onProgressChanged(int progress){

    }

}
