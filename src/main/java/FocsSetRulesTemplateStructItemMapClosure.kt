import com.fasterxml.jackson.core.type.TypeReference

class FocsSetRulesTemplateStructItemMapClosure : TypeReference<LinkedHashMap<String, Any>>()
