/*
 * Decides whether a keyed log message may be written now by remembering, for each key, the tick it
 * last logged and refusing repeats within the cooldown.
 */
package io.github.teltano.noworldflood.util;

import java.util.LinkedHashMap;
import java.util.Map;

public final class LogRateLimiter<K> {
    private final long cooldownTicks;
    /* Access-ordered map that evicts the least recently used key once maxEntries is exceeded. */
    private final LinkedHashMap<K, Long> lastLogByKey;

    public LogRateLimiter(int maxEntries, long cooldownTicks) {
        this.cooldownTicks = cooldownTicks;
        this.lastLogByKey = new LinkedHashMap<>(maxEntries, 0.75F, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<K, Long> eldest) {
                return size() > maxEntries;
            }
        };
    }

    public synchronized boolean shouldLog(K key, long currentTick) {
        Long lastLog = lastLogByKey.get(key);
        // With a last log at 1000 and a cooldown of 600, tick 1599 is refused and tick 1600
        // passes; a refused call leaves the stored tick unchanged.
        if (lastLog != null && currentTick - lastLog < cooldownTicks) {return false;}
        lastLogByKey.put(key, currentTick);
        return true;
    }

    public synchronized void clear() {
        lastLogByKey.clear();
    }
}
