package unnamed;

import androidx.collection.ArrayMap;

/**
 * A small map kept in arrays (androidx.collection's ArrayMap).
 */
public class CompactMap<K, V> extends ArrayMap<K, V> {
}
