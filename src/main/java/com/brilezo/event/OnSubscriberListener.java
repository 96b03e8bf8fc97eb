/*
 * Receiver for EventBus tags; isActive decides between immediate delivery and queueing.
 */
package com.brilezo.event;

public interface OnSubscriberListener {
    void onEvent(String tag, Object obj);

    boolean isActive();
}
