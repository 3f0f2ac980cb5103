package com.zaltatro.xtcwatchkgringtone.download;

public class ProgressState {

    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Does nothing and does not store the value.
     */
    public void onProgressChanged(int progress){

    }

}
