/*
 * Keeps one shared instance. It encrypts with a fixed key and IV, and decrypts with a given key
 * and IV or the fixed pair. Each call builds a fresh Cipher, so calls share no cipher state.
 */
package co.galrilor.android.plugin.chat.utils

import android.util.Base64
import co.galrilor.android.plugin.chat.message.KeyIv
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * The chat socket's frames: AES/CBC with PKCS5 padding, as Base64 text. A failure gives null.
 */
class AesCBC private constructor() {

    /**
     * Base64.DEFAULT wraps long output with line breaks and ends it with a newline.
     */
    fun encrypt(text: String): String? = try {
        Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE, keyIv.Key, keyIv.IV).doFinal(text.toByteArray()), Base64.DEFAULT)
    } catch (e: Exception) {
        null
    }

    /**
     * A null key or iv means the default one.
     */
    fun decrypt(text: String?, key: String?, iv: String?): String? = try {
        String(cipher(Cipher.DECRYPT_MODE, key ?: keyIv.Key, iv ?: keyIv.IV).doFinal(Base64.decode(text, Base64.DEFAULT)))
    } catch (e: Exception) {
        null
    }

    private fun cipher(mode: Int, key: String, iv: String): Cipher {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        // The key must come to 16, 24 or 32 bytes and the IV to 16 bytes, or init throws and the
        // calling method returns null.
        cipher.init(mode, SecretKeySpec(key.toByteArray(), "AES"), IvParameterSpec(iv.toByteArray()))
        return cipher
    }

    companion object {
        private val keyIv = KeyIv("ChatSocketAesKey", "ChatSocketAes-IV")
        private val instance = AesCBC()

        fun getInstance(): AesCBC = instance
    }
}
