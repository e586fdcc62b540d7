package app.storage

// 從 assets 複製檔案時，判斷已存在的目標是否保留。
interface PathFilter {
    /** true = 保留已存在的目標；false = 刪除後重新複製。預設 true。 */
    fun shouldCopy(atPath: String): Boolean = true
}
