package com.ou.wordtree.managers.sharedata2.sharememomanager

import com.google.gson.annotations.SerializedName
import com.ou.wordtree.managers.dcs.user.DcsUserManager

/**
 * 메모 데이터 모델
 *
 * @param memoId         메모 고유 ID
 * @param bookId         교재 ID
 * @param bookName       교재 이름
 * @param wordEn         영단어
 * @param memoText       메모 텍스트
 * @param favCount       즐겨찾기 수
 * @param userId         작성자 ID
 * @param userName       작성자 이름
 * @param deviceType     디바이스 타입
 * @param snsType        SNS 타입
 * @param createDate     작성일
 * @param updateDate     수정일
 */
data class Memo2(
    @SerializedName("memo_id")
    val memoId: Int? = null,
    @SerializedName("book_id")
    val bookId: Int? = null,
    @SerializedName("book_name")
    val bookName: String? = null,
    @SerializedName("word_en")
    val wordEn: String? = null,
    @SerializedName("memo_text")
    val memoText: String? = null,
    @SerializedName("fav_count")
    val favCount: Int? = null,
    @SerializedName("user_id")
    val userId: Int? = null,
    @SerializedName("user_name")
    val userName: String? = null,
    @SerializedName("device_type")
    val deviceType: String? = null,
    @SerializedName("sns_type")
    val snsType: String? = null,
    @SerializedName("create_date")
    val createDate: String? = null,
    @SerializedName("update_date")
    val updateDate: String? = null
) {
    /**
     * 현재 로그인한 사용자가 본인이 작성한 메모인지 확인
     * DcsUserManager에서 userId를 가져와서 비교
     */
    fun isSelfCreated(): Boolean {
        // The current user is read on every call, so the result follows whoever is logged in now.
        val currentUserId = DcsUserManager.getInstance().userId2
        // A null on either side counts as not self-written, so two missing IDs never match.
        return userId != null && currentUserId != null && userId == currentUserId
    }
}
