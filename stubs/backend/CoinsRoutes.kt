// Stand-in for the app's backend: the endpoints of the coins screens (see BackendServer): wallet,
// coin packages, validation of Play purchases, spending coins on content or VIP packages, the
// wallet's history, the user's subscriptions.
package noice.backend

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.SecureRandom
import java.security.spec.ECGenParameterSpec
import java.security.spec.X509EncodedKeySpec
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.Base64
import java.util.Collections
import java.util.UUID
import java.util.WeakHashMap
import javax.crypto.Cipher
import javax.crypto.KeyAgreement
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

object CoinsRoutes : RouteSet {

    /** The server's EC (P-256) key pair and iv that api-config hands out; one per server. */
    class ServerKeys(val keyPair: KeyPair, val iv: ByteArray) {
        val publicKey: String get() = Base64.getEncoder().encodeToString(keyPair.public.encoded)
        val ivText: String get() = Base64.getEncoder().encodeToString(iv)
    }

    private val keys: MutableMap<BackendServer, ServerKeys> = Collections.synchronizedMap(WeakHashMap())

    fun serverKeys(server: BackendServer): ServerKeys = keys.getOrPut(server) {
        val pair = KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1")) }.generateKeyPair()
        ServerKeys(pair, ByteArray(12).also { SecureRandom().nextBytes(it) })
    }

