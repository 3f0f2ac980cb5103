/*
 * Posts reach only this process's default EventBus subscribers, unlike HermesEventBus, which also
 * delivers events to other processes.
 */
package xiaofei.library.hermeseventbus;

import org.greenrobot.eventbus.EventBus;

/**
 * Stand-in for the cross-process HermesEventBus library (not served). The app runs in one
 * process, so every call is handed on to org.greenrobot.eventbus.EventBus's default bus.
 */
public class HermesEventBus {
    private static final HermesEventBus DEFAULT = new HermesEventBus();

    public static HermesEventBus getDefault() {
        return DEFAULT;
    }

    public void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
