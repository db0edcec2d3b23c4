import com.fasterxml.jackson.core.type.TypeReference

class FocsSetApplicationParamClosure2() : TypeReference<LinkedHashMap<String, Any>>()
