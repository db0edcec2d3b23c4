import com.fasterxml.jackson.core.type.TypeReference

//  templateStruct
class FocsSetApplicationTemplateStructMapValClosure : TypeReference<LinkedHashMap<String, Any>>()
