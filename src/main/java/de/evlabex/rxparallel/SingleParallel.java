package de.evlabex.rxparallel;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * A {@link Single} result that runs alongside a stream of events: the events go to whoever
 * subscribes with {@link #subscribeParallel(Consumer)} while the result is pending.
 */
public class SingleParallel<T, E> extends Single<T> {
    private final Single<T> source;
    private final Observable<E> events;

    public SingleParallel(Single<T> source, Observable<E> events) {
        this.source = source;
        this.events = events;
    }

    /** For {@code single.to(SingleParallel.with(relay))}. */
    public static <T, E> Function<Single<T>, SingleParallel<T, E>> with(Observable<E> events) {
        return single -> new SingleParallel<>(single, events);
    }

    public Observable<E> getEvents() {
        return events;
    }

    /** Hands each event to the consumer until the result arrives, then gives the result. */
    @SuppressWarnings("unchecked")
    public <S> Single<T> subscribeParallel(Consumer<? super S> consumer) {
        return Single.defer(() -> {
            Disposable d = events.subscribe(e -> ((Consumer<Object>) consumer).accept(e));
            return source.doFinally(d::dispose);
        });
    }

    /** Hands each event to the observer until the result arrives; the observer is completed then. */
    public Single<T> subscribeParallel(Observer<? super E> observer) {
        return Single.defer(() -> {
            CompositeDisposable subscription = new CompositeDisposable();
            events.doOnSubscribe(subscription::add).subscribe(observer);
            return source.doFinally(() -> {
                subscription.dispose();
                observer.onComplete();
            });
        });
    }

    @Override
    protected void subscribeActual(SingleObserver<? super T> observer) {
        source.subscribe(observer);
    }
}