    override fun register(server: BackendServer) {

        server.route("GET", "/asset-api/coin-package") { req ->
            server.authorized(req) { server.ok(server.state.collection("coinPackages")) }
        }

        // A Play purchase sealed by the app: credited once, only when it opens with this server's
        // key, names a known package and reports a completed order.
        server.route("POST", "/accounting-api/v1/transaction/buy") { req ->
            server.authorized(req) { claims ->
                val userId = claims.get("id").asString
                val purchase = open(server, req.body) ?: return@authorized businessError(server, 400, "Payload can't be read", 4002)
                val token = purchase.get("purchaseToken")?.takeIf { !it.isJsonNull }?.asString
                    ?: return@authorized businessError(server, 400, "Invalid purchase token", 4002)
                val sku = purchase.get("sku")?.takeIf { !it.isJsonNull }?.asString
                val coinPackage = server.state.collection("coinPackages").firstOrNull { it.get("sku")?.asString == sku }
                    ?: return@authorized businessError(server, 404, "Package not found", 4004)
                val transactions = server.state.collection("coinTransactions")
                synchronized(transactions) {
                    if (transactions.any { it.get("purchaseToken").asString == token && it.get("status").asString == "COMPLETED" }) {
                        return@authorized businessError(server, 409, "Transaction already processed", 4001)
                    }
                    val status = purchase.get("status")?.asString ?: "FAILED"
                    val wallet = walletOf(server, userId)
                    if (status == "COMPLETED") synchronized(wallet) {
                        setCoins(wallet, wallet.coins("paidCoins") + coinPackage.coins("quantity"), wallet.coins("bonusCoins") + coinPackage.coins("freeQuantity"))
                    }
                    val transaction = JsonObject().apply {
                        addProperty("id", UUID.randomUUID().toString())
                        addProperty("userId", userId)
                        addProperty("purchaseToken", token)
                        addProperty("sku", sku)
                        addProperty("status", status)
                    }
                    transactions.add(transaction)
                    server.ok(JsonObject().apply {
                        add("id", transaction.get("id"))
                        addProperty("status", status)
                        add("wallet", answer(walletOf(server, userId)))
                    })
                }
            }
        }

        // Spends coins on one content or on a VIP package price; the content is then the user's.
        server.route("POST", "/accounting-api/transaction/purchase") { req ->
            server.authorized(req) { claims ->
                val userId = claims.get("id").asString
                val bodyUser = req.body.get("userId")?.takeIf { !it.isJsonNull }?.asString
                if (bodyUser != null && bodyUser != userId) return@authorized server.error(403, "User mismatch")
                val packageId = req.body.get("packageId")?.takeIf { !it.isJsonNull }?.asString
                val entityId = req.body.get("entityId")?.takeIf { !it.isJsonNull }?.asString
                    ?: return@authorized server.error(400, "entityId is required")
                val result = JsonObject()
                val price: Int
                if (packageId != null) {
                    val pkg = server.state.collection("subscriptionPackages").firstOrNull { p ->
                        p.getAsJsonArray("prices")?.any { it.asJsonObject.get("packageId")?.asString == packageId } == true
                    } ?: return@authorized server.error(404, "Package not found")
                    val priceOf = pkg.getAsJsonArray("prices").map { it.asJsonObject }.first { it.get("packageId").asString == packageId }
                    price = priceOf.get("priceCoin").asInt
                    result.add("subscriptionPackage", pkg)
                    result.add("price", priceOf)
                } else {
                    val content = server.state.collection("paidContents").firstOrNull { it.get("id")?.asString == entityId }
                        ?: return@authorized server.error(404, "Content not found")
                    if (owns(server, userId, entityId)) return@authorized server.error(409, "Content already purchased")
                    price = content.get("price")?.asInt ?: 0
                    result.add("content", content)
                }
                val wallet = walletOf(server, userId)
                synchronized(wallet) {
                    val bonus = wallet.coins("bonusCoins")
                    val paid = wallet.coins("paidCoins")
                    if (bonus + paid < price) return@authorized server.error(400, "Insufficient coins")
                    val fromBonus = minOf(bonus, price)
                    setCoins(wallet, paid - (price - fromBonus), bonus - fromBonus)
                }
                val ledgerId = UUID.randomUUID().toString()
                if (packageId != null) {
                    val priceOf = result.remove("price").asJsonObject
                    val now = Instant.now().truncatedTo(ChronoUnit.SECONDS)
                    val subscriptions = server.state.collection("userSubscriptions")
                    synchronized(subscriptions) {
                        subscriptions.filter { it.get("userId").asString == userId && it.get("status").asString == "ACTIVE" }
                            .forEach { it.addProperty("status", "REPLACED") }
                        subscriptions.add(JsonObject().apply {
                            addProperty("id", ledgerId)
                            addProperty("userId", userId)
                            addProperty("packageId", packageId)
                            add("label", priceOf.get("label"))
                            addProperty("status", "ACTIVE")
                            addProperty("startDate", now.toString())
                            addProperty("endDate", now.plus((priceOf.get("expirePeriod")?.asLong ?: 30L), ChronoUnit.DAYS).toString())
                            addProperty("autoRenew", true)
                        })
                    }
                } else {
                    server.state.collection("contentPurchases").add(JsonObject().apply {
                        addProperty("id", ledgerId)
                        addProperty("userId", userId)
                        addProperty("contentId", entityId)
                        addProperty("price", price)
                    })
                    result.add("content", contentFor(server, userId, result.getAsJsonObject("content")))
                }
                result.addProperty("ledgerId", ledgerId)
                result.add("wallet", answer(walletOf(server, userId)))
                server.ok(result)
            }
        }

        // The wallet's history, 20 a page: coin top-ups (+coins), unlocked contents and VIP packages (-coins).
        server.route("GET", "/accounting-api/wallet-transaction") { req ->
            server.authorized(req) { claims ->
                val userId = claims.get("id").asString
                fun entry(id: JsonElement?, title: String?, type: String, amount: Int, status: String?) = JsonObject().apply {
                    add("id", id); addProperty("title", title); addProperty("type", type); addProperty("amount", amount); addProperty("status", status)
                }
                val state = server.state
                val topUps = state.collection("coinTransactions").filter { it.get("userId").asString == userId }.map { t ->
                    val pack = state.collection("coinPackages").firstOrNull { it.get("sku")?.asString == t.get("sku")?.asString }
                    val completed = t.get("status").asString == "COMPLETED"
                    entry(t.get("id"), pack?.get("title")?.asString, "coin_purchase",
                        if (completed && pack != null) pack.coins("quantity") + pack.coins("freeQuantity") else 0, t.get("status").asString)
                }
                val unlocks = state.collection("contentPurchases").filter { it.get("userId").asString == userId }.map { p ->
                    val content = state.collection("paidContents").firstOrNull { it.get("id").asString == p.get("contentId").asString }
                    entry(p.get("id"), content?.get("title")?.asString, "content", -p.coins("price"), "COMPLETED")
                }
                val packages = state.collection("userSubscriptions").filter { it.get("userId").asString == userId }.map { sub ->
                    val price = state.collection("subscriptionPackages").flatMap { it.getAsJsonArray("prices").map { p -> p.asJsonObject } }
                        .firstOrNull { it.get("packageId").asString == sub.get("packageId").asString }
                    entry(sub.get("id"), sub.get("label")?.asString, "subscription", -(price?.coins("priceCoin") ?: 0), sub.get("status").asString)
                }
                val page = (req.query["page"]?.toIntOrNull() ?: 1).coerceAtLeast(1)
                server.ok((topUps + unlocks + packages).drop((page - 1) * 20).take(20))
            }
        }

        server.route("GET", "/subscription-api/subscription-packages") { req ->
            server.authorized(req) { server.ok(server.state.collection("subscriptionPackages")) }
        }

        server.route("GET", "/subscription-api/user-subscription") { req ->
            server.authorized(req) { claims ->
                val userId = claims.get("id").asString
                server.ok(server.state.collection("userSubscriptions").filter { it.get("userId").asString == userId && it.get("status").asString == "ACTIVE" })
            }
        }

        // Ends the caller's active subscription: no renewal and no access from now on.
        server.route("POST", "/subscription-api/user-subscription/unsubscribe") { req ->
            server.authorized(req) { claims ->
                val userId = claims.get("id").asString
                val subscription = server.state.collection("userSubscriptions")
                    .firstOrNull { it.get("userId").asString == userId && it.get("status").asString == "ACTIVE" }
                    ?: return@authorized server.error(404, "No active subscription")
                subscription.addProperty("status", "CANCELLED")
                subscription.addProperty("autoRenew", false)
                subscription.addProperty("endDate", Instant.now().truncatedTo(ChronoUnit.SECONDS).toString())
                server.ok(subscription)
            }
        }
    }

