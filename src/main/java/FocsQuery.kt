/*
 * Builds the parameterized SELECT that fetches plugin_data for one history_id and logs it at debug
 * level; the caller binds the single placeholder.
 */
import org.slf4j.LoggerFactory

class FocsQuery {

    private val logger = LoggerFactory.getLogger(this.javaClass)

    fun selectPluginData(): String {
        val query = StringBuilder()
        query.append(" SELECT plugin_data ")
        query.append(" FROM awf_plugin_history ")
        query.append(" WHERE history_id = ? ")
        logger.debug(query.toString())
        return query.toString()
    }
}
