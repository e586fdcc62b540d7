/*
 * Shows each memo from a caller-owned list as a recycled row, with its text, author, favourite
 * count and a favourite icon taken from the shared favourited-id set. Whether the current user
 * wrote the memo decides if the edit button shows and if the favourite button works. Row clicks go
 * to an optional listener along with the memo and its position. The caller must refresh the
 * adapter after changing the list or the set.
 */
package com.ou.wordtree.managers.sharedata2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.ou.wordtree.R
import com.ou.wordtree.databinding.MemoComposeItemBinding
import com.ou.wordtree.managers.sharedata2.sharememomanager.Memo2

/**
 * 메모 목록 아답터
 */
class MemoAdapter(
    private val context: Context,
    private val layoutResId: Int,
    private val memos: MutableList<Memo2>,
    private val favoritedMemoIds: MutableSet<Int>
) : BaseAdapter() {

    /**
     * While this is null, every click on a row or button does nothing.
     */
    var listener: OnMemoActionListener? = null

    override fun getCount(): Int = memos.size
    override fun getItem(position: Int): Any = memos[position]
    /**
     * The id is the row position, so it does not stay with a memo when the list changes.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val binding: MemoComposeItemBinding
        val view: View

        if (convertView == null) {
            binding = MemoComposeItemBinding.inflate(LayoutInflater.from(context), parent, false)
            view = binding.root
            // The binding is kept in the tag, so a recycled row skips inflation. The cast below
            // works because every row comes from this branch.
            view.tag = binding
        } else {
            binding = convertView.tag as MemoComposeItemBinding
            view = convertView
        }

        val memo = memos[position]

        // 메모 텍스트
        binding.memoTextView.text = memo.memoText ?: ""

        // 작성자
        val authorLabel = context.getString(R.string.memo_add_author)
        val selfTag = context.getString(R.string.memo_self_written)
        // For example, a memo you wrote with userName "Kim" shows "label: Kim(tag)", and a null
        // name gives "label: (tag)".
        binding.authorTextView.text = if (memo.isSelfCreated()) {
            "$authorLabel: ${memo.userName ?: ""}($selfTag)"
        } else {
            "$authorLabel: ${memo.userName ?: ""}"
        }

        // 즐겨찾기 수
        binding.favCountTextView.text = (memo.favCount ?: 0).toString()

        // 본인 작성이면 편집 버튼을 보이고 즐겨찾기 버튼은 비활성, 아니면 편집 버튼을 숨기고 즐겨찾기 버튼 활성
        if (memo.isSelfCreated()) {
            binding.editButton.visibility = View.VISIBLE  // 편집 버튼 보임
            binding.favButton.visibility = View.VISIBLE
            // Even while disabled, the button still shows the on or off icon for the memo.
            binding.favButton.isEnabled = false
            binding.favButton.setBackgroundResource(
                if (memo.memoId in favoritedMemoIds) R.drawable.ic_fav_on else R.drawable.ic_fav_off
            )
            binding.editButton.setOnClickListener {
                listener?.onEditClick(memo, position)
            }
            // This empty handler replaces any favourite handler left over from a recycled row.
            binding.favButton.setOnClickListener { }
        } else {
            binding.editButton.visibility = View.GONE  // 편집 버튼은 숨김
            binding.favButton.visibility = View.VISIBLE
            binding.favButton.isEnabled = true

            // 사용자가 이 메모를 즐겨찾기했는지 확인
            val isFav = memo.memoId in favoritedMemoIds
            binding.favButton.setBackgroundResource(
                if (isFav) R.drawable.ic_fav_on else R.drawable.ic_fav_off
            )

            // The memo and position are captured each time the row is bound, so a recycled row
            // reports its current memo.
            binding.favButton.setOnClickListener {
                listener?.onFavoriteClick(memo, position)
            }
        }

        // 아이템 클릭
        view.setOnClickListener { listener?.onItemClick(memo, position) }

        return view
    }

    interface OnMemoActionListener {
        fun onItemClick(memo: Memo2, position: Int)
        fun onFavoriteClick(memo: Memo2, position: Int)
        fun onEditClick(memo: Memo2, position: Int)
    }
}
