/*
 * Shows a paged list of merchants filtered by three conditions: location, merchant type and
 * delivery type. All three condition buttons share one drop-down list and one PickAdapter. Each
 * button swaps in its own items, highlighted index and onPick callback before showing
 * pickListLayout. A pick emits into the matching view-model flow and requests page 1 with all
 * three current picks, while load-more requests the next page with the same filters. The view
 * model's merchant flow drives both the list rows and the load-more state, and onResume reloads
 * unless a merchant page has just been opened.
 */
package gov.privolix.wubenwei.ui.home

import android.graphics.Color
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import com.blankj.utilcode.util.BarUtils
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import gov.privolix.wubenwei.R
import gov.privolix.wubenwei.api.MerchantApi
import gov.privolix.wubenwei.databinding.FragmentMerchantBinding
import gov.privolix.wubenwei.ui.BaseFragment
import gov.privolix.wubenwei.ui.h5.H5Activity
import gov.privolix.wubenwei.utils.loadUrl
import gov.privolix.wubenwei.utils.logE
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class MerchantFragment : BaseFragment<FragmentMerchantBinding>() {

    private val viewModel by viewModels<MerchantViewModel>()

    // Skips the next reload in onResume after opening a merchant page
    private var ignoreRefresh = false

    override val viewBindingClass = FragmentMerchantBinding::class.java

    override fun onViewCreated() {
        views.statusBarPadding.apply {
            // Copies the current params into ConstraintLayout params and changes only the height,
            // so the status bar spacer keeps its constraints. The params must be reassigned for
            // the new height to take effect.
            layoutParams = ConstraintLayout.LayoutParams(layoutParams).apply {
                BarUtils.getStatusBarHeight().also {
                    logE("height=$it")
                    height = it
                }
            }
        }
        initConditions()
        initMerchant()
        bindData()
    }

    private fun initMerchant() {
        views.merchant.layoutManager = LinearLayoutManager(requireContext())
        views.merchant.adapter = merchantAdapter
    }

    /**
     * Created lazily on first use, from initMerchant or from the merchant collector in bindData,
     * whichever runs first.
     */
    private val merchantAdapter by lazy {
        MerchantAdapter().apply {
            setOnItemClickListener { _, _, pos ->
                getItem(pos).run {
                    // Set before opening the page, so the onResume that follows the return skips
                    // viewModel.reload once.
                    ignoreRefresh = true
                    H5Activity.start(linkUrl)
                }
            }
            loadMoreModule.setOnLoadMoreListener {
                // Does nothing while no page has been loaded yet.
                viewModel.merchant.value?.let { page ->
                    if (page.hasNextPage()) {
                        // For example, after page 2 has loaded this asks for page 3 with page size
                        // 8. All three picks must already be set, because their !! reads are not
                        // wrapped in a try here.
                        viewModel.getMerchant(
                            page.pageIndex + 1,
                            8,
                            viewModel.locationPick.value!!.canteenId,
                            viewModel.merchantTypePick.value!!.merchantTypeId,
                            viewModel.merchantPostTypePick.value!!.value
                        )
                    } else {
                        // Passes true here, while the collector in bindData passes false when a
                        // page without a next page arrives.
                        loadMoreModule.loadMoreEnd(true)
                    }
                }
            }
            loadMoreModule.isEnableLoadMore = true
        }
    }

    private fun initConditions() {
        views.locationPick.setOnClickListener {
            // Resets all three buttons first, so only the one just tapped shows the checked
            // background, colour and icon.
            closeConditionPick()
            views.locationPick.setBackgroundResource(R.drawable.bg_merchant_pick_checked)
            views.locationPickText.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.colorPrimary
                )
            )
            views.locationIcon.setImageResource(R.drawable.bg_merchant_pick_icon_checked)
            // Replaced each time a condition button opens the list, so row clicks always go to the
            // condition that was opened last.
            pickAdapter.onPick = { pos ->
                lifecycleScope.launch {
                    // An index outside the list, or a !! read on a pick that is still null, throws
                    // into the catch. Because closeConditionPick comes after those steps, the list
                    // then stays open and the request is skipped.
                    try {
                        // The emit comes before getMerchant, so the locationPick.value read in the
                        // request already holds the new choice.
                        viewModel.locationPick.emit(viewModel.location.value[pos])
                        // A new filter always restarts paging at page 1 with page size 8.
                        viewModel.getMerchant(
                            1,
                            8,
                            viewModel.locationPick.value!!.canteenId,
                            viewModel.merchantTypePick.value!!.merchantTypeId,
                            viewModel.merchantPostTypePick.value!!.value
                        )
                        closeConditionPick()
                    } catch (e: Exception) {
                        // an invalid pick is ignored
                    }
                }
            }
            // indexOf compares by equality, so the highlight is -1 when nothing is picked or the
            // pick is no longer in the list. For example, with three canteens and the second one
            // picked, this gives 1.
            pickAdapter.pickIndex = viewModel.locationPick.value?.run {
                viewModel.location.value.indexOf(this)
            } ?: -1
            // pickIndex is set before the rows are replaced, so the rows bound from this list
            // already use the new highlight.
            pickAdapter.setNewInstance(viewModel.location.value.map { it.canteenName }
                .toMutableList())
            views.pickListLayout.isVisible = true
        }
        views.typePick.setOnClickListener {
            closeConditionPick()
            views.typePick.setBackgroundResource(R.drawable.bg_merchant_pick_checked)
            views.typePickText.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.colorPrimary
                )
            )
            views.typePickIcon.setImageResource(R.drawable.bg_merchant_pick_icon_checked)
            pickAdapter.onPick = { pos ->
                lifecycleScope.launch {
                    try {
                        viewModel.merchantTypePick.emit(viewModel.merchantType.value[pos])
                        viewModel.getMerchant(
                            1,
                            8,
                            viewModel.locationPick.value!!.canteenId,
                            viewModel.merchantTypePick.value!!.merchantTypeId,
                            viewModel.merchantPostTypePick.value!!.value
                        )
                        closeConditionPick()
                    } catch (e: Exception) {
                        // an invalid pick is ignored
                    }
                }
            }
            pickAdapter.pickIndex = viewModel.merchantTypePick.value?.run {
                viewModel.merchantType.value.indexOf(this)
            } ?: -1
            pickAdapter.setNewInstance(viewModel.merchantType.value.map { it.merchantTypeName }
                .toMutableList())
            views.pickListLayout.isVisible = true
        }
        views.sendPick.setOnClickListener {
            closeConditionPick()
            views.sendPick.setBackgroundResource(R.drawable.bg_merchant_pick_checked)
            views.sendPickText.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.colorPrimary
                )
            )
            views.sendPickIcon.setImageResource(R.drawable.bg_merchant_pick_icon_checked)
            pickAdapter.onPick = { pos ->
                lifecycleScope.launch {
                    try {
                        viewModel.merchantPostTypePick.emit(viewModel.merchantPostType.value[pos])
                        viewModel.getMerchant(
                            1,
                            8,
                            viewModel.locationPick.value!!.canteenId,
                            viewModel.merchantTypePick.value!!.merchantTypeId,
                            viewModel.merchantPostTypePick.value!!.value
                        )
                        closeConditionPick()
                    } catch (e: Exception) {
                        // an invalid pick is ignored
                    }
                }
            }
            pickAdapter.pickIndex = viewModel.merchantPostTypePick.value?.run {
                viewModel.merchantPostType.value.indexOf(this)
            } ?: -1
            pickAdapter.setNewInstance(viewModel.merchantPostType.value.map { it.label }
                .toMutableList())
            views.pickListLayout.isVisible = true
        }
        // The list starts hidden and is shown only by one of the three condition buttons.
        views.pickListLayout.isVisible = false
        views.pickList.layoutManager = LinearLayoutManager(requireContext())
        views.pickList.adapter = pickAdapter
        // Tapping outside the list closes it and changes no pick.
        views.pickListBg.setOnClickListener { closeConditionPick() }
    }

    /**
     * Hides the list and returns all three buttons to their unchecked background, black text and
     * unchecked icon.
     */
    private fun closeConditionPick() {
        views.pickListLayout.isVisible = false
        listOf(views.locationPick, views.typePick, views.sendPick).forEach {
            it.setBackgroundResource(R.drawable.bg_merchant_pick)
        }
        listOf(
            views.locationPickText,
            views.typePickText,
            views.sendPickText
        ).forEach {
            it.setTextColor(Color.BLACK)
        }
        listOf(views.locationIcon, views.typePickIcon, views.sendPickIcon).forEach {
            it.setImageResource(R.drawable.bg_merchant_pick_icon)
        }
    }

    private val pickAdapter by lazy {
        PickAdapter().apply {
            // Forwards to whichever onPick was installed last. The default is an empty lambda, so
            // clicks do nothing until a condition button has been tapped.
            setOnItemClickListener { _, _, pos -> onPick(pos) }
        }
    }

    /**
     * Each collector runs only while the fragment is resumed, and collection restarts on every
     * resume.
     */
    private fun bindData() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                // collectLatest drops the handling of an older value when a newer one arrives.
                viewModel.merchant.collectLatest { merchant ->
                    merchant?.run {
                        // The load-more state is settled before the rows are replaced: complete
                        // while more pages exist, ended otherwise.
                        if (hasNextPage()) {
                            merchantAdapter.loadMoreModule.loadMoreComplete()
                        } else {
                            merchantAdapter.loadMoreModule.loadMoreEnd(false)
                        }
                        // Replaces every row with this emission's data, so the list shows exactly
                        // what the latest value holds.
                        merchantAdapter.setNewInstance(data.toMutableList())
                    }
                }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.locationPick.collectLatest {
                    // A null pick leaves the button's current text unchanged. The same applies to
                    // the two collectors below.
                    it ?: return@collectLatest
                    views.locationPickText.text = it.canteenName
                }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.merchantTypePick.collectLatest {
                    it ?: return@collectLatest
                    views.typePickText.text = it.merchantTypeName
                }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.RESUMED) {
                viewModel.merchantPostTypePick.collectLatest {
                    it ?: return@collectLatest
                    views.sendPickText.text = it.label
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The light status bar mode is applied again on every resume.
        BarUtils.setStatusBarLightMode(requireActivity(), true)
        if (!ignoreRefresh) {
            viewModel.reload()
        }
        // Cleared on every resume, so a merchant click skips only the one reload that follows it.
        ignoreRefresh = false
    }

    /**
     * One instance serves all three conditions. Its rows are plain strings, and the row at
     * pickIndex is drawn in the primary colour.
     */
    class PickAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.list_merchant_location) {
        var pickIndex = -1
        var onPick: (index: Int) -> Unit = {}

        /**
         * The colours are resolved once, on first bind, from the adapter's context.
         */
        private val pickTextColor by lazy {
            context.resources.getColor(
                R.color.colorPrimary,
                null
            )
        }
        private val defTextColor by lazy { context.resources.getColor(R.color.textTitle, null) }

        override fun convert(holder: BaseViewHolder, item: String) {
            // pickIndex is compared with the holder's layout position, so -1 highlights no row.
            if (holder.layoutPosition == pickIndex) {
                holder.setTextColor(R.id.name, pickTextColor)
            } else {
                holder.setTextColor(R.id.name, defTextColor)
            }
            holder.setText(R.id.name, item)
        }
    }

    /**
     * Implements LoadMoreModule so that loadMoreModule is available to the fragment for paging.
     */
    class MerchantAdapter : BaseQuickAdapter<MerchantApi.Merchant, BaseViewHolder>(R.layout.list_merchant_merchant),
        LoadMoreModule {
        override fun convert(holder: BaseViewHolder, item: MerchantApi.Merchant) {
            holder.getView<ImageView>(R.id.image)
                .loadUrl(item.imgPath) { transform(RoundedCorners(8)) }
            holder.setText(R.id.name, item.name)
            holder.setText(R.id.count, "月售 ${item.saleQty}")
            holder.setText(R.id.postType, item.deliveryTypeName)
            // Shows a fixed placeholder text when there are no activities. Otherwise it joins the
            // activity names with commas, so activities "A" and "B" give "A,B".
            holder.setText(
                R.id.activity,
                if (item.activityList.isEmpty()) "暂无活动"
                else item.activityList.map { it.activityName }.joinToString(",")
            )
        }
    }
}
