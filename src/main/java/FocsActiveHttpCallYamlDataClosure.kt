import com.fasterxml.jackson.core.type.TypeReference

// httpコール yaml構造
class FocsActiveHttpCallYamlDataClosure() : TypeReference<LinkedHashMap<String, Any>>()
