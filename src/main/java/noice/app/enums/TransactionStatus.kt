package noice.app.enums

/** Store-side outcome of a coin purchase, sent to the server with the purchase for validation. */
enum class TransactionStatus {
    PENDING,
    COMPLETED,
    CANCELLED,
    FAILED
}
