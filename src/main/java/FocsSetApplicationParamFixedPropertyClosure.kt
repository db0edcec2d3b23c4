import com.fasterxml.jackson.core.type.TypeReference

class FocsSetApplicationParamFixedPropertyClosure() : TypeReference<LinkedHashMap<String, Any>>()
