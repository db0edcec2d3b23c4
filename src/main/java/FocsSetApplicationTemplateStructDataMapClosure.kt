import com.fasterxml.jackson.core.type.TypeReference

//  templateStruct
class FocsSetApplicationTemplateStructDataMapClosure : TypeReference<LinkedHashMap<String, Any>>()
