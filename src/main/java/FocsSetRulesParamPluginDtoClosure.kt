import com.fasterxml.jackson.core.type.TypeReference

// pluginDto 用の型参照
class FocsSetRulesParamPluginDtoClosure() : TypeReference<ArrayList<ArrayList<String>>>()
