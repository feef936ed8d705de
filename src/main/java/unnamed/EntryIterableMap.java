/*
 * A doubly linked list of key-value entries, kept in insertion order, with start and end pointers
 * and a size count. Lookups walk from start and compare keys with equals, so they take time linear
 * in size.
 */
package unnamed;

/**
 * A map that keeps its entries in insertion order, linked one to the next.
 */
public class EntryIterableMap<K, V> {
    public Entry<K, V> start;
    public Entry<K, V> end;
    public int size;

    public static class Entry<K, V> {
        public final K key;
        public final V value;
        public Entry<K, V> next;
        public Entry<K, V> previous;

        public Entry(K key, V value) {
            this.key = key;
            this.value = value;
        }
    }

    /**
     * Returns the first entry whose key equals k, or null; an entry stored with a null key throws
     * NullPointerException when the walk reaches it.
     */
    public Entry<K, V> getEntry(K k) {
        Entry<K, V> entry = this.start;
        while (entry != null && !entry.key.equals(k)) {
            entry = entry.next;
        }
        return entry;
    }

    // Appends the entry at the end.
    public Entry<K, V> addEntry(K k, V v) {
        // There is no duplicate check: adding a key that is already present keeps both entries,
        // and getEntry and remove find the earlier one.
        Entry<K, V> entry = new Entry<>(k, v);
        this.size++;
        if (this.end == null) {
            this.start = entry;
        } else {
            this.end.next = entry;
            entry.previous = this.end;
        }
        this.end = entry;
        return entry;
    }

    public V remove(K k) {
        Entry<K, V> entry = getEntry(k);
        if (entry == null) {
            return null;
        }
        this.size--;
        // Unlinks the entry on both sides, moving start or end when it was first or last; removing
        // the only entry leaves both null.
        if (entry.previous != null) {
            entry.previous.next = entry.next;
        } else {
            this.start = entry.next;
        }
        if (entry.next != null) {
            entry.next.previous = entry.previous;
        } else {
            this.end = entry.previous;
        }
        return entry.value;
    }
}
