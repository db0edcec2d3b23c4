import com.fasterxml.jackson.core.type.TypeReference

class FocsSetRulesTemplateStructClosure1x1x2 : TypeReference<ArrayList<LinkedHashMap<String, Any>>>()
