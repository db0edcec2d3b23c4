import com.fasterxml.jackson.core.type.TypeReference

class FocsSetRulesTemplateStructInnerListClosure : TypeReference<ArrayList<LinkedHashMap<String, Any>>>()
