import com.fasterxml.jackson.core.type.TypeReference

class FocsSetApplicationParamClosure() : TypeReference<ArrayList<LinkedHashMap<String, Any>>>()
