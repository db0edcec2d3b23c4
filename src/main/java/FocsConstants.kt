/**
 * Fixed names shared by Focs: the payload key for the rule table, the properties file name, the
 * three plugin type strings accepted on the command line and their YAML config files.
 */
object FocsConstants {

    /** ルールのエイリアス */
    const val RULE_ALIAS = "FOCS-Rules"

    /** 設定ファイル名 */
    const val CONFIGURATION_PROPERTY = "configuration.properties"

    /** プラグインタイプ */
    enum class PluginType(val value: String) {
        APPLICATION_FORM("application-form"),
        DUPLICATE("duplicate"),
        ASSESSMENT("assessment");
    }

    /** yamlテンプレート */
    enum class YamlTemplate(val value: String) {
        APPLICATION_FORM_CONFIG("applicationConfig.yml"),
        DUPLICATE_CONFIG("duplicateConfig.yml"),
        ASSESSMENT_CONFIG("assessmentConfig.yml");
    }
}
