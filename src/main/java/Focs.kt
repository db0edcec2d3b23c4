/*
 * Runs one firewall plugin job from the command line: it loads and decrypts connection settings,
 * reads a stored plugin payload by history id, turns it into a request body shaped by a YAML
 * template and posts it over HTTP. Control goes run, then getPluginData, then activeHttpCall,
 * which reads the YAML, lets getConfigData pick one of three template builders by plugin type and
 * hands the result to RestTemplateHttpUtil. The application-form builder itself calls
 * activeHttpCall twice, for the assessment and duplicate plugins, and embeds their parsed
 * responses in every rule. All steps share one Jackson mapper and the props loaded at start, so
 * readPropertyFile must run before anything else.
 */
import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule
import com.fasterxml.jackson.module.kotlin.KotlinModule

import dto.PluginDto

import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.sql.Connection
import java.sql.DriverManager
import java.util.Properties

import org.jasypt.encryption.pbe.StandardPBEStringEncryptor
import org.slf4j.LoggerFactory

// FOCSエントリーポイント
fun main(args: Array<String>) {
    // run expects at least two arguments: the plugin type and the history id.
    val focsFireWall = Focs()
    focsFireWall.run(args)
}

class Focs {
    private val logger = LoggerFactory.getLogger(this.javaClass)
    /**
     * With ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, an empty string found where an object is expected
     * is read as null instead of failing the read.
     */
    private val mapper = ObjectMapper().registerModules(KotlinModule(), JavaTimeModule())
        .configure(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true)
    /**
     * Set only by readPropertyFile; any method that reads props before that call throws
     * UninitializedPropertyAccessException. After standardPBEStringEncryptor runs, the username
     * and password entries hold plain text.
     */
    private lateinit var props: Properties
    /**
     * Shared by getPluginData for row mapping and by reformatDRTableData for date conversion.
     */
    private val focsProvider = FocsProvider()

    fun run(args: Array<String>) {
        logger.info("FOCS Firewall Plugin Module Start")

        // args[0] must equal one of the PluginType values to select a template; with fewer than
        // two arguments these lines throw ArrayIndexOutOfBoundsException.
        val targetPlugin = args[0]
        val historyId = args[1]

        // Order matters: the decrypt step, the database connection and the date conversion all
        // read props loaded here.
        readPropertyFile()
        standardPBEStringEncryptor()

        // getPluginData returns an empty map when there is no connection or no matching row, so
        // result is null and the error branch runs.
        val result = getPluginData(historyId)["plugin_data"]

        if( !result.isNullOrEmpty() ) {
            // The stored JSON payload becomes a PluginDto; a parse failure propagates out of run.
            val pluginDto = mapper.readValue(result, PluginDto::class.java)
            // The parsed response is discarded here; the POST itself is the work.
            activeHttpCall(targetPlugin, pluginDto)
        } else {
            logger.error( "FOCS Firewall Plugin Data Not Found" )
        }

        logger.info("FOCS Firewall Plugin Module End")
    }

    private fun readYamlFile(targetPlugin: String): Any? {
        // A separate YAML-reading mapper; the class-level mapper handles JSON.
        val mapper = ObjectMapper(YAMLFactory())
        var yamlData: Any? = null
        try {
            logger.debug("Read plugin configuration yaml file related " + targetPlugin)
            // File paths are relative to the working directory; a plugin type matching no branch
            // leaves yamlData null.
            when (targetPlugin) {
                FocsConstants.PluginType.APPLICATION_FORM.value -> yamlData =
                    mapper.readValue(File(FocsConstants.YamlTemplate.APPLICATION_FORM_CONFIG.value), LinkedHashMap::class.java)

                FocsConstants.PluginType.DUPLICATE.value -> yamlData =
                    mapper.readValue(File(FocsConstants.YamlTemplate.DUPLICATE_CONFIG.value), LinkedHashMap::class.java)

                FocsConstants.PluginType.ASSESSMENT.value -> yamlData =
                    mapper.readValue(File(FocsConstants.YamlTemplate.ASSESSMENT_CONFIG.value), LinkedHashMap::class.java)
            }
        } catch (e: Exception) {
            logger.error("Plugin configuration yaml file not found")
            e.printStackTrace()
        }
        return yamlData
    }

