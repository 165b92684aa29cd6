package app.codeg.android.core.datastore

import kotlinx.serialization.Serializable

/** 某个 agent 上次选的模式与各配置项的值（配置 id → 值 id）。 */
@Serializable
data class SelectorPrefs(
    val modeId: String? = null,
    val configValues: Map<String, String>? = null,
)
