package activity

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

/** A view model store owner with default factory and extras (an activity). */
typealias BaseActivity = HasDefaultViewModelProviderFactory

fun BaseActivity.defaultExtras(): CreationExtras = defaultViewModelCreationExtras

fun BaseActivity.modelStore(): ViewModelStore = (this as ViewModelStoreOwner).viewModelStore

val BaseActivity.factoryLazy: Lazy<ViewModelProvider.Factory> get() = lazyOf(defaultViewModelProviderFactory)
