package app.pool;

import android.util.Log;

import b.i.j.f_2;

/**
 * Provides factory methods for pools that never return null from {@link b.i.j.d_2#b()}.
 */
public final class FactoryPools {

    /** Resetter that leaves released objects untouched. */
    public static final e_2<Object> a = new e_2<Object>() {
        @Override public void a(Object object) {}
    };

    /**
     * Creates new instances for use in a pool.
     *
     * @param <T> The type of object to create.
     */
    public interface b_2<T> {
        /**
         * Create a new instance of type T.
         */
        T a();
    }

    /**
     * Returns a pool of the given size that creates objects with the given factory when it is empty.
     * No objects will be reset.
     */
    public static <T extends d_2> b.i.j.d_2<T> a(int maxPoolSize, b_2<T> factory) {
        // The backing pool holds at most maxPoolSize released objects.
        f_2<T> pool = new f_2<>(maxPoolSize);
        //noinspection unchecked
        e_2<T> noopResetter = (e_2<T>) (e_2) a;
        // The shared resetter ignores its argument, which is why the cast through the raw type
        // fits any T.
        return new c_2<>(pool, factory, noopResetter);
    }

    public interface e_2<T> {
        /**Resets the given object before it goes back into the pool.*/
        void a(T object);
    }

    /**
     * Implemented by pooled objects so the pool can mark them as released or acquired.
     */
    public interface d_2 {
        /**Returns the state verifier tied to this object.*/
        c.b.a.t.k.d_2 n();
    }

    /**
     * Pool that creates objects on demand and resets them when they are released.
     */
    public static final class c_2<T> implements b.i.j.d_2<T> {
        public final b.i.j.d_2<T> c_4;
        public final b_2<T> a;
        public final e_2<T> b;

        public c_2(b.i.j.d_2<T> pool, b_2<T> factory, e_2<T> resetter) {
            this.c_4 = pool;
            this.a = factory;
            this.b = resetter;
        }

        @Override
        public T b() {
            // The factory is called only when the backing pool returns null, so reused objects
            // come first.
            T result = c_4.b();
            if (result == null) {
                result = a.a();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    Log.v("FactoryPools", "Created new " + result.getClass());
                }
            }
            // Acquired objects have the flag cleared, whether they came from the pool or from the
            // factory.
            if (result instanceof d_2) {
                ((c.b.a.t.k.d_2.b_2) ((d_2) result).n()).a = false;
            }
            return result;
        }

        @Override
        public boolean a(T instance) {
            // The release order is: set the flag, run the resetter, then offer the object back.
            // The result of that offer is returned unchanged.
            if (instance instanceof d_2) {
                ((c.b.a.t.k.d_2.b_2) ((d_2) instance).n()).a = true;
            }
            b.a(instance);
            return c_4.a(instance);
        }
    }

}
