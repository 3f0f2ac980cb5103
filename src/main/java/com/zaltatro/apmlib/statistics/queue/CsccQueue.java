/*
 * A single static lock-free queue shared by all callers; add appends at the tail and poll takes
 * from the head, so arrival order holds across threads.
 */
package com.zaltatro.apmlib.statistics.queue;

import com.zaltatro.apmlib.statistics.cscc.entity.CsccEntity;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 发送端未就绪时暂存的 CSCC 数据，先进先出。
 */
public class CsccQueue {

    private static final ConcurrentLinkedQueue<CsccEntity> queue = new ConcurrentLinkedQueue<>();

    public static void add(CsccEntity entity) {
        queue.add(entity);
    }

    /**
     * @return 最早加入的数据，队列为空时返回 null
     */
    public static CsccEntity poll() {
        return queue.poll();
    }
}
