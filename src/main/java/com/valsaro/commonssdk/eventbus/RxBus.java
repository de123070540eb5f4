/*
 * Provides one process-wide event bus. Publishers push BaseEvent objects into mySubject, and each
 * caller of register gets a stream narrowed to one event class.
 */
package com.valsaro.commonssdk.eventbus;

import com.valsaro.commonssdk.eventbus.event.BaseEvent;

import io.reactivex.Observable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class RxBus {
    private static final RxBus rxBus = new RxBus();
    /**
     * A PublishSubject replays nothing, so a subscriber sees only the events emitted after it
     * subscribes.
     */
    public final Subject<BaseEvent> mySubject = PublishSubject.<BaseEvent>create();

    private RxBus() {
    }

    public static synchronized RxBus getInstance() {
        return rxBus;
    }

    /**
     * isInstance also lets subclasses of eventClass through. The filter runs before map, so the
     * cast there cannot fail.
     */
    public <T> Observable<T> register(final Class<T> eventClass) {
        return mySubject.filter(new Predicate<BaseEvent>() {
            @Override
            public boolean test(BaseEvent event) throws Exception {
                return eventClass.isInstance(event);
            }
        }).map(new Function<BaseEvent, T>() {
            @Override
            public T apply(BaseEvent event) throws Exception {
                return eventClass.cast(event);
            }
        });
    }
}
