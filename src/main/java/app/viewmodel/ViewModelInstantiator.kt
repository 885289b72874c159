package app.viewmodel

import androidx.lifecycle.ViewModel

import java.lang.reflect.Modifier

/**
 * Helper to instantiate a [ViewModel] by reflection.
 */
object ViewModelInstantiator {

    /**
     * Instantiates [ViewModel] with its default constructor.
     * @throws RuntimeException when there is no public default constructor or the instance cannot be created.
     */
    fun <T : ViewModel> instantiate(modelClass: Class<T>): T {
        // Every failure path ends in a RuntimeException naming the class, so callers only ever see
        // that one exception type.
        return try {
            // If the constructor exists but is not public, takeIf yields null and the final throw
            // is reached.
            modelClass.getDeclaredConstructor().takeIf { Modifier.isPublic(it.modifiers) }?.run {
                try {
                    newInstance()
                } catch (e: InstantiationException) {
                    throw RuntimeException("Cannot create an instance of $modelClass", e)
                } catch (e: IllegalAccessException) {
                    throw RuntimeException("Cannot create an instance of $modelClass", e)
                }
            }
        } catch (e: NoSuchMethodException) {
            throw RuntimeException("Cannot create an instance of $modelClass", e)
        } ?: throw RuntimeException("Cannot create an instance of $modelClass")
    }
}
