import com.fasterxml.jackson.core.type.TypeReference

// setRulesParam 用の型参照
class FocsSetRulesParamClosure2() : TypeReference<ArrayList<ArrayList<String>>>()
