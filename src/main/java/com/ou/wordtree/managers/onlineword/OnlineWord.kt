/*
 * Maps one word record from an online lookup and turns it into the app's study models. Gson fills
 * the properties by their snake_case JSON keys. asWord builds a light StudyItem with just the
 * headword and first Chinese meaning, while asWordDetail copies every field into a WordDetail.
 * Both stamp the same fixed markers (flag 999, "#Cache", "#Online", zero counts and rank) and take
 * their id from idx, which looks the headword up in BaseWordManager.
 */
package com.ou.wordtree.managers.onlineword

import com.google.gson.annotations.SerializedName
import kotlin.math.abs
import app.quiz.result.StudyItem
import app.quiz.result.WordDetail
import app.storage.encryptText
import word.BaseWordManager

/**
 * Every property is nullable and defaults to null, so a response that omits any key still maps
 * without failing.
 */
data class OnlineWord (
    @SerializedName("title_en") var titleEn: String? = null,
    @SerializedName("pron_en") var pronEn: String? = null,
    @SerializedName("pron_us") var pronUs: String? = null,
    @SerializedName("title_cn1") var titleCn1: String? = null,
    @SerializedName("title_cn2") var titleCn2: String? = null,
    @SerializedName("title_cn3") var titleCn3: String? = null,
    @SerializedName("word_change") var wordChange: String? = null,
    @SerializedName("syn_words") var synWords: String? = null,
    @SerializedName("asyn_words") var asynWords: String? = null,
    @SerializedName("example_en1") var exampleEn1: String? = null,
    @SerializedName("example_cn1") var exampleCn1: String? = null,
    @SerializedName("example_en2") var exampleEn2: String? = null,
    @SerializedName("example_cn2") var exampleCn2: String? = null,
    @SerializedName("example_en3") var exampleEn3: String? = null,
    @SerializedName("example_cn3") var exampleCn3: String? = null,
    @SerializedName("used_phase") var usedPhase: String? = null,
    @SerializedName("en2en") var en2en: String? = null,
    @SerializedName("discriminate") var discriminate: String? = null,
){

    enum class WordKey(val value: String){
        TitleEn("title_en"),
        PronEn("pron_en"),
        PronUs("pron_us"),
        TitleCn1("title_cn1"),
        TitleCn2("title_cn2"),
        TitleCn3("title_cn3"),
        WordChange("word_change"),
        SynWords("syn_words"),          // 同义词
        AsynWords("asyn_words"),        // 反义词
        ExampleEn1("example_en1"),
        ExampleCn1("example_cn1"),
        ExampleEn2("example_en2"),
        ExampleCn2("example_cn2"),
        ExampleEn3("example_en3"),
        ExampleCn3("example_cn3"),
        UsedPhase("used_phase"),
        En2en("en2en"),                 // 英文解释
        Discriminate("discriminate")
    }

    /**
     * Carries only the headword, its encryptText form and the first meaning; the other fields stay
     * at StudyItem's own defaults.
     */
    fun asWord(): StudyItem{
        val word = StudyItem()
        word.wordId = idx
        word.flag = 999
        word.phonetic = "#Cache"
        word.successCount = 0
        word.spelling = "#Online"
        word.rank = 0

        word.word = titleEn
        // Null when the headword is null, since the let block is skipped.
        word.pronunciation = titleEn?.let { encryptText(it) }
        word.titleCn1 = titleCn1

        return word
    }

    fun asWordDetail(): WordDetail{
        val word = WordDetail()
        word.wordId = idx
        word.flag = 999
        word.phonetic = "#Cache"
        word.successCount = 0
        word.spelling = "#Online"
        word.rank = 0

        // 真实数据
        word.word = titleEn
        word.pronunciation = titleEn?.let { encryptText(it) }
        word.pronUk = pronEn
        word.pronUs = pronUs
        word.titleCn1 = titleCn1
        word.titleCn2 = titleCn2
        word.titleCn3 = titleCn3
        // The English headword goes into word above, so titleEn is cleared here.
        word.titleEn = null
        word.wordChange = wordChange
        word.synWords = synWords
        word.asynWords = asynWords
        word.exampleEn1 = exampleEn1
        word.exampleCn1 = exampleCn1
        word.exampleEn2 = exampleEn2
        word.exampleCn2 = exampleCn2
        word.exampleEn3 = exampleEn3
        word.exampleCn3 = exampleCn3
        // The source property is spelled usedPhase and the target usedPhrase; the value is the
        // same.
        word.usedPhrase = usedPhase
        word.en2En = en2en
        word.discriminate = discriminate

        return word
    }

    /**
     * Has no backing field, so every read repeats the BaseWordManager lookup and the result can
     * change if that repository changes.
     */
    val idx: Int
        get() {
            val titleEn = titleEn ?: return 0
            val repo = BaseWordManager.instance
            val idx = repo.getBaseWordByText(titleEn)
            when (idx) {
                // An unknown word gets an id from its hash, e.g. a hashCode of -7 gives abs 7, so
                // the id is 1,000,007.
                null -> return 1_000_000 + abs(titleEn.hashCode()) % 1_000_000   // from 1 million.
            }
            // A known word shifts its base id, e.g. base id 42 becomes 100,042.
            var wordId = idx.wordId
            wordId += 100_000       // from 10 w.
            return wordId
        }
}
