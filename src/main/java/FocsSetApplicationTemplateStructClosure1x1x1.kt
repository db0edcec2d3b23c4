import com.fasterxml.jackson.core.type.TypeReference

//  templateStruct
class FocsSetApplicationTemplateStructClosure1x1x1 : TypeReference<LinkedHashMap<String, Any>>()
