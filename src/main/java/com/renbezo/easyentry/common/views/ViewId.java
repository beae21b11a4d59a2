/*
 * Hands out sequential int ids from one shared counter, beginning at 1.
 */
package com.renbezo.easyentry.common.views;

import java.util.concurrent.atomic.AtomicInteger;

public class ViewId {

    private AtomicInteger seq;
    private static ViewId INSTANCE = new ViewId();

    private ViewId() {
        this.seq = new AtomicInteger(0);
    }

    public int getUniqueId() {
        // incrementAndGet is atomic, so concurrent callers each get a distinct value.
        return this.seq.incrementAndGet();
    }

    public static ViewId getInstance() {
        return INSTANCE;
    }
}
