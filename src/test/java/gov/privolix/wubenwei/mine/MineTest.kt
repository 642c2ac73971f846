/*
 * Drives MainActivity's mine tab under Robolectric against the Backend object, whose member fields
 * and service phone string the tests change directly between taps. Each test resets Backend.
 * mineTab then signs in, opens the tab and waits until the loaded data shows, and it drains the
 * activities started while loading. After that, started() returns only what a later tap launched.
 * The view helpers search inside MineFragment's own view, because the home tab reuses the same
 * ids. serviceList and dialService open the phone dialog, lay it out and tap a row, and return the
 * number that was dialled.
 */
package gov.privolix.wubenwei.mine

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.Backend
import gov.privolix.wubenwei.Event
import gov.privolix.wubenwei.R
import gov.privolix.wubenwei.Support
import gov.privolix.wubenwei.ui.home.MainActivity
import gov.privolix.wubenwei.ui.home.MineFragment
import gov.privolix.wubenwei.ui.setting.SettingActivity
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.math.BigDecimal
import java.time.LocalDate

/** The mine tab of MainActivity and the service phone list it rests on. */
@RunWith(RobolectricTestRunner::class)
class MineTest {
    /**
     * Set by each mineTab call; every helper below reads it, so none of them works before mineTab
     * has run.
     */
    private lateinit var main: MainActivity
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    @Before
    fun freshBackend() = Backend.reset()

    @After
    fun resetBackend() {
        // Puts back the three-number string that servicePhoneListDials expects, because
        // servicePhonesAreCleanedAndAnEmptyListOpensNothing overwrites this shared field.
        Backend.serviceTelephone = "0579-82001234|0579-82005678|400-820-1234"
    }

    /** Signs in, opens MainActivity and its mine tab, and waits for the info to load. */
    private fun mineTab(member: Backend.Member = Support.signIn()): Backend.Member {
        // The default argument signs in a new member; passing an existing one reopens the tab for
        // that member, as the last test does after changing the phone string.
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(R.id.funcMineLayout).performClick()
        // Waits for three things: the fragment's view exists, the cost text has left its "--"
        // placeholder, and the shared app info carries Backend's current phone string.
        Support.idleUntil {
            main.supportFragmentManager.findFragmentByTag("MineFragment")?.view != null &&
                text(R.id.cost) != "--" && Event.appInfo.value?.serviceTelephone == Backend.serviceTelephone
        }
        // nextStartedActivity removes one intent per call, so the loop empties the queue of
        // launches made while loading.
        while (app.nextStartedActivity != null) Unit
        return member
    }

    /** The mine tab's view [id] (the home tab has views of the same ids). */
    private fun <T : View> view(id: Int): T = mine.requireView().findViewById(id)
    private fun click(id: Int) = view<View>(id).performClick()
    private fun text(id: Int) = view<TextView>(id).text.toString()
    private fun visible(id: Int) = view<View>(id).visibility == View.VISIBLE
    private val mine get() = main.supportFragmentManager.findFragmentByTag("MineFragment") as MineFragment
    private fun dialogs() = Support.dialogTexts(main)
    private fun started(): Intent? = app.nextStartedActivity

