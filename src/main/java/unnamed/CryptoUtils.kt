package unnamed

import android.util.Base64
import noice.app.modules.coins.client.BillingClientLifecycle
import java.security.KeyFactory
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.spec.ECGenParameterSpec
import java.security.spec.X509EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.KeyAgreement
import javax.crypto.SecretKey
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Seals purchase validation requests for the server: an EC (P-256) key pair per app run, an ECDH
 * agreement with the server's public key from api-config (X.509, Base64), SHA-256 of the shared
 * secret as the AES key, and AES-GCM with the server's iv (Base64).
 */
object CryptoUtils {

    fun generateKeyPair(): KeyPair? = try {
        KeyPairGenerator.getInstance("EC").run {
            initialize(ECGenParameterSpec("secp256r1"))
            generateKeyPair()
        }
    } catch (e: Exception) {
        e.printStackTrace()
        null
    }

    fun deriveSecretKey(keys: BillingClientLifecycle.CryptoKeys?): SecretKey? {
        val serverKey = keys?.serverPublicKey ?: return null
        return try {
            val publicKey = KeyFactory.getInstance("EC")
                .generatePublic(X509EncodedKeySpec(Base64.decode(serverKey, Base64.NO_WRAP)))
            val agreement = KeyAgreement.getInstance("ECDH")
            agreement.init(keys.localKeyPair.private)
            agreement.doPhase(publicKey, true)
            val hash = MessageDigest.getInstance("SHA-256").digest(agreement.generateSecret())
            SecretKeySpec(hash, "AES")
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun publicKeyOf(keys: BillingClientLifecycle.CryptoKeys): String =
        Base64.encodeToString(keys.localKeyPair.public.encoded, Base64.NO_WRAP)

    /** Returns null when no secret key or iv is held yet. */
    fun encrypt(plainText: String, keys: BillingClientLifecycle.CryptoKeys?): String? {
        val secretKey = keys?.secretKey ?: return null
        val iv = keys.iv ?: return null
        return try {
            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            cipher.init(Cipher.ENCRYPT_MODE, secretKey, GCMParameterSpec(128, Base64.decode(iv, Base64.NO_WRAP)))
            Base64.encodeToString(cipher.doFinal(plainText.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
