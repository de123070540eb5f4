package com.valsaro.pr.androidcommon.eventbus;

import android.annotation.SuppressLint;

import com.valsaro.pr.androidcommon.log.TmoLog;
import com.valsaro.pr.androidcommon.memory.ManagedInstance;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;

import java.util.Locale;

/**
 * Event bus backed by a {@link PublishSubject} of {@link BusEvent}s.
 */
@SuppressWarnings("unused")
public final class RxBus implements ManagedInstance {

    /**
     * A PublishSubject replays nothing: subscribers get only events broadcast after they
     * subscribe.
     */
    private final PublishSubject<BusEvent> bus = PublishSubject.create();

    public RxBus() {
        TmoLog.d("Created " + getClass().getSimpleName());
    }

    /**
     * Broadcasts an event to all current subscribers.
     *
     * @param event The event to broadcast.
     */
    public void broadcast(BusEvent event) {
        TmoLog.d(String.format(Locale.US, "%s", event));
        // Observers taken from toObservable without observeOn run on this calling thread. RxJava
        // expects onNext calls not to overlap across threads.
        bus.onNext(event);
    }

    /**
     * Observe the stream of events on the main Android thread.
     *
     * @param onNext The consumer for events.
     * @return Disposable for the event feed.
     */
    @SuppressLint("RxLeakedSubscription")
    @SuppressWarnings({"ResultOfMethodCallIgnored", "CheckResult"})
    public Disposable observeOnMain(final Consumer<BusEvent> onNext) {
        // Events reach onNext on the main thread through observeOn. With no error consumer, an
        // exception from onNext ends the subscription and is reported through RxJavaPlugins.
        return toObservable()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onNext);
    }

    /**
     * Observe the stream of events on the provided scheduler.
     *
     * @param scheduler The scheduler to use.
     * @param onNext    The consumer for events.
     * @return Disposable for the event feed.
     */
    @SuppressWarnings({"ResultOfMethodCallIgnored", "CheckResult"})
    public Disposable observeOn(Consumer<BusEvent> onNext, Scheduler scheduler) {
        return toObservable().observeOn(scheduler).subscribe(onNext);
    }

    /**
     * Observe the stream of events on the IO scheduler.
     *
     * @param onNext The consumer for events.
     * @return Disposable for the event feed.
     */
    @SuppressWarnings({"ResultOfMethodCallIgnored", "CheckResult"})
    public Disposable observe(Consumer<BusEvent> onNext) {
        return toObservable()
                .observeOn(Schedulers.io())
                .subscribe(onNext);
    }

    /**
     * Convert bus to observable.
     */
    public Observable<BusEvent> toObservable() {
        // Returns the subject itself, not a copy.
        return bus;
    }

    /**
     * Return flag indicating whether anyone is listening.
     */
    public boolean hasObservers() {
        return bus.hasObservers();
    }

    /**
     * The bus holds no cached state to release.
     */
    @Override
    public void onTrimMemory(int level) {
        // do nothing
    }
}
