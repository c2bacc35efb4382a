package unnamed

// Library classes the code names by their obfuscated names.

// Gson
typealias rbb<T> = com.google.gson.reflect.TypeToken<T>
typealias so9 = com.google.gson.annotations.SerializedName

// AndroidX
typealias pwb = androidx.lifecycle.ViewModel
typealias d8<I> = androidx.activity.result.ActivityResultLauncher<I>