    /** Opens the service list and lays out its rows; null when no list opened. */
    private fun serviceList(): Dialog? {
        // Cleared first so that getLatestDialog returns null when the tap opens nothing, instead
        // of returning a dialog left over from an earlier call.
        ShadowDialog.reset()
        click(R.id.service)
        val dialog = ShadowDialog.getLatestDialog() ?: return null
        dialog.window!!.decorView.run {
            // Measuring at an exact 1080 px width with an unspecified height (spec 0), then laying
            // out, makes the RecyclerView bind its rows so findViewHolderForAdapterPosition can
            // find them.
            measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0)
            layout(0, 0, 1080, measuredHeight)
        }
        return dialog
    }

    /** Taps row [row] of the service list and returns the number dialled; null when no list opened. */
    private fun dialService(row: Int): String? {
        val dialog = serviceList() ?: return null
        val list = dialog.findViewById<RecyclerView>(R.id.recyclerView)
        list.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        // Tapping a row must close the list before the dial intent is checked.
        assertTrue(!dialog.isShowing)
        val dial = started()!!
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // For a tel: URI the scheme-specific part is the bare number.
        return dial.data!!.schemeSpecificPart
    }

    @Test
    fun mineInfoAndRefresh() {
        val member = mineTab()
        assertEquals(member.name, text(R.id.userName))
        assertEquals(member.cardDate, text(R.id.cardDate))
        assertEquals("100.00", text(R.id.cost))
        assertTrue(visible(R.id.sign))
        // Changing the member directly checks that refreshCost reads the balance again, shown with
        // two decimals (8.5 becomes 8.50), and that a sign date of today hides the sign button.
        member.balance = BigDecimal("8.5")
        member.lastSignDate = LocalDate.now()
        click(R.id.refreshCost)
        Support.idleUntil { text(R.id.cost) == "8.50" }
        assertTrue(!visible(R.id.sign))
    }

    @Test
    fun signOnceThenRefused() {
        val member = mineTab()
        click(R.id.sign)
        Support.idleUntil { "签到成功" in dialogs() }
        assertTrue(!visible(R.id.sign))
        assertEquals(LocalDate.now(), member.lastSignDate)
        // Calls the view model directly because the sign button is already hidden; the second sign
        // on the same day must bring up the refusal text.
        mine.viewModel.sign()
        Support.idleUntil { "今天已经签到过了" in dialogs() }
    }

    @Test
    fun syncAfterConfirming() {
        val member = mineTab()
        click(R.id.sync)
        Support.idleUntil { "是否同步手机号?" in dialogs() }
        assertEquals(false, member.isBindZzd)
        // The confirmation is a dialog fragment tagged "single"; isBindZzd changes only after its
        // ok button is tapped.
        main.supportFragmentManager.findFragmentByTag("single")!!.requireView()
            .findViewById<View>(R.id.ok).performClick()
        Support.idleUntil { "同步成功" in dialogs() }
        assertEquals(true, member.isBindZzd)
    }

    @Test
    fun servicePhoneListDials() {
        mineTab()
        val texts = Support.texts(serviceList()!!.window!!.decorView)
        assertTrue(texts.containsAll(listOf("0579-82001234", "0579-82005678", "400-820-1234", "取消")))
        assertEquals("0579-82005678", dialService(1))
    }

    @Test
    fun mineLinks() {
        mineTab()
        // The links are built from Backend.baseUrl plus the "/h5/#" prefix and each path, and each
        // is passed in the "url" extra.
        val base = Backend.baseUrl + "/h5/#"
        val m = mapOf(
            R.id.coupon to "/user/coupon", R.id.credits to "/credits/exchange", R.id.evaluate to "/user/evaluate",
            R.id.bill to "/user/bill", R.id.message to "/user/message", R.id.appraisal to "/satisfaction",
            R.id.charge to "/recharge",
        )
        m.forEach { (id, path) ->
            click(id)
            assertEquals(base + path, started()!!.getStringExtra("url"))
        }
        click(R.id.moneyManagement)
        assertTrue(started()!!.getStringExtra("url")!!.startsWith("https://m.jhccb.com.cn:7009/"))
        click(R.id.setting)
        assertEquals(SettingActivity::class.java.name, started()!!.component!!.className)
    }

    @Test
    fun servicePhonesAreCleanedAndAnEmptyListOpensNothing() {
        // An empty phone string leaves the list with no rows, so the service tap opens no dialog
        // and dialService returns null.
        Backend.serviceTelephone = ""
        val member = mineTab()
        assertNull(dialService(0))
        Backend.serviceTelephone = "(0579) 8200 1234|400（820）1234| 110 "
        // Reopening the tab for the same member loads the new string. The asserts show it split on
        // '|', with ASCII and full-width brackets and spaces dropped, so each entry dials its
        // digits only.
        mineTab(member)
        assertEquals("057982001234", dialService(0))
        assertEquals("4008201234", dialService(1))
        assertEquals("110", dialService(2))
    }
}
