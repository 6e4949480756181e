package com.drasadex.wht2

/**
 * A value whose readers can subscribe to its changes; autoSubscribe learns what a block reads
 * through onGetValue.
 */
open class Observable<T>(private var value: T) {
    val subscriptions = LinkedHashSet<() -> Unit>()

    fun get(): T {
        onGetValue?.invoke(this)
        return value
    }

    fun set(v: T) {
        if (v != value) {
            value = v
            subscriptions.toList().forEach { it() }
        }
    }

    fun subscribe(f: () -> Unit): () -> Unit {
        subscriptions.add(f)
        return { subscriptions.remove(f) }
    }

    companion object {
        var onGetValue: ((Observable<*>) -> Unit)? = null
    }
}
