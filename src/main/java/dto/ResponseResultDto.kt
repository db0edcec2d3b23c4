package dto

import java.io.Serializable

/**传输数据实体类
 * 包含结果标志、消息和数据
 */
data class ResponseResultDto(
    val result: Boolean, // 结果标志
    val message: String, // 消息
    val data: Any // 返回的数据
) : Serializable
