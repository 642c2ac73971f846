// Stand-in for XPopup (com.github.li-xiaojun:XPopup 2.x), com.lxj.xpopup.interfaces.OnSelectListener.
// Not the library's code: written from the app's call in MineFragment.
package com.lxj.xpopup.interfaces

/** Receives the position and text of the row tapped in a bottom list. */
fun interface OnSelectListener {
    fun onSelect(position: Int, text: String?)
}
