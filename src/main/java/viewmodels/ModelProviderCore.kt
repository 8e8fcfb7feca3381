package viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import kotlin.reflect.KClass

class ModelProviderCore(private val provider: ViewModelProvider) {
    fun <T : ViewModel> get(modelClass: KClass<T>, key: String): T = provider[key, modelClass.java]
}
