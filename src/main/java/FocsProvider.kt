/*
 * Maps JDBC results and reformats date-time text for Focs. getMapResultSet walks every row and
 * column, storing each value under its column name, so a multi-row result collapses into one map
 * where later rows overwrite earlier ones. reformedDateTime reads text as a UTC local date-time
 * and returns its calendar date in a given zone, or the input unchanged when anything fails.
 */
import java.sql.ResultSet
import java.sql.ResultSetMetaData
import java.text.SimpleDateFormat
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter

/**
 * 結果セットのマッピングと日付変換
 * カラム名をキーとしてLinkedHashMapで取得
 */
class FocsProvider {

    fun getMapResultSet(resultSet: ResultSet): LinkedHashMap<String, String> {
        // 行情報取得
        val resultSetMetaData: ResultSetMetaData = resultSet.metaData

        val resultMap = linkedMapOf<String, String>()
        //カーソルが存在するまで
        while (resultSet.next()) {
            // カラム数分回す
            for (i in 1..resultSetMetaData.columnCount) {
                // カラム名を取得(key)
                val key: String = resultSetMetaData.getColumnName(i)
                // SQL NULL becomes an empty string, so the map never holds null.
                val value: String = resultSet.getString(key) ?: ""
                resultMap[key] = value
            }
        }
        return resultMap
    }

    /**
     * 日付フォーマット設定
     *
     * @params: value 日付時刻
     *          timezone タイムゾーン
     * @return: yyyy-MM-dd
     *
     * 入力がdatetimeでない場合、入力内容をそのまま返す
     */
    fun reformedDateTime(value: String, timezone: String): String {
        // 本処理はDateFormatかどうかの判定で使用
        val dateFormatParser = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
        // Strict parsing: out-of-range fields such as month 13 throw instead of rolling over.
        dateFormatParser.isLenient = false

        // value がDateFormat(datetime)かどうか。
        // DateFormat に一致しない場合、入力そのものを返すため、時間表示の書き換え(タイムゾーン、text表示)を行わない

        // value がdatetime型かどうかの判定
        try {
            // valueが日付時刻でない場合、ParseExceptionがスローされる
            dateFormatParser.parse(value)

            // LocalDateTime(ISO_DATE_TIME)
            val ldtUtc =
                LocalDateTime.parse(value, DateTimeFormatter.ISO_DATE_TIME)
            // Example: 20:00 UTC shown in a zone nine hours ahead falls on the next day's date. An
            // invalid or missing timezone makes ZoneId.of throw, and the catch returns the input
            // unchanged.
            val ldtZoned = ldtUtc.atZone(ZoneId.of("UTC"))
            return ldtZoned.withZoneSameInstant(
                ZoneId.of(
                    timezone
                )
            ).toLocalDateTime().format(DateTimeFormatter.ofPattern("yyyy-MM-dd"))
        } catch (e: Exception) {
            return value
        }
    }
}
