package app.viewmodel

/**
 * Utility class for storing ViewModel closeables, whether they are tagged with a specific key
 * or not.
 */
class CloseableRegistry {
    @Volatile
    private var closed = false
    private val lock = SynchronizedObject()
    /**
     * Linked collections keep insertion order, so clear2 closes entries in the order they were
     * registered.
     */
    private val keyedCloseables: MutableMap<String, AutoCloseable> = LinkedHashMap()
    private val closeables: MutableSet<AutoCloseable> = LinkedHashSet()

    private fun closeResource(closeable: AutoCloseable?) {
        if (closeable != null) {
            try {
                Closeables.close(closeable)
            } catch (e: Exception) {
                // Checked failures from close are rethrown unchecked; in clear2 one failing
                // closeable stops the rest from closing.
                throw RuntimeException(e)
            }
        }
    }

    /**
     * Adds a closeable to the set, or closes it right away if the registry is already cleared.
     */
    fun addCloseable(closeable: AutoCloseable) {
        if (closed) {
            closeResource(closeable)
            return
        }
        synchronized(lock) { closeables.add(closeable) }
    }

    /**
     * Adds a keyed closeable, closing the one it replaces, or closes it right away if the
     * registry is already cleared.
     */
    fun addKeyedCloseable(key: String, closeable: AutoCloseable) {
        if (closed) {
            closeResource(closeable)
            return
        }
        val oldCloseable: AutoCloseable?
        synchronized(lock) { oldCloseable = keyedCloseables.put(key, closeable) }
        // The replaced closeable is closed after the lock is released, so its close() never runs
        // while holding lock.
        closeResource(oldCloseable)
    }

    /**
     * Closes all registered closeables. Subsequent calls to
     * [addCloseable] or [addKeyedCloseable]
     * will _immediately_ close the added `closeable`s.
     */
    fun clear2() {
        if (closed) {
            return
        }
        // Set before taking the lock, so adds arriving from now on close their argument instead of
        // registering it.
        closed = true
        synchronized(lock) {
            for (auto_close in keyedCloseables.values) {
                closeResource(auto_close)
            }
            for (closeable in closeables) {
                closeResource(closeable)
            }
            // Keyed entries stay in the map after being closed, so getCloseable can still return
            // them.
            closeables.clear()
        }
    }

    /**
     * Returns a closeable previously associated with the given key (or `null` if no such closeable
     * exists).
     */
    fun getCloseable(key: String): AutoCloseable? {
        synchronized(lock) { return keyedCloseables[key] }
    }
}
