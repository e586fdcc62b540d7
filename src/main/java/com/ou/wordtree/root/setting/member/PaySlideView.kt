/*
 * Shows one product with its name, a formatted price and two pay buttons, each of which passes the
 * product's SKU to the handler given to bind. The binding is inflated into this layout when the
 * view is constructed, and bind only updates texts and listeners.
 */
package com.ou.wordtree.root.setting.member

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.res.R
import bindings.PaySlideBinding
import com.ou.wordtree.common.TEApplication
import com.ou.wordtree.managers.dcs.product.Product

class PaySlideView : FrameLayout {

    private val binding = PaySlideBinding.inflate(LayoutInflater.from(context), this, true)

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    fun bind(product: Product, payHandle: (String) -> Unit, qrPayHandle: (String) -> Unit) {
        // If the SKU, name or price is null, bind returns before touching any view, so earlier
        // text and listeners stay in place.
        val sku = product.sku ?: return
        val name = product.name ?: return
        val price = product.price ?: return
        binding.productName.text = name
        binding.priceText.text = TEApplication.appContext.getString(R.string.pay_length, price)
        binding.payBtn.setOnClickListener { v -> onPayClick(payHandle, sku, v) }
        binding.qrPayBtn.setOnClickListener { v -> onQrPayClick(qrPayHandle, sku, v) }
    }

    private fun onPayClick(payHandle: (String) -> Unit, sku: String, v: View) {
        payHandle.invoke(sku)
    }

    private fun onQrPayClick(qrPayHandle: (String) -> Unit, sku: String, v: View) {
        qrPayHandle.invoke(sku)
    }
}
