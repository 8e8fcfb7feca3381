package extras

typealias Extras = androidx.lifecycle.viewmodel.CreationExtras
