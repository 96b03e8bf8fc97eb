/*
 * Static tag-based event dispatcher that holds listeners only through weak references, so
 * registering does not keep a listener alive. post calls every live listener of a tag at once.
 * postDelayed calls only active listeners and queues the event in eventMap for inactive ones,
 * until consume replays it. eventMap is a WeakHashMap, so queued events disappear along with a
 * collected listener.
 */
package com.brilezo.event;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class EventBus {
    private static Map<String, Set<WeakReference<OnSubscriberListener>>> subscriberMap = new HashMap();
    private static Map<OnSubscriberListener, Set<EventBean>> eventMap = new WeakHashMap<>();

    /**
     * Adds the listener to each tag's set once, matched by identity, and creates the set on a
     * tag's first registration. With no tags, nothing changes.
     */
    public static void register(OnSubscriberListener listener, String... tags) {
        for (String tag : tags) {
            if (subscriberMap.containsKey(tag)) {
                if (!containsListener(subscriberMap.get(tag), listener)) {
                    subscriberMap.get(tag).add(new WeakReference<OnSubscriberListener>(listener));
                }
            } else {
                Set<WeakReference<OnSubscriberListener>> listenerSet = new HashSet();
                listenerSet.add(new WeakReference<OnSubscriberListener>(listener));
                subscriberMap.put(tag, listenerSet);
            }
        }
    }

    /**
     * Calling with no tags yields an empty array and removes the listener from every tag.
     * Otherwise only the named tags are touched, and removeListener ignores unknown tags.
     */
    public static void unregister(OnSubscriberListener listener, String... tags) {
        if (tags == null || tags.length == 0) {
            for (Set<WeakReference<OnSubscriberListener>> listenerSet : subscriberMap.values()) {
                removeListener(listenerSet, listener);
            }
        } else {
            for (String tag : tags) {
                removeListener(subscriberMap.get(tag), listener);
            }
        }
    }

    /**
     * For an inactive listener the event is stored instead of delivered, and it reaches that
     * listener only when it later calls consume.
     */
    public static void postDelayed(String tag, Object obj) {
        if (subscriberMap.get(tag) != null) {
            for (WeakReference<OnSubscriberListener> weakListener : subscriberMap.get(tag)) {
                OnSubscriberListener listener = weakListener.get();
                if (listener != null) {
                    if (listener.isActive()) {
                        listener.onEvent(tag, obj);
                    } else {
                        if (eventMap.containsKey(listener)) {
                            eventMap.get(listener).add(new EventBean(tag, obj));
                        } else {
                            Set<EventBean> eventBeanSet = new HashSet<>();
                            eventBeanSet.add(new EventBean(tag, obj));
                            eventMap.put(listener, eventBeanSet);
                        }
                    }
                }
            }
        }
    }

    /**
     * Delivers regardless of isActive. onEvent runs while the tag's HashSet is being iterated, so
     * it must not register or unregister on that same tag during the call.
     */
    public static void post(String tag, Object obj) {
        if (subscriberMap.get(tag) != null) {
            for (WeakReference<OnSubscriberListener> weakListener : subscriberMap.get(tag)) {
                OnSubscriberListener listener = weakListener.get();
                if (listener != null) {
                    listener.onEvent(tag, obj);
                }
            }
        }
    }

    /**
     * Replays the queued events and then drops the queue. The events sit in a HashSet, so they are
     * not replayed in the order they were posted.
     */
    public static void consume(OnSubscriberListener listener) {
        if (eventMap.get(listener) != null) {
            for (EventBean eventBean : eventMap.get(listener)) {
                listener.onEvent(eventBean.getTag(), eventBean.getObj());
            }
            eventMap.remove(listener);
        }
    }

    private static boolean containsListener(Set<WeakReference<OnSubscriberListener>> listenerSet, OnSubscriberListener listener) {
        for (WeakReference<OnSubscriberListener> weakListener : listenerSet) {
            if (weakListener.get() == listener) {
                return true;
            }
        }
        return false;
    }

    private static void removeListener(Set<WeakReference<OnSubscriberListener>> listenerSet, OnSubscriberListener listener) {
        if (listenerSet == null) {
            return;
        }
        Iterator<WeakReference<OnSubscriberListener>> iterator = listenerSet.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().get() == listener) {
                iterator.remove();
            }
        }
    }

}
