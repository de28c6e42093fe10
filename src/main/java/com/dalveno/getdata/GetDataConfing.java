/*
 * Holds, as string constants, the service host address, the path of each remote call, and the
 * request field names those calls use. GetDataQueue hands ip to its superclass as the host in both
 * of its constructors, and its second constructor takes an actionName, which is where an Action_
 * path fits. The Key_ strings name request parameters, and several calls share one name, so
 * constants with equal values can be used in place of each other. Every member is a static final
 * String set from a literal, so Java inlines the values into the code that reads them, and an
 * edited value only reaches callers once they are recompiled.
 */
package com.dalveno.getdata;

/**
 * Has no state and no methods; nothing in it changes at run time.
 */
public class GetDataConfing {

	// ip
	public static final String ip = "http://appservice.example/";

	// Action 基础路径
	public static final String Action_Basic = "/";

	// ----------------------------------zhuye------------------------------------------------
	// Action 首页广告根据位置查询
	public static final String Action_mainContentList  = "/ProudctWebService.asmx/GetAdContentList";
	// Action 商品表网络路径
	public static final String Action_proudctList       = "/ProudctWebService.asmx/GetProductList";
	// Action 分类表网络路径
	public static final String Action_proudctCategroyList = "/ProudctCategroyWebService.asmx/GetProudctCategroyList";
	// Action 根据ID查询商品
	public static final String Action_proudctInfoById   = "/ProudctWebService.asmx/GetProductById";
	// Action 根据商品ID和规格查询商品
	public static final String Action_proudctInfoByByproidandSpec="/ProudctWebService.asmx/GetProductByproidandSpec";
	// Action 商品评论查询
	public static final String Action_proudctCommentByProId = "/ProudctWebService.asmx/GetProCommentByProId";
	// Action 查询该用户发布的商品评论
	public static final String Action_useProductCommentByusername = "/ProudctWebService.asmx/GetProductCommentByusername";
	// Action 商品评论列表查询
	public static final String Action_proudctCommentList = "/ProudctWebService.asmx/GetProductCommentList";

	// ------------------------------------B-and----------------------------------------

	// Action 根据详情位置查询(详情、会员)
	public static final String Action_mainContentByPlateInfoIdList = "/ProudctWebService.asmx/GetAdContentByPlateInfoIdList";
	// Action 店铺(美食、休闲)
	public static final String Action_mainGetAdContentByplateinfo = "/ProudctWebService.asmx/GetAdContentByplateinfo";

	// ---------------------------------C-1--------------------------------------------------
	// Action 注册、验证
	public static final String Action_CheckAppRegister = "/UserWebService.asmx/CheckAppRegister";
	// Action 优惠券号码发送
	public static final String Action_CouponNumberByUserName = "/ProudctWebService.asmx/CouponNumberSendEdit";

	// ---------------------------------C-2--------------------------------------------------
	// Action 发送注册验证码
	public static final String Action_userRegSendCode = "/UserWebService.asmx/SendRegisterCode";
	// Action 验证码
	public static final String Action_userYanzhengCode = "/UserWebService.asmx/YanzhengCode";
	// Action 根据验证码判断验证码是否输入正确
	public static final String Action_ResultRegistView = "/UserWebService.asmx/ResultRegistView";
	// Action 获取根据信息注册的用户信息
	public static final String Action_GetUserInfoByBaseCourse = "/UserWebService.asmx/GetUserInfoByBaseCourse";
	// Action 登录
	public static final String Action_userLogin = "/UserWebService.asmx/CheckLogin";
	// Action 注册
	public static final String Action_userReg = "/UserWebService.asmx/CheckRegister";

	// ---------------------------------C-3--------------------------------------------------
	// Action 发送手机信息 (忘记密码)
	public static final String Action_SumitForgetRegistPhone = "/UserWebService.asmx/SumitForgetRegistPhone";
	// Action 修改密码
	public static final String Action_userUpdateUserPassword = "/UserWebService.asmx/UpdateUserPassword";
	// Action 查询用户注册信息
	public static final String Action_GetUserInfoByBasePeriods = "/UserWebService.asmx/GetUserInfoByBasePeriods";
	// Action 根据手机号和用户名修改密码 (忘记密码)
	public static final String Action_userUpdatepasswordByphotoanduserName = "/UserWebService.asmx/UpdatepasswordByphotoanduserName";

