/*
 * Runs listener registration, removal and state delivery as messages on one background
 * HandlerThread, so every change to the listener collections and every onStateChanged call happens
 * in send order on that thread. Listeners that implement IInterface are stored in a map keyed by
 * their binder, and all others go in a list without duplicates. A dispatch calls the subclass's
 * onStateChanged for each local listener and then for each remote one. A RemoteException from one
 * listener is printed and the loop carries on with the rest.
 */
package com.zaltatro.xtcwatchkgringtone.playback.manager;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;

import com.zaltatro.xtcwatchkgringtone.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * 状态派发Handler, 当加载音乐或者播放控制状态变化的时候, 可以通过这个handler派发消息
 *
 */
public abstract class StateDispatcher<T> {

    /**
     * Local listeners in the order they were added; this list is also the lock held by every
     * message case below.
     */
    private List<T> listeners = new ArrayList<T>();

    private DispatchHandler handler;
    private HandlerThread thread;

    /**
     * Remote listeners keyed by asBinder(), so adding a second proxy with the same binder replaces
     * the first, and removal works through any proxy for that binder.
     */
    private HashMap<IBinder, T> binderListeners;

    /**
     * The handler is built only after start(), because the thread's looper exists only once the
     * thread is running.
     */
    public StateDispatcher() {
        thread = new HandlerThread("StateDispatcher");
        thread.start();
        handler = new DispatchHandler(thread.getLooper());
        binderListeners = new HashMap<IBinder, T>();
    }

    /**
     * Only queues the add, so the log line below runs before the listener is actually stored.
     */
    public void addListener(T listener) {
        handler.obtainMessage(ADD_LISTENER, listener).sendToTarget();
        Logger.debug("StateDispatcher", "addStateListener successful!");
    }

    /**
     * Sends the code alone; arg1 and arg2 stay at 0.
     */
    public void dispatchState(int state) {
        handler.obtainMessage(DISPATCH_STATE, new StateArgs(state)).sendToTarget();
    }

    public void dispatchStateValues(int state, int arg1, int arg2) {
        handler.obtainMessage(DISPATCH_STATE, new StateArgs(state, arg1, arg2, null)).sendToTarget();
    }

    /**
     * Like dispatchStateValues; StateArgs does not keep the description.
     */
    public void dispatchStateDetails(int state, int arg1, int arg2, String desc) {
        handler.obtainMessage(DISPATCH_STATE,
                new StateArgs(state, arg1, arg2, desc)).sendToTarget();
    }

    public void removeListener(T listener) {
        handler.obtainMessage(REMOVE_LISTENER, listener).sendToTarget();
    }

    /**
     * Called on the dispatcher thread once per listener per dispatch; a RemoteException thrown
     * here is caught and skips only that listener.
     */
    protected abstract void onStateChanged(T listener, StateArgs args) throws RemoteException;

    private class DispatchHandler extends Handler {

        private DispatchHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ADD_LISTENER:
                    synchronized (listeners) {
                        Logger.debug("StateDispatcher", "add listener:" + msg.obj);

                        // The same IInterface test decides the storage here and in
                        // REMOVE_LISTENER, so a listener is always removed from the collection it
                        // was added to.
                        if (msg.obj instanceof IInterface) {
                            IInterface remote = (IInterface) msg.obj;
                            IBinder binder = remote.asBinder();
                            binderListeners.put(binder, (T) msg.obj);
                        } else {
                            if (!listeners.contains(msg.obj)) {
                                listeners.add((T) msg.obj);
                            }
                        }
                        Logger.debug("StateDispatcher", "listeners:size=" + (binderListeners.size() + listeners.size()));
                    }
                    break;
                case DISPATCH_STATE:
                    synchronized (listeners) {
                        // Every listener receives the same StateArgs object, so a listener that
                        // changes its public fields changes what later listeners see.
                        for (T l : listeners) {
                            try {
                                onStateChanged(l, (StateArgs) msg.obj);
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }

                        Iterator<IBinder> remoteListeners = binderListeners.keySet().iterator();
                        while (remoteListeners.hasNext()) {
                            try {
                                IBinder binder = remoteListeners.next();
                                T l = binderListeners.get(binder);
                                // A binder key mapped to null is skipped rather than passed to
                                // onStateChanged.
                                if (l != null) {
                                    onStateChanged(l, (StateArgs) msg.obj);
                                }
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case REMOVE_LISTENER:
                    synchronized (listeners) {
                        Logger.debug("StateDispatcher", "remove listener:" + msg.obj);
                        if (msg.obj instanceof IInterface) {
                            IInterface remote = (IInterface) msg.obj;
                            IBinder binder = remote.asBinder();
                            binderListeners.remove(binder);
                        } else {
                            listeners.remove(msg.obj);
                        }
                        Logger.debug("StateDispatcher", "listeners:size=" + (binderListeners.size() + listeners.size()));
                    }
                    break;
            }
        }
    }


    public static final int ADD_LISTENER = 0x1001;
    public static final int REMOVE_LISTENER = 0x1002;
    public static final int DISPATCH_STATE = 0x1000;

    /**
     * Non-static inner class, so each instance belongs to a dispatcher; its fields are public and
     * mutable.
     */
    public class StateArgs {
        public int code, arg1, arg2;

        public StateArgs(int code) {
            this.code = code;

        }

        /**
         * The description is not kept; listeners see only code, arg1 and arg2.
         */
        public StateArgs(int code, int arg1, int arg2, String desc) {
            this.code = code;
            this.arg1 = arg1;
            this.arg2 = arg2;
        }
    }

}
