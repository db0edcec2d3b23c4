import com.fasterxml.jackson.core.type.TypeReference

// templateStruct
class FocsGetConfigDataTemplateStructClosure() : TypeReference<LinkedHashMap<String, Any>>()
