/*
 * Checks under Robolectric what an API call does after the Backend has expired the stored access
 * token. When the refresh token is still accepted, the call gets a new token and succeeds. When
 * the refresh is refused, both tokens are cleared, open screens finish and LoginActivity starts.
 * Each test signs in through Support first, so the token store holds both tokens before the
 * expiry.
 */
package gov.privolix.wubenwei

import android.app.Activity
import gov.privolix.wubenwei.api.Apis
import gov.privolix.wubenwei.ui.login.LoginActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TokenRefreshTest {
    /**
     * A getter, so every read goes to the current WbwApplication's token store rather than a copy
     * taken at construction.
     */
    private val tokens get() = WbwApplication.self.tokens

    @Test
    fun expiredTokenIsRefreshedAndTheCallRetried() {
        val member = Support.signIn()
        val old = tokens.token
        Support.backend().expireTokens()
        val reply = runBlocking { Apis.mineApi.getUserInfo() }
        assertEquals(0, reply.code)
        assertEquals(member.name, reply.result!!.name)
        assertNotEquals(old, tokens.token)
    }

    @Test
    fun refusedRefreshLogsOut() {
        Support.signIn()
        // A plain activity kept open so the test can see that the logout finishes screens that are
        // already running.
        val open = Robolectric.buildActivity(Activity::class.java).setup().get()
        Support.backend().expireTokens()
        Support.backend().revokeRefreshTokens()
        val reply = runBlocking { Apis.mineApi.getUserInfo() }
        assertEquals(401, reply.code)
        assertNull(tokens.token)
        assertNull(tokens.refreshToken)
        Support.idleUntil { open.isFinishing }
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, started.component!!.className)
    }
}
