/*
 * Lists the editable fields of a word entry, each tied to the key it is stored under. It gives
 * each field a localized label and says whether it lives in the word table, with root and cognates
 * as the two fields that do not. The companion filters the fields shown to the user through quota
 * checks and maps a stored key back to its field.
 */
package wordfield

import app.quota.LimitChecker
import com.ou.wordtree.R
import com.ou.wordtree.common.TEApplication

/**
 * rawValue is the storage key: mostly "itemN" column names, with gaps such as item12 having no
 * entry, plus the literal keys "root" and "cognates".
 */
enum class WordField(val rawValue: String) {
    pronUs("item8"),

    titleCn1("item9"),
    titleCn2("item10"),
    titleCn3("item11"),

    wordChange("item13"),
    synWords("item14"),
    asynWords("item15"),

    exampleEn1("item16"),
    exampleCn1("item17"),
    exampleEn2("item18"),
    exampleCn2("item19"),
    exampleEn3("item20"),
    exampleCn3("item21"),

    usedPhrase("item22"),

    en2En("item23"),
    discriminate("item24"),

    root("root"),
    cognates("cognates");

    val displayName: String
        get() = when (this) {
            pronUs -> TEApplication.appContext.getString(R.string.title_pron_us)
            titleCn1 -> TEApplication.appContext.getString(R.string.title_title_cn_1)
            titleCn2 -> TEApplication.appContext.getString(R.string.title_title_cn_2)
            titleCn3 -> TEApplication.appContext.getString(R.string.title_title_cn_3)
            wordChange -> TEApplication.appContext.getString(R.string.title_word_change)
            synWords -> TEApplication.appContext.getString(R.string.title_syn_words)
            asynWords -> TEApplication.appContext.getString(R.string.title_asyn_words)
            exampleEn1 -> TEApplication.appContext.getString(R.string.title_example_en_1)
            exampleCn1 -> TEApplication.appContext.getString(R.string.title_example_cn_1)
            exampleEn2 -> TEApplication.appContext.getString(R.string.title_example_en_2)
            exampleCn2 -> TEApplication.appContext.getString(R.string.title_example_cn_2)
            exampleEn3 -> TEApplication.appContext.getString(R.string.title_example_en_3)
            exampleCn3 -> TEApplication.appContext.getString(R.string.title_example_cn_3)
            usedPhrase -> TEApplication.appContext.getString(R.string.title_used_phrase)
            en2En -> TEApplication.appContext.getString(R.string.title_en_to_en)
            discriminate -> TEApplication.appContext.getString(R.string.title_discriminate)
            root -> TEApplication.appContext.getString(R.string.title_root)
            cognates -> TEApplication.appContext.getString(R.string.title_cognates)
        }

    val existsInWordTable: Boolean
        get() = when (this) {
            root, cognates -> false
            else -> true
        }

    /**
     * Key under which this field is stored.
     */
    val fieldKey: String
        get() = rawValue

    companion object {
        /**
         * Fields to show; root and cognates only when allowed.
         */
        val visibleFields: List<WordField>
            get() {
                // Root visibility is gated by the word quiz check, not by a root-specific one;
                // both checks run again on each read of this property.
                val rootAllowed = LimitChecker.instance.checkWordQuizAllowed(false, null)
                val cognatesAllowed = LimitChecker.instance.checkCognatesAllowed(false, null)
                // Declaration order is kept, so root and cognates, when allowed, come last.
                return values().filter { field ->
                    when (field) {
                        root -> rootAllowed
                        cognates -> cognatesAllowed
                        else -> true
                    }
                }
            }

        /**
         * Find WordField by its stored field key.
         */
        fun fromFieldKey(fieldKey: String): WordField? = values().find { it.fieldKey == fieldKey }
    }

}