    private fun getConfigData(targetPlugin: String, yamlData: LinkedHashMap<String, Any>, pluginDto: PluginDto): LinkedHashMap<String, Any> {
        // Either section may be absent from the YAML, giving null.
        val templateStruct: LinkedHashMap<String, Any>? = mapper.convertValue(yamlData["template"], FocsGetConfigDataTemplateStructClosure())
        val fixedProperty: LinkedHashMap<String, Any>? = mapper.convertValue(yamlData["fixedProperty"], FocsGetConfigDataFixedPropertyClosure())

        // With no template section or an unmatched plugin type, yamlData goes back unchanged, so
        // the YAML's own template value is what gets posted.
        if (templateStruct != null) {
            when (targetPlugin) {
                FocsConstants.PluginType.APPLICATION_FORM.value -> {
                    // Each builder receives pluginData.data in its own shape: a field-to-value map
                    // for the application form, or a header-first list of string rows for the
                    // other two.
                    yamlData["template"] = applicationFormTemplate(mapper.convertValue(pluginDto.data, FocsGetConfigDataApplicationFormDataClosure()), templateStruct, fixedProperty)
                }
                FocsConstants.PluginType.DUPLICATE.value -> {
                    yamlData["template"] = duplicateTemplate(mapper.convertValue(pluginDto.data, FocsGetConfigDataDuplicateDataClosure()), templateStruct)
                }
                FocsConstants.PluginType.ASSESSMENT.value ->  {
                    yamlData["template"] = assessmentTemplate(mapper.convertValue(pluginDto.data, FocsGetConfigDataAssessmentDataClosure()), templateStruct)
                }
            }
        }
        // The same map is mutated in place: template now holds a JSON string, while domain and
        // path are read later by RestTemplateHttpUtil.
        return yamlData
    }

    private fun readPropertyFile() {
        logger.debug("Read Configuration file")
        props = Properties()
        val configuration = File(FocsConstants.CONFIGURATION_PROPERTY)
        if (!configuration.canRead()) {
            logger.error("Can't open configuration file")
        }
        val config_fis = FileInputStream(configuration)
        val config_bis = BufferedInputStream(config_fis)
        // Keys read later: algorithm, key, username, password, dbType, host, port, database and
        // timezone.
        props.load(config_bis)
        config_bis.close()
        config_fis.close()
    }

    private fun standardPBEStringEncryptor() {
        val encryptor = StandardPBEStringEncryptor().apply {
            this.setAlgorithm(props.getProperty("algorithm"))
            this.setPassword(props.getProperty("key"))
        }

        // Overwrites the encrypted values with plain text in place, so this must run exactly once
        // per load; a second run would try to decrypt plain text.
        props.setProperty("username", encryptor.decrypt(props.getProperty("username")))
        props.setProperty("password", encryptor.decrypt(props.getProperty("password")))
    }

