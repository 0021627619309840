// Stand-in for AE2's KeyCounter: amounts by key.
package appeng.api.stacks;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class KeyCounter implements Iterable<Map.Entry<AEKey, Long>> {
    private final Map<AEKey, Long> amounts = new LinkedHashMap<>();

    public void add(AEKey key, long amount) {
        long total = get(key) + amount;
        // Drops a key as soon as it reaches zero; AE2 keeps it until removeZeros.
        if (total == 0) amounts.remove(key);
        else amounts.put(key, total);
    }

    public void remove(AEKey key, long amount) { add(key, -amount); }

    public long get(AEKey key) { return amounts.getOrDefault(key, 0L); }

    public boolean isEmpty() { return amounts.isEmpty(); }

    @Override
    public Iterator<Map.Entry<AEKey, Long>> iterator() { return amounts.entrySet().iterator(); }
}
