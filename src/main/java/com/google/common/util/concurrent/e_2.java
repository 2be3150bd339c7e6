package com.google.common.util.concurrent;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public final class e_2 extends f_2 {
    public static <V> void a(g_2<V> future, d_2<? super V> callback, Executor executor) {
        q2.l_2.o(callback);
        future.e(new a_2<>(future, callback), executor);

    }

    public static <V> V b(Future<V> future) throws ExecutionException {

        q2.l_2.x(future.isDone(), "Future was expected to be done: %s", future);
        return l_2.a(future);
    }

    private static final class a_2<V> implements Runnable {
        final Future<V> m;
        final d_2<? super V> n;

        a_2(Future<V> future, d_2<? super V> callback) {
            this.m = future;
            this.n = callback;
        }

        @Override
        public void run() {
            V value;
            if (this.m instanceof v2.a_2) {
                Throwable failure = v2.b_2.a((v2.a_2) this.m);
                if (failure != null) {
                    this.n.a(failure);
                    return;
                }
            }
            try {
                value = e_2.b(this.m);
            } catch (ExecutionException e) {
                this.n.a(e.getCause());
                return;
            } catch (RuntimeException | Error e2) {
                this.n.a(e2);
                return;
            }
            this.n.b(value);
        }

        @Override // java.lang.Object
        public String toString() {
            return q2.h_2.c(this).i(this.n).toString();
        }
    }
}
