package com.valsaro.pr.androidcommon.random;

public final class Random {
    /**
     * One generator is shared by every caller. java.util.Random is thread-safe, so concurrent
     * calls need no lock.
     */
    private static final java.util.Random RANDOM = new java.util.Random(System.currentTimeMillis());

    private Random() { }

    public static boolean nextBoolean() {
        return RANDOM.nextBoolean();
    }

    /**
     * count must not be negative, or the array allocation throws. A count of zero gives an empty
     * array.
     */
    public static byte[] nextBytes(final int count) {
        final byte[] bytes = new byte[count];

        RANDOM.nextBytes(bytes);

        return bytes;
    }

    /**
     * Returns a pseudorandom, uniformly distributed integer in the range [{@code origin}, {@code
     * bound}).
     */
    public static int nextInt(final int origin, final int bound) {
        // Equal bounds return origin directly, since java.util.Random.nextInt rejects a bound of
        // zero.
        if (origin == bound) {
            return origin;
        }

        // Example: origin 5 and bound 8 give 5 + nextInt(3), so 5, 6 or 7. A bound below origin
        // makes nextInt throw.
        return origin + RANDOM.nextInt(bound - origin);
    }

    /**
     * Returns a pseudorandom, uniformly distributed integer in the range [{@code 0},
     * {@code Integer.MAX_VALUE}).
     */
    public static int nextInt() {
        return nextInt(0, Integer.MAX_VALUE);
    }

    /**
     * Returns a pseudorandom, uniformly distributed long in the range [{@code origin}, {@code
     * bound}).
     */
    public static long nextLong(final long origin, final long bound) {
        if (origin == bound) {
            return origin;
        }

        // Rounds the scaled double down. Example: origin 10 and bound 20 yield 10 to 19.
        return (long) Math.floor(nextDouble(origin, bound));
    }

    /**
     * Returns a pseudorandom, uniformly distributed long in the range [{@code 0},
     * {@code Long.MAX_VALUE}).
     */
    public static long nextLong() {
        return nextLong(0, Long.MAX_VALUE);
    }

    /**
     * Returns a pseudorandom, uniformly distributed double in the range [{@code origin}, {@code
     * bound}).
     */
    public static double nextDouble(final double origin, final double bound) {
        if (origin == bound) {
            return origin;
        }

        // Example: origin 2, bound 6 and a draw of 0.25 give 2 + 4 * 0.25 = 3.
        return origin + ((bound - origin) * RANDOM.nextDouble());
    }

    /**
     * Returns a pseudorandom, uniformly distributed double in the range [{@code 0},
     * {@code Double.MAX_VALUE}).
     */
    public static double nextDouble() {
        return nextDouble(0, Double.MAX_VALUE);
    }

    /**
     * Returns a pseudorandom, uniformly distributed float in the range [{@code origin}, {@code
     * bound}).
     */
    public static float nextFloat(final float origin, final float bound) {
        if (origin == bound) {
            return origin;
        }

        // Same scaling as nextDouble, but in float precision.
        return origin + ((bound - origin) * RANDOM.nextFloat());
    }

    /**
     * Returns a pseudorandom, uniformly distributed float in the range [{@code 0},
     * {@code Float.MAX_VALUE}).
     */
    public static float nextFloat() {
        return nextFloat(0f, Float.MAX_VALUE);
    }
}
