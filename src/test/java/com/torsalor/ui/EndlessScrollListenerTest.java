package com.torsalor.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EndlessScrollListenerTest {
    int loads;

    EndlessScrollListener listener = new EndlessScrollListener() {
        @Override
        public void loadNextPage() {
            loads++;
        }
    };

    @Test
    public void asksOnceNearTheEndUntilTheListGrows() {
        listener.onScroll(null, 0, 0, 0);
        assertEquals(0, loads);
        // 40 titles, 10 shown from the 18th: 30 left is more than 18 + 5 + 6
        listener.onScroll(null, 18, 10, 40);
        assertEquals(0, loads);
        listener.onScroll(null, 19, 10, 40);
        assertEquals(1, loads);
        listener.onScroll(null, 25, 10, 40);
        assertEquals(1, loads);
        // the next page arrived; 50 left is more than 25 + 5 + 6
        listener.onScroll(null, 25, 10, 60);
        assertEquals(1, loads);
        listener.onScroll(null, 39, 10, 60);
        assertEquals(2, loads);
        // a cleared list waits for its first page again
        listener.onScroll(null, 0, 0, 0);
        listener.onScroll(null, 0, 10, 10);
        assertEquals(3, loads);
    }
}
