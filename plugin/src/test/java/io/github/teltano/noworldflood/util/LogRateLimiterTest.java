/*
 * Drives LogRateLimiter with explicit times: the second constructor argument is the cooldown, and
 * the first bounds how many keys are remembered.
 */
package io.github.teltano.noworldflood.util;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class LogRateLimiterTest {

    @Test
    void aKeyLogsOncePerCooldownAndARefusalKeepsTheOldTime() {
        LogRateLimiter<String> limiter = new LogRateLimiter<>(8, 600);
        assertTrue(limiter.shouldLog("a", 1000));
        assertFalse(limiter.shouldLog("a", 1599));
        // 1600 is 600 after 1000, the last time that logged; the refused call at 1599 did not
        // reset it.
        assertTrue(limiter.shouldLog("a", 1600));
    }

    @Test
    void theLeastRecentlyUsedKeyIsEvicted() {
        LogRateLimiter<String> limiter = new LogRateLimiter<>(2, 600);
        limiter.shouldLog("a", 0);
        limiter.shouldLog("b", 0);
        limiter.shouldLog("a", 1);
        // The refused call at 1 still made a the most recent key, so c evicts b. a stays in
        // cooldown, and b logs as new.
        limiter.shouldLog("c", 1);
        assertFalse(limiter.shouldLog("a", 2));
        assertTrue(limiter.shouldLog("b", 2));
    }
}
