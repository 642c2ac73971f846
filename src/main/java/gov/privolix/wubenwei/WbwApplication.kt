/*
 * Sets up process-wide state at start: it publishes the instance through self, keeps the lazily
 * created Token store, and initialises the utility library and Glide with error-only logging.
 */
package gov.privolix.wubenwei

import android.app.Application
import android.util.Log
import com.blankj.utilcode.util.Utils
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import gov.privolix.wubenwei.entity.Token

class WbwApplication : Application() {
    companion object {
        lateinit var self: WbwApplication
    }

    val tokens by lazy { Token() }
    var appUpdateDialog = false

    override fun onCreate() {
        super.onCreate()
        // self is assigned here first, so any use of it before onCreate runs throws.
        self = this
        Utils.init(this)
        Glide.init(this, GlideBuilder().apply { setLogLevel(Log.ERROR) })
    }
}
