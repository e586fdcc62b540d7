package download

/**
 * The COS bucket that holds the app's cloud files (books, sounds, uploads) and its region.
 * A system property (wordtree.cos.bucket / wordtree.cos.region) overrides the names.
 */
object CosBucketConfig {
    val bucket: String
        get() = System.getProperty("wordtree.cos.bucket") ?: "wordtree-1300000000"

    val region: String
        get() = System.getProperty("wordtree.cos.region") ?: "ap-shanghai"
}
