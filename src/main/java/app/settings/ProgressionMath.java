/*
 * Integer helpers for stepping progressions, finding the last value reached from first toward last
 * by a given step.
 */
package app.settings;

public final class ProgressionMath {
    public static final int mod(int a, int b) {
        int mod = a % b;
        return mod >= 0 ? mod : mod + b;
    }

    public static final int differenceModulo(int a, int b, int c) {
        return mod(mod(a, c) - mod(b, c), c);
    }

    public static final int lastInProgression(int first, int last, int step) {
        if (step > 0) {
            // For example first 0, last 10, step 3: differenceModulo(10, 0, 3) is 1, so the result
            // is 9.
            return first < last ? last - differenceModulo(last, first, step) : last;
        } else {
            if (step >= 0) {
                throw new IllegalArgumentException("Step is zero.");
            }
            return first <= last ? last : last + differenceModulo(first, last, -step);
        }
    }
}
