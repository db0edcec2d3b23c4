package dto

import java.io.Serializable

/**传输数据实体类
 */
data class PluginDto(
    val pluginId: String = "", // 插件唯一id
    val data: Any // 插件需要的数据
) : Serializable
