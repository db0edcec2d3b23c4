import com.fasterxml.jackson.core.type.TypeReference

// configデータ構造
class FocsGetConfigDataAssessmentDataClosure() : TypeReference<ArrayList<ArrayList<String>>>()
