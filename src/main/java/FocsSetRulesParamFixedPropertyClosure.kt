import com.fasterxml.jackson.core.type.TypeReference

// setRulesParam 用の型参照
class FocsSetRulesParamFixedPropertyClosure() : TypeReference<LinkedHashMap<String, Any>>()
