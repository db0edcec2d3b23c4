import com.fasterxml.jackson.core.type.TypeReference

// configデータ構造
class FocsGetConfigDataClosure3() : TypeReference<ArrayList<ArrayList<String>>>()
