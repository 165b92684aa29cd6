package app.codeg.android.core.security

/** 按键保存机密字符串（每个服务器方案的令牌）。 */
interface SecretStore {
    fun get(key: String): String?

    fun put(key: String, value: String)

    fun remove(key: String)
}
