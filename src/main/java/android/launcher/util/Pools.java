package android.launcher.util;

/**
 * Helper class for creating pools of objects. An example
 * use looks like this:
 * <pre>
 * public class MyPooledClass {
 * <p/>
 * private static final SynchronizedPool<MyPooledClass> sPool =
 * new SynchronizedPool<MyPooledClass>(10);
 * <p/>
 * public static MyPooledClass obtain() {
 * MyPooledClass instance = sPool.acquire();
 * return (instance != null) ? instance : new MyPooledClass();
 * }
 * <p/>
 * public void recycle() {
 * // Clear state if needed.
 * sPool.release(this);
 * }
 * <p/>
 * . . .
 * }
 * </pre>
 */
public final class Pools {

    /**
     * Interface for managing a pool of objects.
     *
     * @param <T> The pooled type.
     */
    public interface Pool<T> {

        /**
         * @return An instance from the pool if such, null otherwise.
         */
        public T acquire();

        /**
         * Release an instance to the pool.
         *
         * @param instance The instance to release.
         * @return Whether the instance was put in the pool.
         * @throws IllegalStateException If the instance is already in the pool.
         */
        public boolean release(T instance);
    }

    /**
     * Simple (non-synchronized) pool of objects.
     *
     * @param <T> The pooled type.
     */
    public static class SimplePool<T> implements Pool<T> {

        /**
         * Slots [0, poolSize) hold pooled instances, and slots from poolSize onward are null.
         */
        private final Object[] elements;
        private int poolSize;

        /**
         * Creates a new instance.
         *
         * @param maxPoolSize The max pool size.
         * @throws IllegalArgumentException If the max pool size is less than one.
         */
        public SimplePool(int maxPoolSize) {
            if (maxPoolSize <= 0) {
                throw new IllegalArgumentException("The max pool size must be > 0");
            }
            this.elements = new Object[maxPoolSize];
        }

        @SuppressWarnings("unchecked")
        @Override
        public T acquire() {
            // Instances come back last in, first out, so the most recently released is returned
            // first.
            if (poolSize > 0) {
                final int lastPooledIndex = poolSize - 1;
                T instance = (T) elements[lastPooledIndex];
                // Clearing the slot drops the pool's reference to the handed-out instance.
                elements[lastPooledIndex] = null;
                poolSize--;
                return instance;
            }
            return null;
        }

        @Override
        public boolean release(T instance) {
            // The duplicate check compares by identity and scans the whole pool, so two equal but
            // distinct objects are both accepted.
            if (isInPool(instance)) {
                throw new IllegalStateException("Already in the pool!");
            }
            if (poolSize < elements.length) {
                elements[poolSize] = instance;
                poolSize++;
                return true;
            }
            // A full pool refuses the instance and returns false, and the caller keeps ownership.
            return false;
        }

        private boolean isInPool(T instance) {
            for (int i = 0; i < poolSize; i++) {
                if (elements[i] == instance) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Synchronized pool of objects.
     *
     * @param <T> The pooled type.
     */
    public static class SynchronizedPool<T> extends SimplePool<T> {
        /**
         * A private lock means outside code synchronizing on the pool cannot block it.
         */
        private final Object lock = new Object();

        public SynchronizedPool(int maxPoolSize) {
            super(maxPoolSize);
        }

        @Override
        public T acquire() {
            synchronized (lock) {
                return super.acquire();
            }
        }

        @Override
        public boolean release(T element) {
            synchronized (lock) {
                return super.release(element);
            }
        }
    }
}
