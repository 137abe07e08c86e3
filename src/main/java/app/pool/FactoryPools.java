package app.pool;

import androidx.core.util.Pools;

import com.bumptech.glide.util.pool.FactoryPools.Factory;
import com.bumptech.glide.util.pool.FactoryPools.Poolable;

/**
 * Provides factory methods for pools that never return null from {@link Pools.Pool#acquire()}.
 */
public final class FactoryPools {

    /**
     * Returns a pool of the given size that creates objects with the given factory when it is empty.
     * No objects will be reset.
     */
    public static <T extends Poolable> Pools.Pool<T> threadSafe(int maxPoolSize, Factory<T> factory) {
        // Glide's thread-safe factory pool: a Pools.SynchronizedPool holding at most maxPoolSize
        // released objects. acquire() reuses a released object first and calls the factory only
        // when none is left; it flags the object acquired through its StateVerifier, and
        // release() flags it released before offering it back, returning the offer's result.
        return com.bumptech.glide.util.pool.FactoryPools.threadSafe(maxPoolSize, factory);
    }

}