    /** An error whose business code (PaymentBusinessCodes) the app reads from error.body.code. */
    private fun businessError(server: BackendServer, status: Int, message: String, code: Int): BackendResponse =
        server.error(status, message).also { response ->
            (response.body as JsonObject).add("error", JsonObject().apply {
                add("body", JsonObject().apply { addProperty("code", code); addProperty("message", message) })
            })
        }

    /** The caller's wallet, the one LiveRoutes keeps: paidCoins and bonusCoins, balance and availableAmount their sum. */
    fun walletOf(server: BackendServer, userId: String): JsonObject = LiveRoutes.wallet(server, userId)

    private fun setCoins(wallet: JsonObject, paid: Int, bonus: Int) {
        wallet.addProperty("paidCoins", paid)
        wallet.addProperty("bonusCoins", bonus)
        wallet.addProperty("balance", paid + bonus)
        wallet.addProperty("availableAmount", paid + bonus)
    }

    private fun answer(wallet: JsonObject) = wallet.deepCopy().apply { remove("userId") }

    private fun JsonObject.coins(key: String): Int = get(key)?.takeIf { !it.isJsonNull }?.asInt ?: 0

    fun owns(server: BackendServer, userId: String, contentId: String): Boolean =
        server.state.collection("contentPurchases").any { it.get("userId").asString == userId && it.get("contentId").asString == contentId }

    /** A paid content as the user sees it: hasPurchased tells whether it is theirs. */
    fun contentFor(server: BackendServer, userId: String, content: JsonObject): JsonObject = content.deepCopy().apply {
        addProperty("hasPurchased", owns(server, userId, get("id").asString))
    }

    /**
     * Opens a sealed validation request {publicKey, payload}: ECDH of the server's private key with
     * the app's public key, SHA-256 of the secret as AES key, AES-GCM with the server's iv. Null
     * when it does not open.
     */
    private fun open(server: BackendServer, body: JsonObject): JsonObject? = try {
        val serverKeys = serverKeys(server)
        val appKey = KeyFactory.getInstance("EC").generatePublic(X509EncodedKeySpec(Base64.getDecoder().decode(body.get("publicKey").asString)))
        val agreement = KeyAgreement.getInstance("ECDH").apply {
            init(serverKeys.keyPair.private)
            doPhase(appKey, true)
        }
        val secret = SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(agreement.generateSecret()), "AES")
        val cipher = Cipher.getInstance("AES/GCM/NoPadding").apply { init(Cipher.DECRYPT_MODE, secret, GCMParameterSpec(128, serverKeys.iv)) }
        JsonParser.parseString(String(cipher.doFinal(Base64.getDecoder().decode(body.get("payload").asString)), Charsets.UTF_8)).asJsonObject
    } catch (e: Exception) {
        null
    }
}
