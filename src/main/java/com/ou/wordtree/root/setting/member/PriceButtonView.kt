/*
 * A clickable price tile that inflates its own layout and fills its title, total price, term, tag
 * and per-month texts through bind or through the single setters. Each setter decides visibility
 * itself: a blank title and an empty tag are removed, a blank per-month text keeps its space, and
 * the term is always hidden.
 */
package com.ou.wordtree.root.setting.member

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import app.res.R

class PriceButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    private lateinit var titleView: TextView
    private lateinit var priceView: TextView
    private lateinit var termView: TextView
    private lateinit var tagView: TextView
    private lateinit var perMonthView: TextView

    init {
        LayoutInflater.from(context).inflate(R.layout.item_price_btn, this, true)

        titleView = findViewById(R.id.tvTitle)
        priceView = findViewById(R.id.tvPriceTotal)
        termView = findViewById(R.id.tvTerm)
        tagView = findViewById(R.id.tvTag)
        perMonthView = findViewById(R.id.tvPrice)

        isClickable = true
        isFocusable = true
    }

    fun setTitle(text: CharSequence?) {
        val s = text?.toString() ?: ""
        titleView.text = s
        titleView.visibility = if (s.isNotBlank()) VISIBLE else GONE
    }

    fun setPrice(text: CharSequence?) {
        var s = text?.toString() ?: ""
        // Drops ".00" when no digit follows it, so "$12.00" becomes "$12", while "$12.005" and
        // "$9.99" stay unchanged.
        s = Regex("(\\.00)(?!\\d)").replace(s, "")
        priceView.text = s
    }

    fun setTerm(text: CharSequence?) {
        val s = text?.toString() ?: ""
        termView.text = s
        // 总时长隐藏
        termView.visibility = GONE
    }

    fun setTagText(text: CharSequence?) {
        // Null or empty text hides the tag; text made only of spaces is still shown.
        if (text.isNullOrEmpty()) {
            tagView.visibility = GONE
        } else {
            tagView.text = text
            tagView.visibility = VISIBLE
        }
    }

    fun setPerMonth(text: CharSequence?) {
        val s = text?.toString() ?: ""
        if (s.isNotBlank()) {
            perMonthView.text = s
            perMonthView.visibility = VISIBLE
        } else {
            // INVISIBLE rather than GONE keeps the tile's layout the same whether or not a
            // per-month price is shown.
            perMonthView.visibility = INVISIBLE
        }
    }

    fun bind(
        title: CharSequence?,
        total: CharSequence?,
        term: CharSequence?,
        tagText: CharSequence? = null,
        perMonth: CharSequence? = null
    ) {
        setTitle(title)
        setPrice(total)
        setTerm(term)
        setTagText(tagText)
        setPerMonth(perMonth)
    }
}
