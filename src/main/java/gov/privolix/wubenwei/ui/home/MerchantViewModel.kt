/*
 * Keeps the filter options and a paged merchant list for a merchant screen as state flows. reload
 * fetches locations, merchant types and delivery types in turn, puts an "all" entry with an empty
 * id at the front of each list and selects it, then loads the first merchant page from those three
 * picks. getMerchant fetches one page and either replaces the merchant list or extends it.
 */
package gov.privolix.wubenwei.ui.home

import gov.privolix.wubenwei.api.Apis
import gov.privolix.wubenwei.api.MerchantApi
import gov.privolix.wubenwei.api.dto.PageData
import gov.privolix.wubenwei.ui.BaseViewModel
import kotlinx.coroutines.flow.MutableStateFlow

class MerchantViewModel : BaseViewModel() {
  val location = MutableStateFlow<List<MerchantApi.MerchantLocation>>(emptyList())
  val locationPick = MutableStateFlow<MerchantApi.MerchantLocation?>(null)

  val merchantType = MutableStateFlow<List<MerchantApi.MerchantType>>(emptyList())
  val merchantTypePick = MutableStateFlow<MerchantApi.MerchantType?>(null)

  val merchantPostType = MutableStateFlow<List<MerchantApi.MerchantPostType>>(emptyList())
  val merchantPostTypePick = MutableStateFlow<MerchantApi.MerchantPostType?>(null)

  val merchant = MutableStateFlow<PageData<MerchantApi.Merchant>?>(null)

  fun reload() = useApi {
    val locations = data(Apis.merchantApi.getMerchantLocation()).toMutableList()
    // The empty id on this leading entry is sent as the filter value whenever it is the pick.
    locations.add(0, MerchantApi.MerchantLocation("全部类别", ""))
    locationPick.emit(locations.first())
    location.emit(locations)

    val merchantTypes = data(Apis.merchantApi.getMerchantTypes()).toMutableList()
    merchantTypes.add(0, MerchantApi.MerchantType("全部商户类型", ""))
    merchantTypePick.emit(merchantTypes.first())
    merchantType.emit(merchantTypes)

    val merchantPostTypes = data(Apis.merchantApi.getMerchantPostTypes()).toMutableList()
    merchantPostTypes.add(0, MerchantApi.MerchantPostType("全部配送方式", ""))
    merchantPostTypePick.emit(merchantPostTypes.first())
    merchantPostType.emit(merchantPostTypes)

    // The `!!` holds here because each pick was set just above to the leading entry of a list that
    // is never empty.
    getMerchant(
      canteenId = locationPick.value!!.canteenId,
      merchantTypeId = merchantTypePick.value!!.merchantTypeId,
      deliveryType = merchantPostTypePick.value!!.value
    )
  }

  fun getMerchant(
    pageIndex: Int = 1, pageSize: Int = 8,
    canteenId: String, merchantTypeId: String, deliveryType: String
  ) = useApi {
    val pagedMerchants = data(
      Apis.merchantApi.getMerchantList(pageIndex, pageSize, canteenId, merchantTypeId, deliveryType)
    )
    // Pages after the first are appended to the merchants already loaded
    val merchants = arrayListOf<MerchantApi.Merchant>()
    // This checks the page index the server returns, not the requested one. If page 2 brings 8
    // merchants after 8 are loaded, the list grows to 16; a page 1 reply drops the old list.
    if (pagedMerchants.pageIndex != 1) {
      merchant.value?.data?.let { merchants.addAll(it) }
    }
    merchants.addAll(pagedMerchants.data)
    // The index, size and total come from the latest reply, but the data is the combined list.
    merchant.emit(PageData(pagedMerchants.pageIndex, pagedMerchants.pageSize, pagedMerchants.total, merchants))
  }
}
