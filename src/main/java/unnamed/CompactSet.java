package unnamed;

import androidx.collection.ArraySet;

import java.util.Iterator;

/**
 * A small set kept in arrays (androidx.collection's ArraySet, which is final).
 */
public class CompactSet<E> implements Iterable<E> {
    public final ArraySet<E> items = new ArraySet<>();

    public boolean add(E item) {
        return this.items.add(item);
    }

    @Override
    public Iterator<E> iterator() {
        return this.items.iterator();
    }
}
