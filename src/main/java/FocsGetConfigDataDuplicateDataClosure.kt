import com.fasterxml.jackson.core.type.TypeReference

// configデータ構造
class FocsGetConfigDataDuplicateDataClosure() : TypeReference<ArrayList<ArrayList<String>>>()
