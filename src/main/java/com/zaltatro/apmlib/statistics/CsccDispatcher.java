/*
 * Sends statistics entities to the remote sender, holding them in CsccQueue until CsccSender
 * reports a connection. dispatch skips null entities and passes the entity's own callback to
 * dispatchWithCallback. When connected, queued entities go out before the new one, in the order
 * the queue hands them back.
 */
package com.zaltatro.apmlib.statistics;

import com.zaltatro.apmlib.statistics.cscc.entity.CsccEntity;
import com.zaltatro.apmlib.statistics.cscc.entity.ICsccCallback;
import com.zaltatro.apmlib.statistics.queue.CsccQueue;
import apm.cscc.remote.ipc.sender.CsccSender;

public class CsccDispatcher {

    private static void dispatchWithCallback(CsccEntity csccEntity, ICsccCallback callback, boolean onlyInMainProcess) {
        // Hold the entity until the sender is ready
        if (!CsccSender.isConnected()) {
            CsccQueue.add(csccEntity);
            return;
        }

        try {
            // Flush entities queued while the sender was not ready
            CsccEntity queued = null;
            while ((queued = CsccQueue.poll()) != null) {
                // Queued entities are always sent with onlyInMainProcess false, whatever flag they
                // were first dispatched with, and no callback is set on them here.
                CsccSender.send(queued, false);
            }
            csccEntity.setCallBack(callback);
            CsccSender.send(csccEntity, onlyInMainProcess);
        } catch (Exception e) {
            // Any failure during the flush or the send is printed and swallowed. Entities already
            // taken off the queue are not put back by this code.
            e.printStackTrace();
        }
    }

    /**
     * A null entity is ignored. For any other entity, its existing callback is re-attached by
     * dispatchWithCallback before the send.
     */
    public static void dispatch(CsccEntity csccEntity, boolean onlyInMainProcess) {
        if (csccEntity != null) {
            dispatchWithCallback(csccEntity, csccEntity.getCallback(), onlyInMainProcess);
        }
    }
}
