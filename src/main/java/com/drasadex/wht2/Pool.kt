/*
 * Reuses instances last-in first-out and creates new ones through fCreate when the cache is empty.
 * free keeps at most 101 cached instances.
 */
package com.drasadex.wht2

import java.util.LinkedList

class Pool<T>(private val fCreate: () -> T) {
    private val caches = LinkedList<T>()
    fun alloc(): T = if (!caches.isEmpty()) caches.pop() else fCreate()
    fun free(instance: T) {
        if (caches.size <= 100) {
            caches.push(instance)
        }
    }
}
