// Stand-in for XPopup (com.github.li-xiaojun:XPopup 2.x), com.lxj.xpopup.impl.BottomListPopupView.
// Not the library's code: a bottom android.app.Dialog filled from the caller's two layouts, whose
// views are looked up by id name in the calling app's package.
package com.lxj.xpopup.impl

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.interfaces.OnSelectListener
import com.lxj.xpopup.widget.CheckView

class BottomListPopupView internal constructor(
    private val context: Context,
    private val title: CharSequence?,
    private val data: Array<String>,
    private val iconIds: IntArray?,
    private val checkedPosition: Int,
    private val selectListener: OnSelectListener?,
    private val bindLayoutId: Int,
    private val bindItemLayoutId: Int,
    private val destroyOnDismiss: Boolean
) {
    private var dialog: Dialog? = null

    private fun <T : View> View.find(name: String): T? {
        val id = resources.getIdentifier(name, "id", context.packageName)
        return if (id == 0) null else findViewById(id)
    }

    fun show(): BottomListPopupView {
        val d = dialog ?: build().also { dialog = it }
        if (!d.isShowing) d.show()
        return this
    }

    fun dismiss() {
        dialog?.dismiss()
    }

    private fun build(): Dialog {
        val d = Dialog(context)
        d.requestWindowFeature(Window.FEATURE_NO_TITLE)
        val root = LayoutInflater.from(context).inflate(bindLayoutId, null, false)
        d.setContentView(root)
        d.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        d.setOnDismissListener { if (destroyOnDismiss) dialog = null }

        val titleView = root.find<TextView>("tv_title")
        val divider = root.find<View>("vv_divider")
        if (title.isNullOrEmpty()) {
            titleView?.visibility = View.GONE
            divider?.visibility = View.GONE
        } else {
            titleView?.text = title
        }
        root.find<View>("tv_cancel")?.setOnClickListener { d.dismiss() }

        val list = requireNotNull(root.find<RecyclerView>("recyclerView")) {
            "bottom list layout has no recyclerView"
        }
        if (list.layoutManager == null) list.layoutManager = LinearLayoutManager(context)
        list.adapter = Adapter(d)
        return d
    }

    private class Holder(view: View) : RecyclerView.ViewHolder(view)

    private inner class Adapter(private val d: Dialog) : RecyclerView.Adapter<Holder>() {
        override fun getItemCount() = data.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(bindItemLayoutId, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val row = holder.itemView
            row.find<TextView>("tv_text")?.text = data[position]
            row.find<ImageView>("iv_image")?.let { image ->
                val icon = iconIds?.getOrNull(position)
                if (icon != null && icon != 0) {
                    image.setImageResource(icon)
                    image.visibility = View.VISIBLE
                } else {
                    image.visibility = View.GONE
                }
            }
            row.find<CheckView>("check_view")?.let { check ->
                val checked = position == checkedPosition
                check.setChecked(checked)
                check.visibility = if (checked) View.VISIBLE else View.GONE
            }
            row.setOnClickListener {
                val pos = holder.bindingAdapterPosition
                if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
                selectListener?.onSelect(pos, data[pos])
                d.dismiss()
            }
        }
    }
}
