/*
 * Encrypts a string with the embedded RSA public key, using PKCS#1 v1.5 padding, and returns the
 * result as Base64 without line breaks.
 */
package gov.privolix.wubenwei.utils

import android.util.Base64

import java.security.KeyFactory
import java.security.interfaces.RSAPublicKey
import java.security.spec.X509EncodedKeySpec

import javax.crypto.Cipher

object Rsa {

    const val RSA_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAtmkpcl1dxNjxrTleZR6dIbUqAYbu/nEL5Zip+MHBfTvPw240hoRIIANgl/oI2QcojsDSDIc9cnfA7solYwkTZhwyMmZZYoupbC2sSnu4cfeMfCYgXcRJHAkwCd59jWS3CpkaQsprInEH/rl1xbxVVvmApb4GY8gX9usBCd3XJlV7ERsMdskwCoPQTED7dCsnm6ITjS+fhvQIQiHaJ7KoGZjflUY+aS8CWzCfz8rCI8cXR7ybIF9fCxXQeRnwZfnjKLfK+ScUaxhVlR+LCdyiclAT2hh8dAPMPHco+wZQXDyqDVk91k2rRHfk55JIOgEnlo9yOJnjkYJ/F+9v+K8AcQIDAQAB"

    /**
     * 使用公钥加密
     * @param str 明文字符串
     *
     * @return 加密后的字符串
     */
    fun encrypt(str: String): String {
        // The key is decoded and parsed again on every call, since nothing is cached.
        val keyBytes: ByteArray = Base64.decode(RSA_KEY, Base64.NO_WRAP)
        val keySpec = X509EncodedKeySpec(keyBytes)
        val keyFactory = KeyFactory.getInstance("RSA")
        val publicKey = keyFactory.generatePublic(keySpec) as RSAPublicKey
        // PKCS#1 padding limits the plaintext to the key's byte length minus 11, and doFinal
        // throws on longer input.
        val cipher : Cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding")
        cipher.init(Cipher.ENCRYPT_MODE, publicKey)
        // Kotlin's toByteArray encodes as UTF-8, and because the padding is random, the same input
        // gives different output each time.
        val output = cipher.doFinal(str.toByteArray())
        return Base64.encodeToString(output, Base64.NO_WRAP)
    }

}
