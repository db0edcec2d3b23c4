import com.fasterxml.jackson.core.type.TypeReference

//  changeDataMap
class FocsSetApplicationTemplateStructChangeDataMapClosure : TypeReference<LinkedHashMap<String, Any>>()
