// Stand-in for room-rxjava2's RxRoom (androidx.room:room-rxjava2): not served at a version matching room-runtime 2.3.0; only createFlowable, on top of room-runtime's InvalidationTracker.
package androidx.room;

import androidx.annotation.NonNull;

import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.Scheduler;
import io.reactivex.functions.Cancellable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

public class RxRoom {
    private static final Object TICK = new Object();

    private RxRoom() {
    }

    /**
     * Runs callable on subscribe and again after every change to one of tableNames, on the
     * database's query executor, and emits each non-null result (null results are skipped).
     * With inTransaction the callable runs inside a transaction.
     */
    @NonNull
    public static <T> Flowable<T> createFlowable(@NonNull final RoomDatabase database, final boolean inTransaction,
                                                 @NonNull final String[] tableNames, @NonNull final Callable<T> callable) {
        Executor executor = inTransaction ? database.getTransactionExecutor() : database.getQueryExecutor();
        Scheduler scheduler = Schedulers.from(executor);
        final Maybe<T> query = Maybe.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                if (!inTransaction) {
                    return callable.call();
                }
                database.beginTransaction();
                try {
                    T result = callable.call();
                    database.setTransactionSuccessful();
                    return result;
                } finally {
                    database.endTransaction();
                }
            }
        });
        return invalidations(database, tableNames)
                .subscribeOn(scheduler)
                .unsubscribeOn(scheduler)
                .observeOn(scheduler)
                .concatMapMaybe(new Function<Object, MaybeSource<T>>() {
                    @Override
                    public MaybeSource<T> apply(Object tick) {
                        return query;
                    }
                });
    }

    /** One item on subscribe, then one per invalidation of the tables; the observer is held while subscribed. */
    private static Flowable<Object> invalidations(final RoomDatabase database, final String[] tableNames) {
        return Flowable.create(new FlowableOnSubscribe<Object>() {
            @Override
            public void subscribe(final FlowableEmitter<Object> emitter) {
                final InvalidationTracker.Observer observer = new InvalidationTracker.Observer(tableNames) {
                    @Override
                    public void onInvalidated(@NonNull Set<String> tables) {
                        if (!emitter.isCancelled()) {
                            emitter.onNext(TICK);
                        }
                    }
                };
                if (emitter.isCancelled()) {
                    return;
                }
                // addObserver keeps a strong reference until removeObserver on cancel.
                database.getInvalidationTracker().addObserver(observer);
                emitter.setCancellable(new Cancellable() {
                    @Override
                    public void cancel() {
                        database.getInvalidationTracker().removeObserver(observer);
                    }
                });
                if (!emitter.isCancelled()) {
                    emitter.onNext(TICK);
                }
            }
        }, BackpressureStrategy.LATEST);
    }
}
