/*
 * Adds a HashMap index over the entries EntryIterableMap keeps, so key lookups go straight to an
 * entry. putIfAbsent stores what addEntry returns in the index, and remove clears the key from
 * both.
 */
package unnamed;

import java.util.HashMap;

public class HashCache<K, V> extends EntryIterableMap<K, V> {
    public HashMap<K, Entry<K, V>> cache = new HashMap<>();

    @Override
    public Entry<K, V> getEntry(K k) {
        return this.cache.get(k);
    }

    // Returns the existing value, or stores the new one and returns null.
    public V putIfAbsent(K k, V v) {
        Entry<K, V> item = this.cache.get(k);
        if (item != null) {
            return item.value;
        }
        this.cache.put(k, addEntry(k, v));
        return null;
    }

    public boolean contains(K k) {
        return this.cache.containsKey(k);
    }

    @Override
    public V remove(K k) {
        V orig = super.remove(k);
        this.cache.remove(k);
        return orig;
    }
}
