package app.codeg.android.core.network

import dagger.Lazy
import io.ktor.client.HttpClient
import javax.inject.Inject
import javax.inject.Singleton

/** 在共用的 [HttpClient] 上为一个服务器地址与令牌创建 [CodegClient]。 */
@Singleton
class CodegClientFactory @Inject constructor(
    private val http: Lazy<HttpClient>,
) {
    fun create(baseUrl: String, token: String): CodegClient = CodegClient(http.get(), baseUrl, token)
}
