package providers

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import viewmodels.ModelProviderCore

/** ViewModelProvider(store, factory, extras); [core] looks models up by class and key. */
class ModelProvider(store: ViewModelStore, factory: ViewModelProvider.Factory, extras: CreationExtras) {
    val core = ModelProviderCore(ViewModelProvider(store, factory, extras))
}
