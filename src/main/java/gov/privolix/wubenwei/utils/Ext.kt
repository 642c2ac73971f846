/*
 * Extension helpers for error logging, launching an activity from the top activity, loading an
 * image with Glide and ignoring rapid repeat clicks; the helpers share no state.
 */
package gov.privolix.wubenwei.utils

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.View
import android.widget.ImageView

import com.blankj.utilcode.util.ActivityUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder

import gov.privolix.wubenwei.R

fun Any.logE(msg: String) {
    Log.e(this::class.java.simpleName, msg)
}

/**
 * Without this name, this function and Any.logE(String) compile to the same static JVM signature
 * and clash.
 */
@JvmName("logFrom")
fun logE(from: Any? = null, text: String) {
    // Uses the tag "wbw" when from is null.
    Log.e(from?.let { it::class.java.simpleName } ?: "wbw", text)
}

fun <T: Activity> Class<T>.start() {
    // Starts the activity from the current top activity, so nothing happens when there is none.
    ActivityUtils.getTopActivity()?.run {
        startActivity(Intent(this, this@start))
    }
}

/**
 * Renamed on the JVM because it has the same static signature as Class.start().
 */
@JvmName("startClass")
fun <T: Activity> start(clazz: Class<T>) = clazz.start()

inline fun <reified T: Activity> start() = T::class.java.start()

fun ImageView.loadUrl(url: String, config: (RequestBuilder<Drawable>.()->RequestBuilder<Drawable>)? = null) {
    var requestBuilder: RequestBuilder<Drawable> = Glide.with(this).load(url)
    // When config is given, the builder it returns replaces the plain one.
    config?.invoke(requestBuilder)?.run {
        requestBuilder = this
    }
    // The error drawable is set after config, so it applies to whatever builder config returned.
    requestBuilder.error(R.drawable.ic_image_error).into(this)
}

fun View.setOnClickListener(filterQuickClicks: Boolean, onClick: (View) -> Unit) {
    setOnClickListener(
        object: View.OnClickListener {
            // Each listener keeps its own time, and starting at 0 lets the first click through.
            var lastClick = 0L

            override fun onClick(v: View) {
                // ignore clicks within 500 ms of the previous one
                if (filterQuickClicks) {
                    System.currentTimeMillis().let {
                        // With clicks at 1000 and 1400 ms, the second is dropped and lastClick
                        // stays 1000, so a click at 1600 passes.
                        if (it - lastClick < 500) return
                        lastClick = it
                    }
                }
                onClick(v)
            }
        }
    )
}
