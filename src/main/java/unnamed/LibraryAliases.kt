package unnamed

// Library classes the code names by their obfuscated names.

// Retrofit annotations
typealias v44 = retrofit2.http.GET
typealias al7 = retrofit2.http.POST
typealias bl7 = retrofit2.http.PUT
typealias z12 = retrofit2.http.DELETE
typealias td4 = retrofit2.http.HTTP
typealias se4 = retrofit2.http.Header
typealias qg8 = retrofit2.http.QueryMap
typealias vf8 = retrofit2.http.Query
typealias df0 = retrofit2.http.Body
typealias to7 = retrofit2.http.Path
typealias tw6 = retrofit2.http.Multipart
typealias go7 = retrofit2.http.Part
typealias ho7 = retrofit2.http.PartMap

// OkHttp / Retrofit types
typealias uw6 = okhttp3.MultipartBody
typealias z09 = okhttp3.RequestBody
typealias kl6 = okhttp3.MediaType
typealias g49<T> = retrofit2.Response<T>
typealias f49 = okhttp3.Response
typealias x09 = okhttp3.Request
typealias u55 = okhttp3.Interceptor

// Gson
typealias rbb<T> = com.google.gson.reflect.TypeToken<T>
typealias so9 = com.google.gson.annotations.SerializedName

// AndroidX
typealias pwb = androidx.lifecycle.ViewModel
typealias d8<I> = androidx.activity.result.ActivityResultLauncher<I>
