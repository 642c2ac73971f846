/*
 * Builds the home screen from a top bar of shortcut buttons, an image banner, vertically stacked
 * groups of horizontally scrolling function tiles, and a merchant list. onViewCreated attaches
 * each section to its adapter, and bindData then subscribes those adapters to HomeViewModel's
 * observable data, so new lists flow from the view model into setDatas or setNewInstance. onResume
 * calls refresh, which asks the view model to reload every section whenever the fragment returns
 * to the foreground. Clicks lead to web pages through H5Activity, to code pages on MainActivity,
 * or to a TipDialog.
 */
package gov.privolix.wubenwei.ui.home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.SeekBar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.blankj.utilcode.util.BarUtils
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.youth.banner.adapter.BannerAdapter
import gov.privolix.wubenwei.R
import gov.privolix.wubenwei.api.HomeApi
import gov.privolix.wubenwei.databinding.FragmentHomeBinding
import gov.privolix.wubenwei.databinding.ListBannerBinding
import gov.privolix.wubenwei.ui.BaseFragment
import gov.privolix.wubenwei.ui.dialog.TipDialog
import gov.privolix.wubenwei.ui.h5.H5Activity
import gov.privolix.wubenwei.ui.qrcode.QrcodeFragment
import gov.privolix.wubenwei.utils.loadUrl

class HomeFragment : BaseFragment<FragmentHomeBinding>() {

    /**
     * Keeps the whole view binding, so onBindView reaches child views through typed properties.
     */
    class HomeBannerAdapterViewHolder<T : ViewBinding>(val views: T) :
        RecyclerView.ViewHolder(views.root)

    class HomeBannerAdapter :
        BannerAdapter<HomeApi.Banner, HomeBannerAdapterViewHolder<ListBannerBinding>>(arrayListOf()) {
        override fun onCreateHolder(
            parent: ViewGroup,
            viewType: Int
        ): HomeBannerAdapterViewHolder<ListBannerBinding> {
            // The binding is inflated without a parent, so the layout params set next are what
            // give each page its size.
            val views = ListBannerBinding.inflate(LayoutInflater.from(parent.context))
            // Each page fills the banner in both directions.
            views.root.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            return HomeBannerAdapterViewHolder(views)
        }

        override fun onBindView(
            holder: HomeBannerAdapterViewHolder<ListBannerBinding>,
            data: HomeApi.Banner,
            position: Int,
            size: Int
        ) {
            // Each banner page shows the image from imgPath, the title, and the click count
            // converted to text.
            holder.views.image.loadUrl(data.imgPath)
            holder.views.title.text = data.title
            holder.views.count.text = data.clickCount.toString()
        }
    }

    class FunctionItemAdapter : BaseQuickAdapter<HomeApi.FunctionItem, BaseViewHolder>(
        R.layout.list_home_contentfunc
    ) {
        override fun convert(holder: BaseViewHolder, item: HomeApi.FunctionItem) {
            // relative image paths are served by the backend
            holder.getView<ImageView>(R.id.image).loadUrl(
                if (item.imgPath.startsWith("http")) {
                    item.imgPath
                } else {
                    "https://app.example/wbwapi" + item.imgPath
                }
            )
            holder.setText(R.id.text, item.name)
        }
    }

    class FunctionGroupAdapter(private val funcItemClick: OnItemClickListener) : BaseQuickAdapter<HomeApi.FunctionGroup, BaseViewHolder>(
        R.layout.list_home_function
    ) {
        /**
         * Each group bind creates a new FunctionItemAdapter for its child list and gives it the
         * fragment's shared listener, so a click on any tile reaches funcItemClick.
         */
        override fun convert(holder: BaseViewHolder, item: HomeApi.FunctionGroup) {
            holder.setText(R.id.tvFunctionTitle, item.name)
            val seekBar = holder.getView<SeekBar>(R.id.seekBar)
            val childRecycle = holder.getView<RecyclerView>(R.id.rvChild)
            val itemAdapter = FunctionItemAdapter()
            itemAdapter.setOnItemClickListener(funcItemClick)
            itemAdapter.setNewInstance(item.list.toMutableList())
            // With four or fewer tiles the seek bar is hidden but still takes up its space
            // (INVISIBLE, not GONE), so every group row keeps the same height. For example, 4
            // items hide the bar and 5 items show it.
            if (item.list.size <= 4) {
                seekBar.visibility = View.INVISIBLE
            } else {
                seekBar.visibility = View.VISIBLE
            }
            childRecycle.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            childRecycle.addOnScrollListener(ScrollPercentage{
                // The listener reports a fraction from 0 to 1, which is scaled to the seek bar's
                // 0–100 progress. For example, 0.37 becomes 37.
                seekBar.progress = (it * 100).toInt()
            })
            childRecycle.adapter = itemAdapter

        }

    }

