/*
 * Checks automatic subscriptions and computed values on Observable, then Pool's reuse of freed
 * instances and the limit on how many it keeps.
 */
package com.drasadex.wht2

import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

class ObservableAndPoolTest {
    @Test
    fun autoSubscribeAndComputedObservableRerunOnChangeOnlyAndNotAfterUnsubscribe() {
        val a = Observable(1)
        val b = Observable(10)
        val sum = ComputedObservable { a.get() + b.get() }
        val seen = ArrayList<Int>()
        // The block runs once at once, recording 11, and reruns when a value it read changes.
        val unsubscribe = autoSubscribe { seen.add(sum.get()) }
        a.set(2)
        // Setting an equal value is skipped by Observable.set, so no run is recorded for it.
        a.set(2)
        b.set(20)
        assertEquals(listOf(11, 12, 22), seen)
        unsubscribe()
        // After unsubscribing, sum still recomputes to 23 when read, but the block no longer runs.
        a.set(3)
        assertEquals(23, sum.get())
        assertEquals(listOf(11, 12, 22), seen)

        var runs = 0
        val remove = a.subscribe { runs++ }
        a.set(4)
        // The function returned by subscribe removes that listener, so only the set to 4 counted.
        remove()
        a.set(5)
        assertEquals(1, runs)
    }

    @Test
    fun poolReusesFreedInstancesAndCachesAtMost101() {
        var made = 0
        val pool = Pool { Any().also { made++ } }
        val first = pool.alloc()
        pool.free(first)
        // The freed instance comes back, which leaves the pool empty again.
        assertSame(first, pool.alloc())
        assertEquals(1, made)
        (1..102).map { pool.alloc() }.forEach { pool.free(it) }
        assertEquals(103, made)
        // The 101 cached instances are handed out without building any.
        repeat(101) { pool.alloc() }
        assertEquals(103, made)
        // The cache is empty now, so this allocation builds the 104th.
        pool.alloc()
        assertEquals(104, made)
    }
}
