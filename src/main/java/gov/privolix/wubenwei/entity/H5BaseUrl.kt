package gov.privolix.wubenwei.entity

import android.net.Uri
import com.blankj.utilcode.util.CacheDiskUtils
import com.blankj.utilcode.util.CacheDoubleUtils
import com.blankj.utilcode.util.CacheMemoryUtils
import com.blankj.utilcode.util.Utils
import java.io.File

object H5BaseUrl {
    /**
     * Memory-backed disk cache under filesDir, so the value survives restarts. Lazy, so the app
     * context is only read on first use.
     */
    private val cache by lazy {
        CacheDoubleUtils.getInstance(
            CacheMemoryUtils.getInstance(),
            CacheDiskUtils.getInstance(File(Utils.getApp().filesDir, "h5baseurl"))
        )
    }

    fun get(): String {
        return cache.getString("h5baseurl", "")
    }

    fun set(value: String) {
        cache.put("h5baseurl", value)
    }

    fun url(path: String): String {
        // Plain concatenation with no separator added. Before set() is called, get() yields "" and
        // the path comes back unchanged.
        return get() + path
    }

    /** A page on the host that a screen [opened] or on this H5 site's host is the app's own. */
    fun isOwnPage(page: String, opened: String): Boolean =
        Uri.parse(page).host.let { it == Uri.parse(opened).host || it == Uri.parse(get()).host }
}
