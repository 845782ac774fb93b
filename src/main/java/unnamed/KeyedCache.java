/*
 * Keeps a HashMap from each key to its entry alongside the base cache, so getEntry and contains
 * are answered from the map.
 */
package unnamed;

import java.util.HashMap;

public class KeyedCache<K, V> extends BaseKeyedCache<K, V> {
    public HashMap<K, Entry<K, V>> entries = new HashMap<>();

    @Override
    public Entry<K, V> getEntry(K key) {
        return entries.get(key);
    }

    public boolean contains(K key) {
        return entries.containsKey(key);
    }

    /**
     * put never replaces: an existing key returns its current value unchanged, and a new key is
     * stored and returns null.
     */
    @Override
    public V put(K key, V value) {
        BaseKeyedCache.Entry<K, V> existing = entries.get(key);
        if (existing != null) {
            return existing.value;
        }
        entries.put(key, createEntry(key, value));
        return null;
    }

    @Override
    public V remove(K key) {
        // The base cache removes the entry first, then the map drops the key, so the two stay in
        // step.
        V ret = super.remove(key);
        entries.remove(key);
        return ret;
    }

}
