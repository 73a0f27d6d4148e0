package app.settings;

public final class Range<T extends Comparable<T>> {
    public final T minimum;
    public final T maximum;

    public Range(T minimum, T maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public static <T extends Comparable<T>> Range<T> between(T fromInclusive, T toInclusive) {
        return fromInclusive.compareTo(toInclusive) <= 0 ? new Range<>(fromInclusive, toInclusive) : new Range<>(toInclusive, fromInclusive);
    }

    public boolean contains(T element) {
        return element != null && element.compareTo(minimum) >= 0 && element.compareTo(maximum) <= 0;
    }
}
