import com.fasterxml.jackson.core.type.TypeReference

class FocsSetRulesTemplateStructClosure1x1x1 : TypeReference<Any>()