    // Reports the horizontal scroll position as a fraction of the scrollable range
    private class ScrollPercentage(private val onPercentage: (Float) -> Unit): RecyclerView.OnScrollListener() {

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // The largest possible offset is range minus extent. With range 1000, extent 400 and
            // offset 300, the result is 300 / 600 = 0.5.
            val extent = recyclerView.computeHorizontalScrollExtent()
            val range = recyclerView.computeHorizontalScrollRange()
            val offset = recyclerView.computeHorizontalScrollOffset()
            val scrollPercent = offset / (range - extent).toFloat()


            onPercentage.invoke(scrollPercent)
        }
    }

    // "app://" links open native pages, everything else opens in the web view
    private val funcItemClick = OnItemClickListener {adapter,view,position->
        val item = adapter.getItem(position) as HomeApi.FunctionItem
        // Comparing with true treats a null isConstruction as "not under construction". A tile
        // under construction with no remark does nothing when clicked.
        if(item.isConstruction == true) {
            item.constructionRemark?.let {
                TipDialog.show(it)
            }
        } else if(!item.linkUrl.startsWith("app://")) {
            H5Activity.start(item.linkUrl)
        } else {
            when(item.linkUrl) {
                "app://inout"->{
                    (requireActivity() as? MainActivity)?.showCodePage(QrcodeFragment.Type.INOUT)
                }
                "app://bus"->{
                    // The bus link only triggers the view model's getBusUrl, and no page is opened
                    // here.
                    viewModel.getBusUrl()
                }
                "app://pay"->{
                    (requireActivity() as? MainActivity)?.showCodePage(QrcodeFragment.Type.PAY)
                }
            }
        }
    }

    override val viewBindingClass: Class<FragmentHomeBinding>
        get() = FragmentHomeBinding::class.java

    class MerchantAdapter : BaseQuickAdapter<HomeApi.Merchant, BaseViewHolder>(
        R.layout.list_home_merchant
    ) {

        override fun convert(holder: BaseViewHolder, item: HomeApi.Merchant) {
            // Merchant images get an 8-pixel rounded-corner Glide transform through the loadUrl
            // block.
            holder.getView<ImageView>(R.id.image).loadUrl(item.imgPath) {
                transform(RoundedCorners(8))
            }

            holder.setText(R.id.name, item.merchantName)
            // The count label is the consumption count followed by a fixed text suffix.
            holder.setText(R.id.count,"${item.consumptionCount}人消费")
        }

    }

    /**
     * viewModels() scopes HomeViewModel to this fragment, so the same instance survives
     * configuration changes.
     */
    private val viewModel: HomeViewModel by viewModels()

    /**
     * Each adapter is created on first access in the init methods and then kept, so bindData
     * pushes data into the same instances the lists display.
     */
    private val bannerAdapter by lazy { HomeBannerAdapter() }
    private val functionGroupAdapter by lazy { FunctionGroupAdapter(funcItemClick) }
    private val merchantAdapter by lazy {
        MerchantAdapter().apply {
            setOnItemClickListener { adapter, view, position ->
                val item = getItem(position)

                H5Activity.start(item.linkUrl)
            }

        }
    }

    override fun onViewCreated() {
        // The existing params are copied into ConstraintLayout params with the height replaced, so
        // the padding view matches the status bar height exactly.
        views.statusBarPadding.layoutParams = ConstraintLayout.LayoutParams(views.statusBarPadding.layoutParams).apply {
            height = BarUtils.getStatusBarHeight()
        }
        // The sections are set up before bindData, so every adapter is already attached when the
        // first data arrives.
        initTopBar()
        initBanner()
        initContentFunc()
        initMerchant()
        bindData()
    }


    private fun initTopBar() {
        views.scan.setOnClickListener {
            (requireActivity() as? MainActivity)?.startQrScan()
        }
        views.pay.setOnClickListener {
            (requireActivity() as? MainActivity)?.showCodePage(QrcodeFragment.Type.PAY)
        }
        views.inout.setOnClickListener {
            fun gotoNextPage(isOpen:Boolean) {
                if(isOpen) {
                    (requireActivity() as? MainActivity)?.showCodePage(QrcodeFragment.Type.INOUT)
                } else {
                    TipDialog.show("权限已关闭")
                }
            }
            // Once the view model has finished its area check, the cached isCurrentArea is used
            // directly, and the code relies on it being non-null by then. Otherwise a new check
            // runs and the decision continues in its callback.
            if(viewModel.checkIsCurrentAreaFinish.value) {
                gotoNextPage(viewModel.isCurrentArea.value!!)
            } else {
                viewModel.checkIsCurrentArea(true) {
                    gotoNextPage(it)
                }
            }

        }
        views.bus.setOnClickListener {
            viewModel.getBusUrl()
        }

        views.charge.setOnClickListener {
            fun gotoNextPage(isOpen:Boolean) {
                if(isOpen) {
                    H5Activity.h5("/recharge")
                } else {
                    TipDialog.show("权限已关闭")
                }
            }
            // This uses the same area gate as the inout button, but opens the recharge web page
            // when access is allowed.
            if(viewModel.checkIsCurrentAreaFinish.value) {
                gotoNextPage(viewModel.isCurrentArea.value!!)
            } else {
                viewModel.checkIsCurrentArea(true) {
                    gotoNextPage(it)
                }
            }

        }
    }


    private fun initBanner() {
       views.banner.addBannerLifecycleObserver(this)
            .setAdapter(bannerAdapter, true)
            .setOnBannerListener { data, position ->
                val item = bannerAdapter.getData(position)
                val url = item.linkUrl
                // A banner without a link does nothing and records no click. A linked banner
                // reports its id through bannerClick before the page opens.
                if (!url.isNullOrEmpty()) {
                    viewModel.bannerClick(item.id)
                    H5Activity.start(url)
                }
            }
    }

    private fun initContentFunc() {
        views.rvFunction.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        views.rvFunction.adapter = functionGroupAdapter
    }

    private fun initMerchant() {
        views.merchant.layoutManager = LinearLayoutManager(requireContext())
        views.merchant.adapter = merchantAdapter

    }

    private fun bindData() {
        viewModel.banner.bind {
            bannerAdapter.setDatas(it)
            // After every data replacement the banner jumps to index 1 without animation.
            views.banner.setCurrentItem(1, false)

        }
        viewModel.homeFunctionList.bind {
            // toMutableList hands the adapter a new list, so the adapter can change it without
            // touching the view model's data.
            functionGroupAdapter.setNewInstance(it.toMutableList())
        }
        viewModel.merchant.bind {
            merchantAdapter.setNewInstance(it.toMutableList())
        }
    }

   /**
    * Every section is reloaded on each call. checkIsCurrentArea with no arguments also refreshes
    * the area state that the inout and recharge buttons read.
    */
   private fun refresh(){
       viewModel.getHomeFunctionList()
       viewModel.getContentFunc()
       viewModel.getMeetingFunc()
       viewModel.getTransitFunc()

       viewModel.getMerchant()
       viewModel.getBanner()
       viewModel.checkIsCurrentArea()
    }

    override fun onResume() {
        super.onResume()
        // The status-bar mode is applied again on every resume, so it is restored whenever this
        // fragment comes back.
        BarUtils.setStatusBarLightMode(requireActivity(), false)
        refresh()
    }
}
