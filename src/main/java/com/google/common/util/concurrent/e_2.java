package com.google.common.util.concurrent;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

import com.google.common.base.MoreObjects;
import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.internal.InternalFutureFailureAccess;
import com.google.common.util.concurrent.internal.InternalFutures;

public final class e_2 {
    public static <V> void a(ListenableFuture<V> future, FutureCallback<? super V> callback, Executor executor) {
        Preconditions.checkNotNull(callback);
        future.addListener(new a_2<>(future, callback), executor);

    }

    public static <V> V b(Future<V> future) throws ExecutionException {

        Preconditions.checkState(future.isDone(), "Future was expected to be done: %s", future);
        return Uninterruptibles.getUninterruptibly(future);
    }

    private static final class a_2<V> implements Runnable {
        final Future<V> m;
        final FutureCallback<? super V> n;

        a_2(Future<V> future, FutureCallback<? super V> callback) {
            this.m = future;
            this.n = callback;
        }

        @Override
        public void run() {
            V value;
            if (this.m instanceof InternalFutureFailureAccess) {
                Throwable failure = InternalFutures.tryInternalFastPathGetFailure((InternalFutureFailureAccess) this.m);
                if (failure != null) {
                    this.n.onFailure(failure);
                    return;
                }
            }
            try {
                value = e_2.b(this.m);
            } catch (ExecutionException e) {
                this.n.onFailure(e.getCause());
                return;
            } catch (RuntimeException | Error e2) {
                this.n.onFailure(e2);
                return;
            }
            this.n.onSuccess(value);
        }

        @Override // java.lang.Object
        public String toString() {
            return MoreObjects.toStringHelper(this).addValue(this.n).toString();
        }
    }
}