	// ---------------------------------C-4--------------------------------------------------
	// Action 查询所有省份
	public static final String Action_userGetProvince = "/UserWebService.asmx/GetProvince";
	// Action 根据省ID查询所有城市
	public static final String Action_userGetCityByProvinceID = "/UserWebService.asmx/GetCityByProvinceID";
	// Action 根据城市ID查询所有区域
	public static final String Action_userGetDistrictByCityID = "/UserWebService.asmx/GetDistrictByCityID";
	// Action 根据所有区域ID查询所有街道
	public static final String Action_SubDistrictByDistrictId = "/UserWebService.asmx/GetSubDistrictByDistrictId";
	// Action 插入新地址
	public static final String Action_userInserAddress = "/UserWebService.asmx/InserAddressById";

	// ---------------------------------C-5--------------------------------------------------
	// Action 根据用户名查找用户的所有的地址
	public static final String Action_userAddresslistByUsername = "/UserWebService.asmx/GetAddresslistByUsername";
	// Action 根据地址ID删除地址
	public static final String Action_userDeleteAddressById = "/UserWebService.asmx/DeleteAddressById";
	// Action 根据地址ID查找地址
	public static final String Action_userAddressById = "/UserWebService.asmx/GetAddressById";
	// Action 根据ID更新数据
	public static final String Action_userUpdateAddressById = "/UserWebService.asmx/UpdateAddressById";

	// ---------------------------------C-6--------------------------------------------------
	// Action 查询所有优惠券(积分列表)
	public static final String Action_userSelectCouponItem = "/UserWebService.asmx/SelectCouponItem";
	// Action 积分兑换优惠券
	public static final String Action_userCouponBychangPoint = "/UserWebService.asmx/CouponBychangPoint";

	// ---------------------------------C-7--------------------------------------------------
	// Action 获取购物车优惠券信息
	public static final String Action_ShoppingUserCoupon = "/ShoppingCartWebService.asmx/GetShoppingCartCouponInfoVO";
	// Action 使用优惠券
	public static final String Action_shoppingUsedCoupon = "/ShoppingCartWebService.asmx/CheckUseCoupon";
	// Action 取消使用优惠券
	public static final String Action_concelShoppingUsedCoupon = "/ShoppingCartWebService.asmx/CancelCheckUseCoupon";
	// Action 生成订单号
	public static final String Action_shoppingEditOrderInformation = "/ShoppingCartWebService.asmx/AddOrderInformation";
	// Action 向订单中添加商品
	public static final String Action_shoppingAddOrderInformation = "/ShoppingCartWebService.asmx/AddOrderDetail";
	// Action 添加用户关注
	public static final String Action_productAddUserAttention = "/UserWebService.asmx/AddUserAttention";
	// Action 添加商品到购物车 (通用列表)
	public static final String Action_shoppingAddShoppingCart = "/ShoppingCartWebService.asmx/AddShoppingCart";

	// ---------------------------------C-8--------------------------------------------------
	// Action 根据用户名查询登录购物车和未登录购物车
	public static final String Action_shoppingShoppingCartListByUserAccount = "/ShoppingCartWebService.asmx/GetShoppingCartListByUserAccount";
	// Action 将购物车添加到用户账户 (登录时)
	public static final String Action_shoppingShoppingCartListByUserAccountOnLogin = "/ShoppingCartWebService.asmx/AddShoppingCartByUserAccount";
	// Action 根据ID更新商品数量
	public static final String Action_shoppingUpdateShoppingCartProductAmountById = "/ShoppingCartWebService.asmx/UpdateShoppingCartAmountById";
	// Action 根据商品ID删除购物车中的商品
	public static final String Action_shoppingDeleteShoppingCartProduct = "/ShoppingCartWebService.asmx/DeleteShoppingCart";

	// ------------------------------B-2-------------------------------------------

	// Action 根据商品编码获取商品ID
	public static final String Action_GetProductIdByPnCode = "/ProudctWebService.asmx/GetProductIdByPnCode";

	// ---------------------------------Test--------------------------------------------------------------------
	public static final String Action_helloWorld        = "/ProudctWebService.asmx/HelloWorld";

