package com.renvazo.renvazo.utils;

import java.util.concurrent.TimeUnit;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.processors.BehaviorProcessor;
import io.reactivex.processors.FlowableProcessor;
import io.reactivex.processors.PublishProcessor;
import io.reactivex.schedulers.Schedulers;

/**
 * App-wide event bus on RxJava. Events are posted with or without a tag; subscribers receive them
 * on the main thread. It also watches the IM heartbeat: {@link #checkHeartHeat()} is called after
 * each heartbeat is written, and {@link #toFlowableHeadOverTime()} tells whether one is overdue.
 */
public class RxBus {

    /**
     * Without a heartbeat written for this long (two 30 s heartbeats missed) the connection counts
     * as unstable.
     */
    public static final long HEART_OVER_TIME = 65 * 1000;

    private static volatile RxBus instance;

    private final FlowableProcessor<Object> bus = PublishProcessor.create().toSerialized();
    private final FlowableProcessor<Boolean> headOverTime = BehaviorProcessor.<Boolean>create().toSerialized();
    private Boolean lastOverTime;
    private Disposable heartTimer;
    private long heartCount;

    public static RxBus get() {
        if (instance == null) {
            synchronized (RxBus.class) {
                if (instance == null) {
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }

    /** Posts an event without a tag. */
    public void post(Object event) {
        bus.onNext(event);
    }

    /** Posts an event to the subscribers of tag. */
    public void post(String tag, Object event) {
        bus.onNext(new TagEvent(tag, event));
    }

    /** Events posted under tag, as text. */
    public Flowable<String> toFlowable(String tag) {
        return tagged(tag).map(new Function<Object, String>() {
            @Override
            public String apply(Object o) {
                return String.valueOf(o);
            }
        }).observeOn(AndroidSchedulers.mainThread());
    }

    /** Events posted under tag that are of the given type. */
    public <T> Flowable<T> toFlowable(String tag, Class<T> type) {
        return tagged(tag).ofType(type).observeOn(AndroidSchedulers.mainThread());
    }

    private Flowable<Object> tagged(final String tag) {
        return bus.ofType(TagEvent.class)
                .filter(new Predicate<TagEvent>() {
                    @Override
                    public boolean test(TagEvent e) {
                        return tag.equals(e.tag);
                    }
                })
                .map(new Function<TagEvent, Object>() {
                    @Override
                    public Object apply(TagEvent e) {
                        return e.event == null ? "" : e.event;
                    }
                })
                .onBackpressureBuffer();
    }

    /**
     * Heartbeat state: false once a heartbeat was written, true when none followed within
     * {@link #HEART_OVER_TIME}. A new subscriber gets the current state first, if there is one.
     */
    public Flowable<Boolean> toFlowableHeadOverTime() {
        return headOverTime.onBackpressureLatest().observeOn(AndroidSchedulers.mainThread());
    }

    /** Records a written heartbeat and restarts the overdue timer. Thread-safe. */
    public synchronized void checkHeartHeat() {
        if (heartTimer != null) {
            heartTimer.dispose();
        }
        setOverTime(false);
        final long count = ++heartCount;
        heartTimer = Schedulers.computation().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                synchronized (RxBus.this) {
                    if (count == heartCount) {
                        setOverTime(true);
                    }
                }
            }
        }, HEART_OVER_TIME, TimeUnit.MILLISECONDS);
    }

    private synchronized void setOverTime(boolean overTime) {
        if (lastOverTime == null || lastOverTime != overTime) {
            lastOverTime = overTime;
            headOverTime.onNext(overTime);
        }
    }

    private static class TagEvent {
        final String tag;
        final Object event;

        TagEvent(String tag, Object event) {
            this.tag = tag;
            this.event = event;
        }
    }
}
