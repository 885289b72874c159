package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass

/**
 * Factory that creates a [ViewModel] through its public no-argument constructor.
 */
internal object ViewModelFactory : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: KClass<T>, extras: CreationExtras): T {
        // The extras are ignored, so every ViewModel is built the same way, whatever creation
        // arguments are passed.
        return ViewModelInstantiator.instantiate(modelClass.java)
    }
}