	// ---------------------------------B-B-B-------------------------------------------------------------------------

	// Action 查询用户积分详情
	public static final String Action_userIntegralDetails = "/UserWebService.asmx/SelectMemberInfoCredit";
	// Action 查询用户可用现金账户余额
	public static final String Action_cashAccount = "/UserWebService.asmx/SelectUserCashAccount";
	// Action 添加现金账户充值订单
	public static final String Action_cashGetGoPay = "/UserWebService.asmx/AddUserCashAccountRechargeOrder";
	// Action 获取充值方式
	public static final String Action_cashGetPayType = "/UserWebService.asmx/PayTypeCurrentaccount";
	// Action 根据订单号更新订单
	public static final String Action_productconfing = "/ShoppingCartWebService.asmx/UpdateOrdersbyOrderNum";
	// Action 根据订单号获取订单
	public static final String Action_shoppingGetOrderByOrderNum = "/ShoppingCartWebService.asmx/GetOrderByOrderNum";
	// Action 获取所有支付方式
	public static final String Action_shoppingGetPayType = "/ShoppingCartWebService.asmx/GetPayType";
	// Action 根据订单编号获取订单金额
	public static final String Action_shoppingGetpaymoney = "/ShoppingCartWebService.asmx/Getpaymoney";
	// Action 根据时间获取订单详情
	public static final String Action_shoppingGetOrderByCreateTime = "/ShoppingCartWebService.asmx/GetOrderByCreateTime";
	// Action 获取支付宝配置信息
	public static final String Action_configGetWebAlipayConfig = "/ShoppingCartWebService.asmx/GetWebAlipayConfig";
	// Action 获取用户积分现金
	public static final String Action_userUserInfoPointTotalCashrealName = "/UserWebService.asmx/UserInfoPointTotalCashrealName";
	// Action 获取用户可用现金
	public static final String Action_userCashAccountByUsername = "/UserWebService.asmx/UserInfoUserCashAccountByUsername";
	// Action 商品添加评论
	public static final String Action_proudctAddCommentByProId = "/KLShopOrProduct.asmx/OrdersComment";
	// Action 关键字搜索	
	public static final String Action_SearchKeyWord ="/KLShopOrProduct.asmx/SearchKeyWord";
	// Action 附近的商店	
	public static final String Action_NearShop ="/KLShopOrProduct.asmx/NearShop";
	// Action 分类搜索
	public static final String Action_ShopCategory ="/KLShopOrProduct.asmx/ShopCategory";
	// Action 店铺分类商品
	public static final String Action_ShopCategoryProduct ="/KLShopOrProduct.asmx/ShopCategoryProduct";

	// Action 店铺用户关注 
	public static final String Action_UserAttention ="/KLShopOrProduct.asmx/UserAttention";

	// Action 获取用户关注的店铺 与 商品
	public static final String Action_userGetUserAttentionByUsername = "/UserWebService.asmx/GetUserAttentionByUsername";
	
	// Action 根据用户名获取用户信息
	public static final String Action_userGetUserInfoByuserName = "/UserWebService.asmx/GetUserInfoByuserName";
	
	// Action 修改头像
	public static final String Action_userUpdateHeaderPic = "/UserWebService.asmx/UpdateUserHeaderPic";
	// Action 修改用户信息
	public static final String Action_userUpdateUserInfo = "/UserWebService.asmx/UpdateUserInfo";
	
	// Action 取消关注
	public static final String Action_userDeleteUserAttentionById = "/UserWebService.asmx/DeleteUserAttentionById";
	
	// Action 查看用户是否已经关注店铺
	public static final String Action_UserIsAttentionVendor = "/KLShopOrProduct.asmx/UserIsAttentionVendor";
	
	// Action 查询物流
	public static final String Action_VendorLogistical = "/KLShopOrProduct.asmx/VendorLogistical";
	
	// Action 商家投诉
	public static final String Action_UserComplaint = "/KLShopOrProduct.asmx/UserComplaint";
	
	
	// Action 设置默认地址
	public static final String Action_GetAddressIsDefault = "/UserWebService.asmx/SetAddressDefault";
	
	// Action 获取app版本信息
	public static final String Action_selectAppVersionInfo = "/UserWebService.asmx/SelectAppVersionInfo";
	