    private fun connection(): Connection? {
        var conn: Connection? = null
        var url: String? = null
        try {
            // Only dbType "postgresql" builds a connection; any other or missing value, or a
            // connection failure, returns null.
            when(props.getProperty("dbType")) {
                "postgresql" -> {
                    url = "jdbc:postgresql://${props.getProperty("host")}:${props.getProperty("port")}/${props.getProperty("database")}"
                    conn = DriverManager.getConnection(url, props.getProperty("username"), props.getProperty("password") )
                    // Auto-commit is switched off; the only statement run on this connection is a
                    // SELECT.
                    conn.autoCommit = false
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return conn
    }

    private fun getPluginData(historyId: String): LinkedHashMap<String, String> {
        val conn = connection()
        var pluginData = LinkedHashMap<String, String>()
        if (conn != null) {
            val sql = FocsQuery().selectPluginData()
            val getPluginDataQuery = conn.prepareStatement(sql)
            // The history id is bound to the single placeholder as a string.
            getPluginDataQuery.setString(1,historyId)
            val rs = getPluginDataQuery.executeQuery()
            // getMapResultSet folds all returned rows into one map, so when several rows match,
            // the last row's plugin_data wins.
            pluginData = focsProvider.getMapResultSet(rs)

            getPluginDataQuery.close()
            conn.close()
        }
        return pluginData
    }

    private fun applicationFormTemplate(pluginData: LinkedHashMap<String, Any>, templateStruct: LinkedHashMap<String, Any>, fixedProperty: LinkedHashMap<String, Any>?): String {
        val applicationDataMap = LinkedHashMap<String, Any>()
        var tableData: String? = null
        // templateStruct is expected to hold rulesTemplate and applicationTemplate sections, and
        // fixedProperty the same two keys with string maps.
        val applicationTemplates: LinkedHashMap<String, LinkedHashMap<String, Any>> = mapper.convertValue(templateStruct, FocsApplicationFormTemplateTemplatesClosure())
        val applicationFixedProperties: LinkedHashMap<String, LinkedHashMap<String, String>> = mapper.convertValue(fixedProperty, FocsApplicationFormTemplateFixedPropertiesClosure())

        // The FOCS-Rules entry carries the rule table as JSON text; every other field is copied
        // unchanged. With no such entry tableData stays null and the rule list ends up empty.
        pluginData.forEach {
            when(it.key) {
                FocsConstants.RULE_ALIAS -> {
                    tableData = it.value.toString()
                }
                else -> {
                    applicationDataMap[it.key] = it.value
                }
            }
        }

        val rulesTemplatesStruct: LinkedHashMap<String, Any>? = applicationTemplates["rulesTemplate"]
        // Rules are built first because the application parameters embed the finished rule list.
        val rulesParam = setRulesParam(tableData, applicationFixedProperties["rulesTemplate"])
        val rulesProperty = setRulesTemplateStruct(rulesTemplatesStruct, rulesParam)

        val applicationTemplatesStruct: LinkedHashMap<String, Any>? = applicationTemplates["applicationTemplate"]
        // setApplicationParam stores the rule list under FOCS-Rules, replacing the raw table text
        // held in applicationDataMap.
        val applicationParam = setApplicationParam(applicationDataMap, rulesProperty, applicationFixedProperties["applicationTemplate"])

        return setApplicationTemplateStruct(applicationTemplatesStruct, applicationParam)
    }

    private fun setRulesParam(tableData: String?, fixedProperty: LinkedHashMap<String, String>?): LinkedHashMap<String, Any> {
        val rulesParam = LinkedHashMap<String, Any>()
        val rulesDataMap = LinkedHashMap<String, Any?>()

        // The table is a list of string rows with the header first; blank input becomes an empty
        // array so the two lookups below still run.
        val pluginData: ArrayList<ArrayList<String>> = mapper.readValue(
            if (tableData.isNullOrBlank()) "[]" else tableData,
            FocsSetRulesParamPluginDtoClosure()
        )
        val applicationFormTableData: PluginDto = PluginDto(data = pluginData)

        // Each line is a full HTTP round trip through activeHttpCall with its own YAML, assessment
        // first; a failed call stores null.
        rulesDataMap["complianceResults"] = activeHttpCall(FocsConstants.PluginType.ASSESSMENT.value, applicationFormTableData)
        rulesDataMap["duplicationResult"] = activeHttpCall(FocsConstants.PluginType.DUPLICATE.value, applicationFormTableData)

        rulesParam["changeDataMap"] = rulesDataMap
        rulesParam["fixedProperty"] = mapper.convertValue(fixedProperty, FocsSetRulesParamFixedPropertyClosure())
        if (!tableData.isNullOrBlank()) {
            // The same text is parsed again and reshaped into row maps; the key is left out when
            // blank, so setRulesTemplateStruct gets null and returns an empty list.
            rulesParam["tableData"] = mapper.readValue(tableData, FocsSetRulesParamTableDataClosure()).let { reformatDRTableData(it) }
        }

        return rulesParam
    }

    private fun setRulesTemplateStruct(rulesTemplateStruct: LinkedHashMap<String, Any>?, rulesParam: LinkedHashMap<String, Any>): ArrayList<LinkedHashMap<String, Any>> {
        val rulesProperty: ArrayList<LinkedHashMap<String, Any>> = ArrayList()
        val changeDataMap: LinkedHashMap<String, Any> = mapper.convertValue(rulesParam["changeDataMap"], FocsSetRulesTemplateStructChangeDataMapClosure())
        val tableData: ArrayList<LinkedHashMap<String, Any>>? = mapper.convertValue(rulesParam["tableData"], FocsSetRulesTemplateStructTableDataClosure())
        val fixedProperty: LinkedHashMap<String, Any> = mapper.convertValue(rulesParam["fixedProperty"], FocsSetRulesTemplateStructFixedPropertyClosure())
        // Numbers rows through template entries named key, starting at 1 and continuing across
        // rows.
        var index = 1
        if( !tableData.isNullOrEmpty() ) {
            tableData.forEach { dataMap ->
                val totalMap = LinkedHashMap<String, Any>()
                rulesTemplateStruct?.forEach {
                    // Precedence per template entry: a row column named by the entry's value, then
                    // changeDataMap by the entry's key, then the key counter, then fixed literals.
                    // Example: entry srcIp to Source with row Source = A gives srcIp = [{address:
                    // A}].
                    if (dataMap[it.value] != null) {
                        when (it.key) {
                            "srcIp", "destIp" -> {
                                val innerMap = LinkedHashMap<String, Any>()
                                innerMap["address"] = mapper.convertValue(dataMap[it.value], Any::class.java)
                                totalMap[it.key] = arrayOf(innerMap)
                            }
                            "service" -> {
                                val innerMap = LinkedHashMap<String, Any>()
                                innerMap["formattedValue"] = mapper.convertValue(dataMap[it.value], Any::class.java)
                                totalMap[it.key] = arrayOf(innerMap)
                            }
                            else -> {
                                totalMap[it.key] = mapper.convertValue(dataMap[it.value], Any::class.java)
                            }
                        }
                    } else if (changeDataMap[it.key] != null) {
                        totalMap[it.key] = mapper.convertValue(changeDataMap[it.key], FocsSetRulesTemplateStructChangeDataClosure())
                    } else if (it.key == "key") {
                        // Post-increment: the first row numbered gets 1.
                        totalMap[it.key] = index++
                    } else {
                        // A list-valued entry holds maps; each inner value is kept only when
                        // fixedProperty has the same key with an equal value, otherwise it is
                        // blanked to an empty string.
                        if (it.value is ArrayList<*>) {
                            val innerList = mutableListOf<Any>()
                            mapper.convertValue(it.value, FocsSetRulesTemplateStructInnerListClosure())
                                .forEach { item ->
                                    val innerMap = LinkedHashMap<String, Any>()
                                    val map = mapper.convertValue(item, FocsSetRulesTemplateStructItemMapClosure())
                                    map.forEach {
                                        if (fixedProperty[it.key] == it.value)
                                            innerMap[it.key] = it.value
                                        else
                                            innerMap[it.key] = ""
                                    }
                                    innerList.add(innerMap)
                                }
                            totalMap[it.key] = innerList
                        } else {
                            // Compared with ==, so types must match: a YAML number 80 does not
                            // equal the string "80".
                            if (fixedProperty[it.key] == it.value) {
                                totalMap[it.key] = it.value
                            } else {
                                totalMap[it.key] = ""
                            }
                        }
                    }
                }
                rulesProperty.add(totalMap)
            }
        }
        return rulesProperty
    }

    private fun setApplicationParam(applicationDataMap: LinkedHashMap<String, Any>, rulesProperty: ArrayList<LinkedHashMap<String, Any>>, fixedProperty: LinkedHashMap<String, String>?): LinkedHashMap<String, Any> {
        val applicationParam = LinkedHashMap<String, Any>()

        // convertValue copies the rule list into plain lists and maps before it is stored.
        applicationDataMap[FocsConstants.RULE_ALIAS] = mapper.convertValue(rulesProperty, FocsSetApplicationParamRulesPropertyClosure())
        applicationParam["changeDataMap"] = applicationDataMap
        applicationParam["fixedProperty"] = mapper.convertValue(fixedProperty, FocsSetApplicationParamFixedPropertyClosure())
        return applicationParam
    }

    private fun setApplicationTemplateStruct(templateStruct: LinkedHashMap<String, Any>?, applicationParam: LinkedHashMap<String, Any>): String {
        val changeDataMap: LinkedHashMap<String, Any> = mapper.convertValue(applicationParam["changeDataMap"], FocsSetApplicationTemplateStructChangeDataMapClosure())
        val fixedProperty: LinkedHashMap<String, Any> = mapper.convertValue(applicationParam["fixedProperty"], FocsSetApplicationTemplateStructFixedPropertyClosure())
        val totalMap = LinkedHashMap<String, Any>()

        // Template values come in three shapes: list of maps, map, or scalar. Each value either
        // names a changeDataMap key and is replaced by its data, or stays as a literal only when
        // fixedProperty holds the same text. Example: title to subject with subject = X gives
        // title = X.
        templateStruct?.forEach {
            when {
                (it.value is ArrayList<*>) -> {
                     val struct = mutableListOf<LinkedHashMap<String, Any>>()
                    (it.value as ArrayList<*>).forEach {
                        val innerMap = LinkedHashMap<String, Any>()
                        val dataMap = mapper.convertValue(it, FocsSetApplicationTemplateStructDataMapClosure())
                        dataMap.forEach {
                            if (changeDataMap[it.value] != null) {
                                innerMap[it.key] = mapper.convertValue(changeDataMap[it.value], Any::class.java)
                            } else if (fixedProperty[it.key] == it.value.toString()) {
                                innerMap[it.key] = it.value
                            } else {
                                innerMap[it.key] = ""
                            }
                        }
                        struct.add(innerMap)
                    }
                    totalMap[it.key] = struct
                }
                (it.value is LinkedHashMap<*, *>) -> {
                    val innerMap = LinkedHashMap<String, Any>()
                    val mapVal = mapper.convertValue(it.value, FocsSetApplicationTemplateStructMapValClosure())
                    mapVal.forEach {
                        if (changeDataMap[it.value] != null) {
                            innerMap[it.key] = mapper.convertValue(changeDataMap[it.value], Any::class.java)
                        } else if (fixedProperty[it.key] == it.value.toString()) {
                            innerMap[it.key] = it.value
                        } else {
                            innerMap[it.key] = ""
                        }
                    }
                    totalMap[it.key] = innerMap
                }
                else -> {
                    if (changeDataMap[it.value] != null) {
                        totalMap[it.key] = mapper.convertValue(changeDataMap[it.value], Any::class.java)
                    } else if (fixedProperty[it.key] == it.value.toString()) {
                        totalMap[it.key] = it.value
                    } else {
                        totalMap[it.key] = ""
                    }
                }
            }
        }
        // Returned as JSON text, which getConfigData stores as the request template.
        return mapper.writeValueAsString(totalMap)
    }

    /**
     * The duplicate and assessment builders are identical: table rows become row maps, then fields
     * are mapped through the template.
     */
    private fun duplicateTemplate(DRTableData: ArrayList<ArrayList<String>>, templateStruct: LinkedHashMap<String, Any>): String {
        val reformedData = reformatDRTableData(DRTableData)
        return setTemplateStruct(reformedData, templateStruct)
    }

    private fun assessmentTemplate(DRTableData: ArrayList<ArrayList<String>>, templateStruct: LinkedHashMap<String, Any>): String {
        val reformedData = reformatDRTableData(DRTableData)
        return setTemplateStruct(reformedData, templateStruct)
    }

    private fun setTemplateStruct(reformedData: ArrayList<LinkedHashMap<String, Any>>?, templateStruct: LinkedHashMap<String, Any>?): String {
        val returnList: ArrayList<LinkedHashMap<String, Any>> = ArrayList()
        // Each template entry whose value equals a column name copies that cell under the template
        // key, with sources, destinations and services wrapped in one-element arrays. Example: row
        // {Src: A} and template {sources: Src} give {sources: [A]}; columns the template never
        // names are dropped.
        reformedData?.forEach { data ->
            val map = LinkedHashMap<String, Any>()
            data.forEach { property ->
                templateStruct?.forEach { templateEntry ->
                    if( property.key == templateEntry.value) {
                        when (templateEntry.key) {
                            "sources", "destinations", "services" -> {
                                map[templateEntry.key] = arrayOf(property.value)
                            }
                            else -> {
                                map[templateEntry.key] = property.value
                            }
                        }
                    }
                }
            }
            // A row is added even when no column matched, producing an empty object.
            returnList.add(map)
        }
        // The surrounding JSON array brackets are stripped from the output
        return mapper.writeValueAsString(returnList).removeSurrounding("[", "]")
    }

    /**
     * Turns a header-first table into one map per data row. Example: [[name, port], [a, 80]] gives
     * [{name: a, port: 80}].
     */
    private fun reformatDRTableData(DRTableData: ArrayList<ArrayList<String>> ?): ArrayList<LinkedHashMap<String, Any>> {
        val returnList: ArrayList<LinkedHashMap<String, Any>> = ArrayList()
        val returnKey: LinkedHashSet<String> = LinkedHashSet()

        // Null, empty or header-only input gives an empty list.
        if( DRTableData != null && DRTableData.isNotEmpty() ) {
            DRTableData.forEachIndexed { index, it ->
                if (index == 0) {
                    it.forEach { key ->
                        returnKey.add(key)
                    }
                } else {
                    val map = LinkedHashMap<String, Any>()
                    if (returnKey.isNotEmpty()) {
                        // Key i pairs with cell i: a short row simply lacks its trailing keys, and
                        // cells beyond the header are ignored.
                        returnKey.forEachIndexed { keyIndex, key ->
                            it.forEachIndexed { valueIndex, value ->
                                if (keyIndex == valueIndex) {
                                    // Only these two named columns are converted to yyyy-MM-dd in
                                    // the configured timezone; all other cells stay as text.
                                    if (key == "시작일" || key == "만료일")
                                        map[key] = focsProvider.reformedDateTime(value, props.getProperty("timezone"))
                                    else
                                        map[key] = value
                                }
                            }
                        }
                    }
                    returnList.add(map)
                }
            }
        }
        return returnList
    }

    private fun activeHttpCall(targetPlugin: String, pluginDto: PluginDto): LinkedHashMap<String, Any>? {
        // A new client per call, so each call builds its own RestTemplate.
        val restTemplateHttpUtil = RestTemplateHttpUtil()
        // The YAML file is read again on every call; the result is null for an unknown plugin or a
        // failed read.
        val yamlData: LinkedHashMap<String, Any>? = mapper.convertValue(readYamlFile(targetPlugin), FocsActiveHttpCallYamlDataClosure())
        var responseResult: LinkedHashMap<String, Any>? = null

        if (yamlData != null) {
            getConfigData(targetPlugin, yamlData, pluginDto).also {
                restTemplateHttpUtil.restTemplateHttpCall(it).also {
                    // A null response from a failed POST leaves the result null; otherwise the
                    // body is parsed as a JSON object map.
                    if (it != null) responseResult = mapper.readValue(it.body, FocsActiveHttpCallResponseResultClosure())
                }
            }
        }

        return responseResult
    }

}
