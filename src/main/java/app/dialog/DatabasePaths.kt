package app.dialog

/**
 * The databases the app ships in its assets and copies out on first use: the base dictionary
 * (primary: simplified Chinese, secondary: traditional) and the word-root data.
 */
object DatabasePaths {
    @JvmStatic
    fun primary() = ResPath("BaseDict", "BaseDict.sqlite")

    @JvmStatic
    fun secondary() = ResPath("BaseDict_Cnt", "BaseDict_Cnt.sqlite")

    /** Word roots for a traditional-Chinese language setting (index 0). */
    @JvmStatic
    val primaryDbAsset = ResPath("TorrerixData_Cnt", "TorrerixData_Cnt.sqlite")

    @JvmStatic
    val secondaryDbAsset = ResPath("TorrerixData_Cns", "TorrerixData_Cns.sqlite")
}
