package de.evlabex.rxparallel;

import io.reactivex.Completable;
import io.reactivex.CompletableObserver;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * A {@link Completable} that runs alongside a stream of events: the events go to whoever
 * subscribes with {@link #subscribeParallel(Consumer)} until it completes.
 */
public class CompletableParallel<E> extends Completable {
    private final Completable source;
    private final Observable<E> events;

    public CompletableParallel(Completable source, Observable<E> events) {
        this.source = source;
        this.events = events;
    }

    /** For {@code completable.to(CompletableParallel.with(relay))}. */
    public static <E> Function<Completable, CompletableParallel<E>> with(Observable<E> events) {
        return completable -> new CompletableParallel<>(completable, events);
    }

    public Observable<E> getEvents() {
        return events;
    }

    /** Hands each event to the consumer until completion. */
    @SuppressWarnings("unchecked")
    public <S> Completable subscribeParallel(Consumer<? super S> consumer) {
        return Completable.defer(() -> {
            Disposable d = events.subscribe(e -> ((Consumer<Object>) consumer).accept(e));
            return source.doFinally(d::dispose);
        });
    }

    /** Hands each event to the observer until the result arrives; the observer is completed then. */
    public Completable subscribeParallel(Observer<? super E> observer) {
        return Completable.defer(() -> {
            CompositeDisposable subscription = new CompositeDisposable();
            events.doOnSubscribe(subscription::add).subscribe(observer);
            return source.doFinally(() -> {
                subscription.dispose();
                observer.onComplete();
            });
        });
    }

    @Override
    protected void subscribeActual(CompletableObserver observer) {
        source.subscribe(observer);
    }
}
