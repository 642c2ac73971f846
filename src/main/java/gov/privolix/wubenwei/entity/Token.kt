/*
 * Keeps the access token, refresh token and meeting token info in a disk cache under the app's
 * files directory, reading each value once when a Token is built. Each setter writes through: null
 * removes its key, any other value is stored, then the field is updated. Values are logged only
 * masked. loginOut clears all three and sends the user to the login screen.
 */
package gov.privolix.wubenwei.entity

import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.CacheDiskUtils
import com.blankj.utilcode.util.Utils
import gov.privolix.wubenwei.ui.login.LoginActivity
import gov.privolix.wubenwei.utils.logE
import gov.privolix.wubenwei.utils.start
import java.io.File

class Token {
    private val cache by lazy {
        CacheDiskUtils.getInstance(File(Utils.getApp().filesDir, "token"))
    }

    /**
     * Declared before the property that reads it, since initializers run in declaration order; the
     * same holds for the other two keys.
     */
    private val KEY_TOKEN ="token";
    var token: String? = cache.getString(KEY_TOKEN, null).also {
        logE(this, "loadToken=${mask(it)}")
    }
        set(value) = run {
            logE(this, "setToken=${mask(value)}")
            if (value == null) {
                cache.remove(KEY_TOKEN)
            } else {
                cache.put(KEY_TOKEN, value)
            }
            // Assigned after the cache write so memory matches disk.
            field = value
        }

    private val KEY_REF_TOKEN ="refreshToken";
    var refreshToken: String? = cache.getString(KEY_REF_TOKEN, null).also {
        logE(this, "loadRefreshToken=${mask(it)}")
    }
        set(value) = run {
            logE(this, "setRefreshToken=${mask(value)}")
            if (value == null) {
                cache.remove(KEY_REF_TOKEN)
            } else {
                cache.put(KEY_REF_TOKEN, value)
            }
            field = value
        }

    private val KEY_MEETING_TOKEN_INFO ="meetingTokenInfo";
    var meetingTokenInfo: String? = cache.getString(KEY_MEETING_TOKEN_INFO, null).also {
        logE(this, "loadMeetingTokenInfo=${mask(it)}")
    }
        set(value) = run {
            logE(this, "setMeetingTokenInfo=${mask(value)}")
            if (value == null) {
                cache.remove(KEY_MEETING_TOKEN_INFO)
            } else {
                cache.put(KEY_MEETING_TOKEN_INFO, value)
            }
            field = value
        }

    // Keeps credential values out of the log, only shows whether one is present.
    private fun mask(value: String?): String {
        return if (value == null) "null" else "***"
    }

    fun loginOut() {
        refreshToken = null
        token = null
        meetingTokenInfo = null
        start(LoginActivity::class.java)
        // Runs after the login screen is started; any LoginActivity in the list stays open, every
        // other activity is finished.
        ActivityUtils.getActivityList().forEach { act ->
            if (act !is LoginActivity) {
                act.finish()
            }
        }
    }
}
