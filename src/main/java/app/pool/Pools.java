/*
 * Builds object pools that create an instance through a Factory whenever the wrapped
 * support-library pool is empty, and run a Resetter on each instance as it is released.
 * FactoryPool adds this on top of any Pool. For Poolable objects it also marks the StateVerifier
 * unreleased on acquire and released on release, so holders of a returned object can detect later
 * use. create wraps a SimplePool, which is not thread-safe, while createBounded and the list pools
 * wrap a SynchronizedPool.
 */
package app.pool;

import android.support.v4.util.Pools.Pool;
import android.support.v4.util.Pools.SimplePool;
import android.support.v4.util.Pools.SynchronizedPool;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class Pools {

    public static <T extends Poolable> Pool<T> create(int size, Factory<T> factory) {
        return create(new SimplePool<T>(size), factory);
    }

    public static <T extends Poolable> Pool<T> createBounded(int size, Factory<T> factory) {
        return create(new SynchronizedPool<T>(size), factory);
    }

    /**
     * Lists are cleared on release, so an acquired list starts empty.
     */
    public static <T> Pool<List<T>> createListPool(int capacity) {
        return create(new SynchronizedPool<List<T>>(capacity), new Factory<List<T>>() {
            @Override
            public List<T> newInstance() {
                return new ArrayList<>();
            }
        }, new Resetter<List<T>>() {
            @Override
            public void reset(List<T> object) {
                object.clear();
            }
        });
    }

    public static <T> Pool<List<T>> createDefaultListPool() {
        // Holds at most 20 idle lists; lists released beyond that are not kept.
        return createListPool(20);
    }

    public static <T extends Poolable> Pool<T> create(Pool<T> pool, Factory<T> factory) {
        // The shared no-op resetter leaves released instances as they are.
        return create(pool, factory, Pools.<T>noOpResetter());
    }

    public static <T> Pool<T> create(Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
        return new FactoryPool<>(pool, factory, resetter);
    }

    public static final class FactoryPool<T> implements Pool<T> {
        public final Pool<T> pool;
        public final Factory<T> factory;
        public final Resetter<T> resetter;

        public FactoryPool(Pool<T> pool, Factory<T> factory, Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        /**
         * An empty pool returns null, so a new instance is built. Its class is logged only when
         * verbose logging is enabled for the FactoryPools tag.
         */
        @SuppressWarnings("unchecked")
        @Override
        public T acquire() {
            Object result = pool.acquire();
            if (result == null) {
                result = factory.newInstance();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }
            if (result instanceof Poolable) {
                ((Poolable) result).getStateVerifier().setReleased(false);
            }
            return (T) result;
        }

        /**
         * The verifier is marked released and the resetter runs even when a full pool rejects the
         * instance. In that case this returns false and the instance is not kept.
         */
        @Override
        public boolean release(T instance) {
            if (instance instanceof Poolable) {
            ((Poolable) instance).getStateVerifier().setReleased(true);
            }
            resetter.reset(instance);
            return pool.release(instance);
        }
    }

    public interface Poolable {
        StateVerifier getStateVerifier();
    }

    public interface Factory<T> {

        T newInstance();
    }

    public interface Resetter<T> {
        void reset(T object);
    }

    public static final Resetter<Object> NOOP_RESETTER = new Resetter<Object>() {
        @Override
        public void reset(Object object) {
            // Do nothing.
        }
    };

    /**
     * One shared instance serves every T; the unchecked cast holds because reset ignores its
     * argument.
     */
    @SuppressWarnings("unchecked")
    public static <T> Resetter<T> noOpResetter() {
        return (Resetter<T>) NOOP_RESETTER;
    }
}
