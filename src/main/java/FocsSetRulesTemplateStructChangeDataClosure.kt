import com.fasterxml.jackson.core.type.TypeReference

class FocsSetRulesTemplateStructChangeDataClosure : TypeReference<Any>()
