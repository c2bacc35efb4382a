package androidx.databinding

/** The binding adapters' component (what the data binding compiler generates); the app declares no adapters. */
interface DataBindingComponent
