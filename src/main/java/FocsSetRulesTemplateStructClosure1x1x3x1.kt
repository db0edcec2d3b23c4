import com.fasterxml.jackson.core.type.TypeReference

class FocsSetRulesTemplateStructClosure1x1x3x1 : TypeReference<LinkedHashMap<String, Any>>()
