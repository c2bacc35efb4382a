package unnamed

/** Kind of content a request fetches, with the Accept header it asks for. */
enum class RequestCategory(val accept: String) {
    MEDIA_IMAGE("image/webp,image/apng,image/*,*/*;q=0.8"),
}