	// Action 店铺二级分类
	public static final String Action_ShopTypeContents = "/ShopWebService.asmx/ShopTypeContents";
	
	// Action 店铺二级分类模板下的商品
	public static final String Action_ShopTypeSearchProduct = "/ShopWebService.asmx/ShopTypeSearchProduct";
	
	// Action 店铺二级分类模板
	public static final String Action_ShopHomeTemplate = "/ShopWebService.asmx/ShopHomeTemplate";
	
	
	// Action 意见反馈
	public static final String Action_userFeedBack = "/UserWebService.asmx/AddUserOpinion";
	// Action 发送找回密码验证码
	public static final String Action_userUppasswordsendphone = "/UserWebService.asmx/SendMessagePasswrod";
	// Action 忘记密码
	public static final String Action_userUpdatapwdphone = "/UserWebService.asmx/SubmitPassWrod";
	
	// Action 推荐有礼送积分
	public static final String Action_userSendMessage = "/UserWebService.asmx/SendMessage";
	
	// Action 会员积分兑换券列表
	public static final String Action_userPointsforCpupons = "/UserWebService.asmx/SelectCouponCanPointChange";
	
	// Action 推荐有礼送积分
	public static final String Action_userSendMessagePhone = "/UserWebService.asmx/SendMessagePhone";
	
	// Action 关于应用
	public static final String Action_userSelectAppAbout = "/UserWebService.asmx/SelectAppAbout";
	
	// Action 忘记密码
	public static final String Action_userSumitForgetphone = "/UserWebService.asmx/SumitForgetphone";
	
	
	
	// -----------------------------Key---------------------------
	public static final String Key_ShoppingUserCoupon = "addorder";
	/**
	 * Has the same value "addorder" as the coupon query key above and the two keys below. Getting,
	 * using and cancelling a coupon and creating an order all name their parameter alike, so
	 * renaming it for one call means editing each constant that should change.
	 */
	public static final String Key_shoppingUsedCoupon = "addorder";
	public static final String Key_concelShoppingUsedCoupon = "addorder";
	public static final String Key_shoppingEditOrderInformation = "addorder";
	/**
	 * The order detail call, unlike order creation, has its own name "addorderdetail". A constant
	 * with this value placed as the GetDataQueue.Params_key entry makes setParamsNoJson post the
	 * JSON of the other map entries under this name.
	 */
	public static final String Key_shoppingAddOrderInformation = "addorderdetail";	
	/**
	 * Adding to the cart has its own name, "addShopping", separate from the order keys above.
	 */
	public static final String Key_shoppingAddShoppingCart = "addShopping";
	/**
	 * Also "userInfo", the value shared by the login, register, password and user-info keys
	 * further down.
	 */
	public static final String Key_productAddUserAttention = "userInfo";

	/**
	 * Cart listing names its parameter after the account, matching
	 * Action_shoppingShoppingCartListByUserAccount, which reads both the logged-in cart and the
	 * guest cart.
	 */
	public static final String Key_shoppingShoppingCartListByUserAccount = "userAccount";
	/**
	 * Used when a cart is moved onto an account at login. Its name differs from the listing key
	 * above, although both calls go to the same ShoppingCartWebService.
	 */
	public static final String Key_shoppingShoppingCartListByUserAccountOnLogin = "userShoppingCartList";
	/**
	 * Names the parameter that carries the new amount for one cart row.
	 */
	public static final String Key_shoppingUpdateShoppingCartProductAmountById = "updateAmount";
	/**
	 * Names the cart ID parameter for deletion.
	 */
	public static final String Key_shoppingDeleteShoppingCartProduct = "shoppingId";

	// -----------------------------Key-B---------------------------
	public static final String Key_GetProductIdByPnCode = "pnCode";

	// -----------------------------Key--C-1------------------------.
	public static final String Key_userLogin = "userInfo";
	/**
	 * Register and login both use "userInfo", so both calls name their parameter the same way.
	 */
	public static final String Key_userReg = "userInfo";

	// -----------------------------Key--C-2------------------------.
	public static final String Key_userRegSendCode = "userInfo";
	/**
	 * Sending and checking a registration code also share "userInfo".
	 */
	public static final String Key_userYanzhengCode = "userInfo";

