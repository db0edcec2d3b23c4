import com.fasterxml.jackson.core.type.TypeReference

//  changeDataMap
class FocsSetRulesTemplateStructChangeDataMapClosure : TypeReference<LinkedHashMap<String, Any>>()
