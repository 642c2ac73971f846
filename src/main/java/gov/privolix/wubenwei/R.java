package gov.privolix.wubenwei;

public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static int black = 2131034152;

    public static int colorOrange = 2131034170;

    public static int colorPrimary = 2131034171;

    public static int colorPrimaryDark = 2131034172;

    public static int colorRed = 2131034173;

    public static int pageBackground = 2131034309;

    public static int textContent = 2131034337;

    public static int textTip = 2131034338;

    public static int textTitle = 2131034339;

    public static int textWhite = 2131034340;

    public static int white = 2131034350;
  }

  public static final class dimen {
    private dimen() {}

    public static int text_action_bar = 2131100068;

    public static int text_context = 2131100069;

    public static int text_title_large = 2131100070;

    public static int text_title_medium = 2131100071;

    public static int text_title_small = 2131100072;
  }

  public static final class drawable {
    private drawable() {}

    public static int bg_home_banner_bottom = 2131165276;

    public static int bg_home_content = 2131165277;

    public static int bg_home_list_merchant_count = 2131165278;

    public static int bg_login = 2131165279;

    public static int bg_login_button = 2131165280;

    public static int bg_login_input = 2131165281;

    public static int bg_main_ad_time = 2131165282;

    public static int bg_merchant_list_activity = 2131165283;

    public static int bg_merchant_list_type = 2131165284;

    public static int bg_merchant_pick = 2131165285;

    public static int bg_merchant_pick_checked = 2131165286;

    public static int bg_merchant_pick_icon = 2131165287;

    public static int bg_merchant_pick_icon_checked = 2131165288;

    public static int bg_mine_card = 2131165289;

    public static int bg_mine_content = 2131165290;

    public static int bg_mine_head_protrait = 2131165291;

    public static int bg_mine_signin = 2131165292;

    public static int bg_order_list_btn_1 = 2131165293;

    public static int bg_order_list_btn_2 = 2131165294;

    public static int bg_order_list_btn_3 = 2131165295;

    public static int bg_order_list_type_1 = 2131165296;

    public static int bg_order_list_type_2 = 2131165297;

    public static int bg_oval = 2131165298;

    public static int ic_back = 2131165317;

    public static int ic_expand_more = 2131165325;

    public static int ic_home_title_tip = 2131165326;

    public static int ic_image_error = 2131165327;

    public static int ic_launcher_background = 2131165329;

    public static int ic_launcher_foreground = 2131165330;

    public static int ic_order_indicator = 2131165335;

    public static int ic_right = 2131165336;

    public static int ic_tip_icon = 2131165337;

    public static int scrollbar_thumb = 2131165377;

    public static int scrollbar_track = 2131165378;
  }

  public static final class id {
    private id() {}

    public static int about = 2131230739;

    public static int account = 2131230774;

    public static int activity = 2131230796;

    public static int activityLayout = 2131230797;

    public static int ad = 2131230799;

    public static int adImage = 2131230800;

    public static int adTime = 2131230801;

    public static int address = 2131230803;

    public static int agreement = 2131230804;

    public static int agreementLayout = 2131230805;

    public static int agreementPrivacy = 2131230806;

    public static int agreementUser = 2131230807;

    public static int appBar = 2131230817;

    public static int appIcon = 2131230818;

    public static int appName = 2131230819;

    public static int appraisal = 2131230820;

    public static int assetsLayout = 2131230823;

    public static int back = 2131230830;

    public static int balance = 2131230831;

    public static int banner = 2131230832;

    public static int bg_content = 2131230840;

    public static int bill = 2131230841;

    public static int bindStatus = 2131230842;

    public static int boardingExpenses = 2131230844;

    public static int boardingExpensesLable = 2131230845;

    public static int bottom = 2131230846;

    public static int btn1 = 2131230852;

    public static int btn2 = 2131230853;

    public static int bus = 2131230856;

    public static int cache = 2131230858;

    public static int cacheText = 2131230859;

    public static int cancel = 2131230862;

    public static int capsule = 2131230864;

    public static int cardDate = 2131230865;

    public static int cardNumber = 2131230866;

    public static int charge = 2131230875;

    public static int check_view = 2131230876;

    public static int codeContainer = 2131230892;

    public static int collectList = 2131230894;

    public static int content = 2131230899;

    public static int contentBg = 2131230900;

    public static int contentFuncLayout = 2131230901;

    public static int cost = 2131230907;

    public static int count = 2131230908;

    public static int coupon = 2131230910;

    public static int credits = 2131230911;

    public static int divider = 2131230936;

    public static int divisionBottom = 2131230937;

    public static int divisionTop = 2131230938;

    public static int end = 2131230957;

    public static int evaluate = 2131230962;

    public static int fragment_container = 2131230982;

    public static int funcHomeIcon = 2131230986;

    public static int funcHomeLayout = 2131230987;

    public static int funcHomeText = 2131230988;

    public static int funcMerchantIcon = 2131230989;

    public static int funcMerchantLayout = 2131230990;

    public static int funcMerchantText = 2131230991;

    public static int funcMineIcon = 2131230992;

    public static int funcMineLayout = 2131230993;

    public static int funcMineText = 2131230994;

    public static int funcOrderIcon = 2131230995;

    public static int funcOrderLayout = 2131230996;

    public static int funcOrderText = 2131230997;

    public static int funcPay = 2131230998;

    public static int headPortrait = 2131231010;

    public static int icon = 2131231020;

    public static int image = 2131231025;

    public static int image1 = 2131231026;

    public static int image2 = 2131231027;

    public static int image3 = 2131231028;

    public static int image4 = 2131231029;

    public static int indicator = 2131231032;

    public static int inout = 2131231034;

    public static int input = 2131231035;

    public static int iv_image = 2131231043;

    public static int layout = 2131231047;

    public static int line1 = 2131231052;

    public static int line2 = 2131231053;

    public static int line3 = 2131231054;

    public static int locationIcon = 2131231066;

    public static int locationPick = 2131231067;

    public static int locationPickText = 2131231068;

    public static int login = 2131231069;

    public static int loginOut = 2131231070;

    public static int merchant = 2131231093;

    public static int merchantLayout = 2131231094;

    public static int message = 2131231095;

    public static int moneyManagement = 2131231099;

    public static int name = 2131231131;

    public static int newVersion = 2131231142;

    public static int newVersionRed = 2131231143;

    public static int ok = 2131231154;

    public static int password = 2131231167;

    public static int pay = 2131231171;

    public static int pickList = 2131231179;

    public static int pickListBg = 2131231180;

    public static int pickListLayout = 2131231181;

    public static int postType = 2131231191;

    public static int preview = 2131231192;

    public static int privacy = 2131231194;

    public static int qrcode = 2131231197;

    public static int qrcodeLayout = 2131231198;

    public static int recyclerView = 2131231202;

    public static int refreshCost = 2131231203;

    public static int rvChild = 2131231212;

    public static int rvFunction = 2131231213;

    public static int scan = 2131231218;

    public static int seekBar = 2131231235;

    public static int sendPick = 2131231239;

    public static int sendPickIcon = 2131231240;

    public static int sendPickText = 2131231241;

    public static int sendSms = 2131231242;

    public static int service = 2131231243;

    public static int serviceText = 2131231244;

    public static int setting = 2131231245;

    public static int shareList = 2131231246;

    public static int sign = 2131231253;

    public static int signOut = 2131231254;

    public static int start = 2131231276;

    public static int status = 2131231282;

    public static int statusBarPadding = 2131231283;

    public static int sync = 2131231289;

    public static int tabAll = 2131231290;

    public static int tabComplete = 2131231291;

    public static int tabIndicator = 2131231292;

    public static int tabProceed = 2131231294;

    public static int text = 2131231312;

    public static int time = 2131231328;

    public static int tip = 2131231329;

    public static int title = 2131231330;

    public static int title_banner = 2131231332;

    public static int toolbar = 2131231335;

    public static int topTitle = 2131231338;

    public static int total = 2131231339;

    public static int tvFunctionTitle = 2131231349;

    public static int tv_cancel = 2131231350;

    public static int tv_text = 2131231358;

    public static int tv_title = 2131231359;

    public static int type = 2131231360;

    public static int typePick = 2131231361;

    public static int typePickIcon = 2131231362;

    public static int typePickText = 2131231363;

    public static int update = 2131231368;

    public static int updateText = 2131231369;

    public static int userName = 2131231371;

    public static int version = 2131231376;

    public static int vv_divider = 2131231388;
  }

  public static final class layout {
    private layout() {}

    public static int activity_about = 2131427373;

    public static int activity_bus_h5 = 2131427374;

    public static int activity_h5 = 2131427375;

    public static int activity_main = 2131427376;

    public static int activity_pay_info = 2131427377;

    public static int activity_qrcode_scan = 2131427378;

    public static int activity_secure = 2131427379;

    public static int activity_setting = 2131427380;

    public static int dialog_bottom_list = 2131427400;

    public static int dialog_bottom_list_item = 2131427401;

    public static int dialog_message = 2131427402;

    public static int dialog_tip = 2131427403;

    public static int fragment_home = 2131427404;

    public static int fragment_login = 2131427405;

    public static int fragment_merchant = 2131427406;

    public static int fragment_mine = 2131427407;

    public static int fragment_order = 2131427408;

    public static int fragment_qrcode = 2131427409;

    public static int list_banner = 2131427412;

    public static int list_capsule = 2131427413;

    public static int list_home_contentfunc = 2131427414;

    public static int list_home_function = 2131427415;

    public static int list_home_merchant = 2131427416;

    public static int list_merchant_location = 2131427417;

    public static int list_merchant_merchant = 2131427418;

    public static int list_order = 2131427419;

    public static int test = 2131427475;
  }

  public static final class mipmap {
    private mipmap() {}

    public static int bg_qrcode_top = 2131492864;

    public static int ic_home_banner_view = 2131492865;

    public static int ic_home_construction_1 = 2131492866;

    public static int ic_home_construction_2 = 2131492867;

    public static int ic_home_construction_3 = 2131492868;

    public static int ic_home_construction_4 = 2131492869;

    public static int ic_home_construction_5 = 2131492870;

    public static int ic_home_construction_6 = 2131492871;

    public static int ic_home_construction_7 = 2131492872;

    public static int ic_home_construction_8 = 2131492873;

    public static int ic_home_list_merchant_count = 2131492874;

    public static int ic_home_top_bus = 2131492875;

    public static int ic_home_top_charge = 2131492876;

    public static int ic_home_top_inout = 2131492877;

    public static int ic_home_top_pay = 2131492878;

    public static int ic_home_top_scan = 2131492879;

    public static int ic_home_top_title = 2131492880;

    public static int ic_home_topbg = 2131492881;

    public static int ic_launcher = 2131492882;

    public static int ic_launcher_round = 2131492883;

    public static int ic_main_func_bg = 2131492884;

    public static int ic_main_func_home = 2131492885;

    public static int ic_main_func_home_check = 2131492886;

    public static int ic_main_func_life = 2131492887;

    public static int ic_main_func_life_check = 2131492888;

    public static int ic_main_func_mine = 2131492889;

    public static int ic_main_func_mine_check = 2131492890;

    public static int ic_main_func_order = 2131492891;

    public static int ic_main_func_order_check = 2131492892;

    public static int ic_main_func_pay = 2131492893;

    public static int ic_main_func_pay_close = 2131492894;

    public static int ic_merchant_activity = 2131492895;

    public static int ic_mine_address = 2131492896;

    public static int ic_mine_appraisal = 2131492897;

    public static int ic_mine_bill = 2131492898;

    public static int ic_mine_charge = 2131492899;

    public static int ic_mine_coupon = 2131492900;

    public static int ic_mine_evaluate = 2131492901;

    public static int ic_mine_feedback = 2131492902;

    public static int ic_mine_heard = 2131492903;

    public static int ic_mine_jetton = 2131492904;

    public static int ic_mine_message = 2131492905;

    public static int ic_mine_moneymanagement = 2131492906;

    public static int ic_mine_refresh = 2131492907;

    public static int ic_mine_service = 2131492908;

    public static int ic_mine_setting = 2131492909;

    public static int ic_mine_sync = 2131492910;

    public static int ic_scan_indicator = 2131492911;

    public static int preview_home_capsule = 2131492912;

    public static int preview_home_func = 2131492913;

    public static int preview_home_merchant = 2131492914;
  }

  public static final class string {
    private string() {}

    public static int app_name = 2131689500;
  }

  public static final class style {
    private style() {}

    public static int Theme_Wubenwei = 2131755479;
  }

  public static final class transition {
    private transition() {}

    public static int auto = 2131886080;
  }

  public static final class xml {
    private xml() {}

    public static int backup_rules = 2131951617;

    public static int data_extraction_rules = 2131951618;

    public static int file_paths = 2131951619;

    public static int network_security_config = 2131951620;

    public static int test_scene = 2131951626;
  }
}