	// -----------------------------Key--C-3------------------------.
	public static final String Key_userUpdateUserPassword = "userInfo";

	// -----------------------------Key--C-4------------------------.
	public static final String Key_userGetCityByProvinceID = "ProvinceID";
	/**
	 * The district list is requested by city. Each level of the address chain is looked up by the
	 * ID chosen one level up: province for cities, city for districts, district for streets.
	 */
	public static final String Key_userGetDistrictByCityID = "CityID";
	/**
	 * The street list takes the district ID. Its "Id" spelling differs in case from the "ID" of
	 * the two keys above, and the literal keeps that case.
	 */
	public static final String Key_SubDistrictByDistrictId = "DistrictId";
	/**
	 * New address data goes under "inseradres", a name that no other key here uses.
	 */
	public static final String Key_userInserAddress = "inseradres";

	// -----------------------------Key--C-5------------------------.
	public static final String Key_userAddresslistByUsername = "addressbyuserid";
	/**
	 * Delete takes the bare address ID, while the lookup and update keys below have their own
	 * names.
	 */
	public static final String Key_userDeleteAddressById = "addressId";
	/**
	 * Key for looking up a single address; compare "addressbyuserid" above, which lists all the
	 * addresses of one user.
	 */
	public static final String Key_userAddressById = "addressbyid";
	/**
	 * Update sends its data under "updateadresbyid".
	 */
	public static final String Key_userUpdateAddressById = "updateadresbyid";

	// ---------------------------------B-and---------------------------------------------------------------------
	public static final String Key_mainContentByPlateInfoIdList = "addPlateInfoId";
	/**
	 * Store ad lists are requested under "PlateKey", not under the "addPlateInfoId" name of the
	 * detail and member ad list.
	 */
	public static final String Key_mainGetAdContentByplateinfo = "PlateKey";

	// ---------------------------------Key-("商品")------------------------
	public static final String Key_proudctList = "conditions";
	/**
	 * Three keys share "productId": lookup by ID here, plus the comment query and the comment list
	 * below. One ID parameter name serves all three calls.
	 */
	public static final String Key_proudctInfoById = "productId";
	/**
	 * The product-and-specification lookup has its own name rather than reusing "productId".
	 */
	public static final String Key_proudctInfoByByproidandSpec = "ProIdandSpec";
	public static final String Key_proudctCommentByProId = "productId";
	/**
	 * Lists the comments a user posted, under "productcomment".
	 */
	public static final String Key_userProductCommentByusername = "productcomment";
	public static final String Key_proudctCommentList = "productId";

	// ---------------------------------Key-C-0------------------------
	public static final String Key_CheckAppRegister = "userInfo";

	// ---------------------------------Key-C-2------------------------
	public static final String Key_SumitForgetRegistPhone = "Phone";

	/**
	 * Same "Phone" as the forgotten-password phone key above: checking an entered registration
	 * code also names its parameter "Phone".
	 */
	public static final String Key_ResultRegistView = "Phone";
	/**
	 * The register-info lookup uses "BaseCourse", the same value as Key_GetUserInfoByBasePeriods
	 * below.
	 */
	public static final String Key_GetUserInfoByBaseCourse = "BaseCourse";

	// ---------------------------------Key-C-3------------------------
	public static final String Key_GetUserInfoByBasePeriods = "BaseCourse";
	/**
	 * Password change by phone and user name shares "userInfo" with login and register.
	 */
	public static final String Key_userUpdatepasswordByphotoanduserName = "userInfo";

	// ---------------------------------Key-C-6------------------------
	public static final String Key_couponItem = "couponItem";
	/**
	 * Exchanging points for a coupon and listing coupons both use "couponItem".
	 */
	public static final String Key_userCouponBychangPoint = "couponItem";
	/**
	 * Unlike its neighbours, this holds a service path, the same text as
	 * Action_userSelectCouponItem, and not a short field name.
	 */
	public static final String Key_SelectCouponItem = "/UserWebService.asmx/SelectCouponItem";
	/**
	 * The coupon list key itself is "couponItem", as are the points exchange key and
	 * Key_userPointsforCpupons.
	 */
	public static final String Key_userSelectCouponItem = "couponItem";
	
