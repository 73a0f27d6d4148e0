/*
 * Walks a non-null array from front to back as a read-only Iterator. The public index is the
 * cursor: next advances it, and hasNext compares it with the array length.
 */
package app.settings;

import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ArrayIterator<T> implements Iterator<T> {
    public int index;
    public final T[] array;

    public ArrayIterator(T[] array) {
        Checks.check(array != null, "Parameter specified as non-null is null: %s", "array");

        this.array = array;
    }

    @Override
    public boolean hasNext() {
        return this.index < this.array.length;
    }

    @Override
    public T next() {
        try {
            T[] items = this.array;
            int current = this.index;
            this.index = current + 1;
            return items[current];
        } catch (ArrayIndexOutOfBoundsException e) {
            // Undoes the increment so that a failed next leaves index at the array length, and
            // hasNext keeps returning false.
            this.index--;
            throw new NoSuchElementException(e.getMessage());
        }
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
