package app.codeg.android.core.common

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** 协程调度器的注入点：磁盘与加解密走 [io]。 */
data class DispatcherProvider(
    val io: CoroutineDispatcher = Dispatchers.IO,
)