	// ---------------------------------CashAccount------------------------
	public static final String Key_cashGetGoPay = "userInfo";
	/**
	 * Points detail and cash balance share "selectMemberInfo", so both take the same parameter
	 * name.
	 */
	public static final String Key_userIntegralDetails = "selectMemberInfo";
	public static final String Key_cashAccount = "selectMemberInfo";
	/**
	 * Order update by number and order lookup below share "OrderNum".
	 */
	public static final String Key_productconfing = "OrderNum";
	/**
	 * The payment amount and order detail lookups both send "orderCreateTime".
	 */
	public static final String Key_shoppingGetpaymoney = "orderCreateTime";
	public static final String Key_shoppingGetOrderByCreateTime = "orderCreateTime";
	public static final String Key_shoppingGetOrderByOrderNum = "OrderNum";

	/**
	 * Adding a comment uses its own name rather than "productId".
	 */
	public static final String Key_proudctAddCommentByProId = "CommentcContent";
	/**
	 * The points/cash summary and usable-cash lookups share "UserName", capitalised, unlike the
	 * "userInfo" used by most user calls.
	 */
	public static final String Key_userUserInfoPointTotalCashrealName = "UserName";
	public static final String Key_userCashAccountByUsername = "UserName";
	/**
	 * Feedback text goes under "userOpinion".
	 */
	public static final String Key_userFeedBack = "userOpinion";

	/**
	 * From here on, the store search keys use capitalised names such as "KeyWord", "LatLon" and
	 * "Shop".
	 */
	public static final String Key_SearchKeyWord="KeyWord";
	/**
	 * Nearby stores are found through a single parameter, "LatLon", so both coordinates travel
	 * under one name.
	 */
	public static final String Key_NearShop="LatLon";
	public static final String Key_ShopCategory="Shop";
	public static final String Key_ShopCategoryProduct="Category";
	
	/**
	 * Following a store uses the plural "UserNames".
	 */
	public static final String Key_UserAttention="UserNames";
	
	/**
	 * Followed stores and products, and user info by name, both use "userInfo".
	 */
	public static final String Key_userGetUserAttentionByUsername = "userInfo";
	public static final String Key_userGetUserInfoByuserName = "userInfo";
	
	/**
	 * Avatar updates have their own name, "userHeaderPic"; profile edits below go back to
	 * "userInfo".
	 */
	public static final String Key_userUpdateHeaderPic = "userHeaderPic";
	public static final String Key_userUpdateUserInfo = "userInfo";
	
	/**
	 * Unfollowing sends "userAttention", not the "UserNames" of the follow call.
	 */
	public static final String Key_userDeleteUserAttentionById = "userAttention";
	
	/**
	 * Checking whether a user follows a vendor uses "UserToVendor"; the logistics lookup below is
	 * keyed by "Vendor".
	 */
	public static final String Key_UserIsAttentionVendor = "UserToVendor";
	public static final String Key_VendorLogistical= "Vendor";
	
	public static final String Key_UserComplaint="UserComplaint";
	
	/**
	 * All three shop template calls (second-level categories, their products and the home
	 * template) are keyed by "ShopVendorID".
	 */
	public static final String Key_ShopTypeContents="ShopVendorID";
	
	public static final String Key_ShopTypeSearchProduct="ShopVendorID";
	
	public static final String Key_ShopHomeTemplate="ShopVendorID";
	
	/**
	 * The value repeats the constant's own name after the Key_ prefix.
	 */
	public static final String Key_CouponNumberByUserName="CouponNumberByUserName";
	
	/**
	 * Setting the default address uses "addressDefault".
	 */
	public static final String Key_GetAddressIsDefault="addressDefault";
	
	/**
	 * Same "couponItem" as the coupon list and points exchange keys.
	 */
	public static final String Key_userPointsforCpupons = "couponItem";
	
	/**
	 * The password-recovery code, the password reset, both referral calls and the forgot-password
	 * phone submit all use "userInfo".
	 */
	public static final String Key_userUppasswordsendphone="userInfo";
	
	public static final String Key_userUpdatapwdphone = "userInfo";
	
	public static final String Key_userSendMessage = "userInfo";
	
	public static final String Key_userSendMessagePhone = "userInfo";
	
	public static final String Key_userSumitForgetphone="userInfo";
	

}
