// Stand-in for XPopup (com.github.li-xiaojun:XPopup 2.x), com.lxj.xpopup.XPopup.
// Not the library's code: only the Builder members the app calls (MineFragment).
package com.lxj.xpopup

import android.content.Context
import com.lxj.xpopup.impl.BottomListPopupView
import com.lxj.xpopup.interfaces.OnSelectListener

class XPopup private constructor() {

    class Builder(private val context: Context?) {
        private var destroyOnDismiss = false

        /** Whether the popup drops its views once dismissed (a later show() builds them again). */
        fun isDestroyOnDismiss(destroyOnDismiss: Boolean): Builder {
            this.destroyOnDismiss = destroyOnDismiss
            return this
        }

        /**
         * A list shown at the bottom of the window, built from [bindLayoutId] (ids tv_title,
         * recyclerView, tv_cancel, optionally vv_divider) and one [bindItemLayoutId] row per item
         * (ids tv_text, optionally iv_image and check_view).
         */
        fun asBottomList(
            title: CharSequence?,
            data: Array<String>,
            iconIds: IntArray?,
            checkedPosition: Int,
            selectListener: OnSelectListener?,
            bindLayoutId: Int,
            bindItemLayoutId: Int
        ): BottomListPopupView = BottomListPopupView(
            requireNotNull(context) { "XPopup.Builder needs a Context" },
            title, data, iconIds, checkedPosition, selectListener,
            bindLayoutId, bindItemLayoutId, destroyOnDismiss
        )
    }
}
