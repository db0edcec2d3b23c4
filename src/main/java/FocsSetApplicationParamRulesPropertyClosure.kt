import com.fasterxml.jackson.core.type.TypeReference

class FocsSetApplicationParamRulesPropertyClosure() : TypeReference<ArrayList<LinkedHashMap<String, Any>>>()
