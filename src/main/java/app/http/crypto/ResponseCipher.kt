package app.http.crypto

import android.util.Base64
import app.http.exception.DecodeException
import java.security.MessageDigest
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The protocol's payload encoding. [encrypt]/[decrypt]: AES/CBC/PKCS5Padding under the SHA-256 of
 * the key text, sent as Base64 of the 16-byte IV followed by the ciphertext. [decode]: Base64 of
 * UTF-8 text. The site (stubs/server Protocol) uses the same.
 */
object ResponseCipher {
    private const val TRANSFORMATION = "AES/CBC/PKCS5Padding"
    private const val IV_SIZE = 16
    private val random = SecureRandom()

    fun encrypt(plain: String, key: String): String {
        val iv = ByteArray(IV_SIZE).also(random::nextBytes)
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), IvParameterSpec(iv))
        return Base64.encodeToString(iv + cipher.doFinal(plain.toByteArray(Charsets.UTF_8)), Base64.NO_WRAP)
    }

    /** Throws [DecodeException] when the data is not Base64 or does not decrypt under the key. */
    fun decrypt(data: String, key: String): String =
        try {
            val all = Base64.decode(data, Base64.DEFAULT)
            val cipher = Cipher.getInstance(TRANSFORMATION)
            cipher.init(Cipher.DECRYPT_MODE, secretKey(key), IvParameterSpec(all, 0, IV_SIZE))
            String(cipher.doFinal(all, IV_SIZE, all.size - IV_SIZE), Charsets.UTF_8)
        } catch (e: Exception) {
            throw DecodeException()
        }

    /** Throws [DecodeException] when the data is not Base64. */
    fun decode(data: String): String =
        try {
            String(Base64.decode(data, Base64.DEFAULT), Charsets.UTF_8)
        } catch (e: IllegalArgumentException) {
            throw DecodeException()
        }

    private fun secretKey(key: String) =
        SecretKeySpec(MessageDigest.getInstance("SHA-256").digest(key.toByteArray(Charsets.UTF_8)), "AES")
}
