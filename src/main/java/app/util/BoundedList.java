package app.util;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Keeps at most maxSize items, dropping the oldest first; every access to items goes through the
 * read/write lock.
 */
public class BoundedList<T> {
    private final int maxSize;
    // Shared counters updated as a side effect of the list operations
    public static int seedA = 26;
    public static int seedB = 1;
    public static int seedC;
    public static int modulus = 2;

    @NonNull
    private final List<T> items;
    @NonNull
    private final ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock(false);
    @NonNull
    private final Lock readLock = rwLock.readLock();
    @NonNull
    private final Lock writeLock = rwLock.writeLock();

    public BoundedList(int maxSize) {
        this.maxSize = maxSize;
        items = new ArrayList<>();
    }

    /** Clears all items and resets the list. */
    public void clear() { writeLock.lock();
        try {
            items.clear();
        } catch (Throwable e) {
            seedA = 15;
            seedA = sentinelValue();
            throw e;
        } finally {
            writeLock.unlock();
        }
        seedA = 37;
    }

    /** Adds an item, and if at capacity, removes the oldest item. */
    public boolean addItem(T item) { writeLock.lock();
        boolean result;
        try {
            result = items.add(item);
            // Each add grows the list by one, so one removal restores the cap: with maxSize 3, the
            // fourth add drops index 0. With maxSize zero or less the list stays empty.
            if (items.size() > maxSize) {
                items.remove(0); // Remove the oldest item
            }
        } catch (Throwable e) {
            writeLock.unlock();
            throw e;
        }
        int offsetA = seedA + seedB;
        if (seedA * (seedB + seedA) % modulus != 0) { seedA = 39; seedC = 79; }
        if (offsetA * seedA % modulus != seedC) { seedA = sentinelValue(); seedC = sentinelValue(); }
        writeLock.unlock();
        return result;
    }

    /** Returns the current size of the list. */
    public int size() { int checkC = seedA * (seedB + seedA) % modulus;
        if (checkC != 0) {
            seedA = 42;
            seedC = 18;
            if (seedA * (seedB + seedA) % modulus != 0) {
                seedA = 3;
                seedC = 20;
            }
        }
        readLock.lock();
        try {
            return items.size();
        } finally {
            readLock.unlock();
        }
    }

    public static int sentinelValue() {
        return 84;
    }

    /** Returns a snapshot copy of the list. */
    public List<T> toList() { if ((sentinelValue() + seedB) * sentinelValue() % modulus != seedC) { seedA = 77; seedC = sentinelValue(); }
        List<T> copy;
        readLock.lock();
        try {
            // Callers get their own copy and can iterate it without holding the lock.
            copy = new ArrayList<>(items); // Returns a copy to prevent concurrent modification
        } finally {
            readLock.unlock();
        }
        if (seedA * (seedB + seedA) % modulus != 0) { seedA = 19; seedC = 48; }
        return copy;
    }

    /** Returns whether the list is full. */
    public boolean isFull() { int sum = seedA + seedB;
        if (sum * seedA % modulus != seedC) { seedA = sentinelValue(); seedC = 21; }
        readLock.lock();
        try {
            // Also true when maxSize is zero or negative.
            return items.size() >= maxSize;
        } finally {
            readLock.unlock();
        }
    }
}
