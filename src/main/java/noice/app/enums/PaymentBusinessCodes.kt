package noice.app.enums

/**
 * Business error codes the transaction validation answers with. Any of them settles a stored
 * purchase except TRANSACTION_PENDING, which keeps it for a later retry.
 */
enum class PaymentBusinessCodes(val code: Int) {
    TRANSACTION_ALREADY_PROCESSED(4001),
    INVALID_PURCHASE_TOKEN(4002),
    ACCOUNT_MISMATCH(4003),
    PACKAGE_NOT_FOUND(4004),
    TRANSACTION_PENDING(4005),
    TRANSACTION_CANCELLED(4006)
}
