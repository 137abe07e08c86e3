/*
 * Checks a pool built by FactoryPools.threadSafe with a capacity of one object. The factory lambda
 * counts how many Items it creates. One test acquires, releases and reacquires objects and checks
 * after each step whether the pool made a new object or handed back a stored one. Each Item
 * reports its released state through the StateVerifier it exposes as Poolable, and the pool flips
 * that state on release and acquire.
 */
package app.pool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.core.util.Pools;

import com.bumptech.glide.util.pool.FactoryPools.Poolable;
import com.bumptech.glide.util.pool.StateVerifier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FactoryPoolsTest {

    /**
     * A Poolable that exposes its own StateVerifier, so the test can see the recycled flag that
     * the pool sets and clears.
     */
    static class Item implements Poolable {
        final StateVerifier verifier = StateVerifier.newInstance();

        @Override
        public StateVerifier getVerifier() {
            return verifier;
        }

        boolean released() {
            // throwIfRecycled throws IllegalStateException only while the verifier is marked
            // recycled, so the catch turns that state into a boolean without touching the pool.
            try {
                verifier.throwIfRecycled();
                return false;
            } catch (IllegalStateException e) {
                return true;
            }
        }
    }

    /** Creates on demand, reuses released objects first, flags released / acquired. */
    @Test
    public void poolCreatesReusesAndFlags() {
        // A one-element array, because the lambda cannot assign to a local variable; it counts
        // factory calls.
        final int[] created = {0};
        // The capacity of 1 means one released object can be kept, as the last assertions show: a
        // second release is refused.
        Pools.Pool<Item> pool = FactoryPools.threadSafe(1, () -> {
            created[0]++;
            return new Item();
        });

        Item first = pool.acquire();
        assertEquals(1, created[0]);
        assertFalse(first.released());

        assertTrue(pool.release(first));
        assertTrue(first.released());

        // The pool hands back the stored object before asking the factory for a new one, so the
        // count stays at 1.
        Item again = pool.acquire();
        assertSame(first, again);
        assertEquals(1, created[0]);
        assertFalse(again.released());

        // The pool is empty again, so this acquire falls through to the factory and the count
        // rises to 2.
        Item second = pool.acquire();
        assertNotSame(first, second);
        assertEquals(2, created[0]);

        // The pool keeps one object: a second offer is refused, the object still flagged released.
        assertTrue(pool.release(second));
        // first is still in use as again, yet the refused release marks it recycled all the same.
        assertFalse(pool.release(first));
        assertTrue(first.released());
        assertSame(second, pool.acquire());
    }
}
