/*
 * Holds the HTTP endpoint addresses the app calls, as public static strings built from one base
 * address, plus an image host, a separate printer host and one string constant. Most endpoints
 * under the "appApi" path are formed by appending a method name to SERVER. Endpoints under other
 * paths are made by swapping the "/appApi" segment of SERVER for another path, such as "/order",
 * "/card" or "/qrPay". The printer endpoints are full literal addresses, so moving SERVER to
 * another host does not move them. The class has a private constructor and is used only through
 * its static fields.
 */
package com.gallerel.xiyijiang.config.constant;

public class Urls {

    //图片服务器
    public static final String ImgSERVER = "https://images.shop-backend.example/";

    /**
     * The trailing slash matters: every derived field appends a bare method name, so removing it
     * would merge the path segment and the method name. The "/appApi" segment is also the text
     * that the String.replace calls further down look for, so renaming it here without updating
     * those calls would leave them with nothing to replace.
     */
    public static final String SERVER = "https://api.shop-backend.example/api/soa/appApi/";

    public static final String sign = "SIGN_KEY_PLACEHOLDER";


    public static final String URL_getMerchantInfoById = SERVER + "getMerchantInfoById";
    public static final String URL_logout = SERVER + "logout";
    public static final String URL_getApkInfo = SERVER + "getApkInfo";
    /**
     * Unlike its neighbours, this is a relative path with no scheme or host, so it is not a
     * complete address by itself and has to be joined to some base before it can be requested.
     */
    public static final String URL_APP_BAIDU_INPUT = "apk/baiduinput_AndroidPhone_1000e.apk";
    public static final String URL_updateOrderInfo = SERVER + "updateOrderInfo";
    public static final String URL_findUserByParam = SERVER + "findUserByParam";
    public static final String URL_createMember = SERVER + "createMember";
    public static final String URL_updateUserInfo = SERVER + "updateUserInfo";
    public static final String URL_setUserInfo = SERVER + "setUserInfo";
    public static final String URL_getMemberList = SERVER + "getMemberList";
    public static final String URL_isMemberNameExists = SERVER + "isMemberNameExists";
    public static final String URL_recharge = SERVER + "recharge";
    public static final String URL_getCompensateOrderList = SERVER + "getCompensateOrderList";
    public static final String URL_compensateOrder = SERVER + "compensateOrder";
    public static final String URL_getCouponListForPay = SERVER + "getCouponListForPay";
    public static final String URL_cancelOrder = SERVER + "cancelOrder";
    public static final String URL_createOrder = SERVER + "createOrder";
    public static final String URL_getAQrCode = SERVER + "getAQrCode";
    /**
     * The remote method name starts with a lowercase "login" even though the field name uses
     * "Login"; only the string after SERVER decides which endpoint is called.
     */
    public static final String URL_Login = SERVER + "login";
    public static final String URL_getOrderListByStatus = SERVER + "getOrderListByStatus";
    public static final String URL_orderPay = SERVER + "orderPay";
    public static final String URL_getOrderByHangerCode = SERVER + "getOrderByHangerCode";
    public static final String URL_uploadRar = SERVER + "uploadRar";
    public static final String URL_addClothesByOrderId = SERVER + "addClothesByOrderId";
    public static final String URL_delClothesById = SERVER + "delClothesById";
    public static final String URL_setChannelId = SERVER + "setChannelId";
    public static final String URL_updateClothesDryClean = SERVER + "updateClothesDryClean";
    public static final String URL_updateClothesOnShelves = SERVER + "updateClothesOnShelves";
    public static final String URL_getSendWashClothes = SERVER + "getSendWashClothes";
    public static final String URL_getCouponById = SERVER + "getCouponById";
    public static final String URL_updateOrderStatus = SERVER + "updateOrderStatus";
    public static final String URL_appApi_onAccountPay = SERVER + "onAccountPay";
    public static final String URL_uploadAudio = SERVER + "uploadAudio";
    public static final String URL_updateClothesStatus = SERVER + "updateClothesStatus";
    public static final String URL_updateClothesWashEffect = SERVER + "updateClothesWashEffect";
    public static final String URL_updateFixImg = SERVER + "updateFixImg";
    public static final String URL_sub = SERVER + "sub";
    public static final String URL_getDistrictByCity = SERVER + "getDistrictByCity";
    public static final String URL_forceLogoutWithMutiMode = SERVER + "forceLogoutWithMutiMode";
    public static final String URL_uploadImage = SERVER + "uploadImage";
    public static final String URL_getOrderByWashCode = SERVER + "getOrderByWashCode";
    public static final String URL_updateWashingMark = SERVER + "updateWashingMark";
    public static final String URL_getCouponListByUserId = SERVER + "getCouponListByUserId";
    public static final String URL_getMemberCard = SERVER + "getMemberCard";
    public static final String URL_getOrderById = SERVER + "getOrderById";


    //1.智能洗衣相关接口---------------------------------------------------------------------------
    //1.1洗衣

    public static final String URL_getWashEffect = SERVER.replace("/appApi", "") + "washEffectApi/getMerchantWashEffect";

    //1.2获取洗护服务--------------------------------------------------------------------------------
    public static final String getServiceWithTypes = SERVER.replace("/appApi", "/mService") + "getServiceWithTypes";

    //2.0支付-------------------------------------------------------------------------------------
    public static final String URL_qrPay_getPayUrl = SERVER.replace("/appApi", "/qrPay") + "getPayUrl";

    /**
     * String.replace is a method call, so these fields are not compile-time constants; they are
     * computed once when the class initialises. Example: "/appApi" becomes "/qrPay", giving
     * ".../api/soa/qrPay/recharge", which is a different endpoint from URL_recharge under appApi.
     */
    public static final String URL_recharge_qrPay = SERVER.replace("/appApi", "/qrPay") + "recharge";

    /**
     * The same method name, "writeOffDebt", exists under both "/order" and "/qrPay". This field
     * and the next one therefore reach two distinct endpoints that differ only in their path
     * segment.
     */
    public static final String URL_writeOffDebt = SERVER.replace("/appApi", "/order") + "writeOffDebt";
    public static final String URL_qrPay_writeOffDebt = SERVER.replace("/appApi", "/qrPay") + "writeOffDebt";
    //查询欠款总额
    public static final String URL_getUserDebtList = SERVER.replace("/appApi", "/order") + "getUserDebtList";

    public static final String URL_order_computeOrderRealFee = SERVER.replace("/appApi", "/order") + "computeOrderRealFee";
    //领取优惠券列表
    public static final String URL_getCouponList = SERVER.replace("/appApi", "/wxApi") + "getCouponList";
    //提交优惠券给用户
    public static final String URL_sendMerchantActivityCoupon = SERVER.replace("/appApi", "/coupon") + "sendMerchantActivityCoupon";
    //会员卡充值列表
    public static final String URL_getCardRuleList = SERVER.replace("/appApi", "/card") + "getCardRuleList";
    /**
     * All "/card" endpoints are formed the same way. If the card service moves, each of these
     * replace calls has to be edited, because no shared base field exists for that path.
     */
    public static final String URL_getCardsByMid = SERVER.replace("/appApi", "/card") + "getCardsByMid";

    public static final String URL_getMemberCards = SERVER.replace("/appApi", "/card") + "getMemberCards";
    public static final String URL_getMemberCardsForPay = SERVER.replace("/appApi", "/card") + "getMemberCardsForPay";

    public static final String URL_setMemberCreditLine = SERVER.replace("/appApi", "/order") + "setMemberCreditLine";

    public static final String URL_sendCheckCode = SERVER.replace("/appApi", "/msgApi") + "sendCheckCode";
    //验证码验证
    public static final String URL_checkCode = SERVER.replace("/appApi", "/msgApi") + "checkCode";
    /**
     * This uses the "/qrPay" path. URL_getMemberCard above uses the same method name under
     * "/appApi", so the two fields reach different endpoints.
     */
    public static final String URL_qrPay_getMemberCard = SERVER.replace("/appApi", "/qrPay") + "getMemberCard";
    public static final String URL_getMemberCardById = SERVER.replace("/appApi", "/card") + "getMemberCardById";
    public static final String URL_card_hasMemberCard = SERVER.replace("/appApi", "/card") + "hasMemberCard";

    /**
     * URL_updateOrderDesc further down is built from the same replacement and the same method
     * name, so both fields hold identical strings.
     */
    public static final String URL_order_updateOrderDesc = SERVER.replace("/appApi", "/order") + "updateOrderDesc";
    //删除优惠券
    public static final String URL_coupon_updateOrderDesc = SERVER.replace("/appApi", "/coupon") + "delCoupon";
    /**
     * replace swaps every occurrence of "/appApi" in SERVER. The current SERVER contains it
     * exactly once, so just the last path segment changes, giving ".../api/soa/member/delMember".
     */
    public static final String URL_member_delMember = SERVER.replace("/appApi", "/member") + "delMember";
    /**
     * This uses the "/order" path, while the other qrPay-related fields use the "/qrPay" path.
     */
    public static final String URL_order_updateInQrPay = SERVER.replace("/appApi", "/order") + "updateInQrPay";
    //返费
    public static final String URL_order_getDivFeeByOrderId = SERVER.replace("/appApi", "/order") + "getDivFeeByOrderId";

    public static final String URL_card_getMerchantCardsDetail = SERVER.replace("/appApi", "/card") + "getMerchantCardsDetail";

    public static final String URL_coupon_getMerchantCouponById = SERVER.replace("/appApi", "/coupon") + "getMerchantCouponById";

    public static final String URL_order_setAllClothesBakInfoZero = SERVER.replace("/appApi", "/order") + "setAllClothesBakInfoZero";

    public static final String URL_order_clearCoupon = SERVER.replace("/appApi", "/order") + "clearCoupon";

    /**
     * The photoTask fields share the prefix ".../api/soa/photoTask/" and differ only in the method
     * name appended to it.
     */
    public static final String URL_photoTask_getPhotoOrderList = SERVER.replace("/appApi", "/photoTask") + "getPhotoOrderList";

    public static final String URL_photoTask_countToBePhotoOrder = SERVER.replace("/appApi", "/photoTask") + "countToBePhotoOrder";

    public static final String URL_photoTask_updateOrderPhoto = SERVER.replace("/appApi", "/photoTask") + "updateOrderPhoto";

    public static final String URL_photoTask_changeOrderPhoto = SERVER.replace("/appApi", "/photoTask") + "changeOrderPhoto";

    public static final String URL_getClearCardAndCoupon = SERVER.replace("/appApi", "/order") + "clearCardAndCoupon";

    public static final String URL_getModifyOrderRealFee = SERVER.replace("/appApi", "/order") + "modifyOrderRealFee";

    public static final String URL_getOrderByWashMark = SERVER.replace("/appApi", "/order") + "getOrderByWashMark";

    public static final String URL_getMerchantServiceById = SERVER.replace("/appApi", "/mService") + "getMerchantServiceById";

    public static final String URL_getCardsByMidAndType = SERVER.replace("/appApi", "/card") + "getCardsByMidAndType";

    public static final String URL_upgradeMemberCard = SERVER.replace("/appApi", "/card") + "upgradeMemberCard";

    public static final String URL_getMemberStatisticsInfo = SERVER.replace("/appApi", "/member") + "getMemberStatisticsInfo";

    //灯检
    public static final String URL_getMerchantFlawList = SERVER.replace("/appApi", "/flaw") + "getMerchantFlawList";

    public static final String URL_updateMerchantFlaw = SERVER.replace("/appApi", "/flaw") + "updateMerchantFlaw";
    public static final String URL_isPhoneExist = SERVER.replace("/appApi", "/member") + "isPhoneExist";
    public static final String URL_setClothesBakInfo = SERVER.replace("/appApi", "/order") + "setClothesBakInfo";

    public static final String URL_setOnVisitFee = SERVER.replace("/appApi", "/order") + "setOnVisitFee";
    /**
     * This address is a full literal on a different host and path from SERVER, so editing SERVER
     * does not affect it or the next field; both must be changed by hand if the printer service
     * moves.
     */
    public static final String URL_printer_postTask = "https://m.shop-backend.example/printer-service/soa/printer/postTask";
    /**
     * It shares the printer-service prefix with URL_printer_postTask, and the two would need to
     * change together.
     */
    public static final String URL_printer_isPrinterAvailable = "https://m.shop-backend.example/printer-service/soa/printer/isPrinterAvailable";

    /**
     * The three region fields share ".../api/soa/region/" and reach different methods under it.
     */
    public static final String URL_getMerchantRegionList = SERVER.replace("/appApi", "/region") + "getMerchantRegionList";
    public static final String URL_updateMerchantRegion = SERVER.replace("/appApi", "/region") + "updateMerchantRegion";
    public static final String URL_delMerchantRegion = SERVER.replace("/appApi", "/region") + "delMerchantRegion";

    public static final String URL_getCommUseService = SERVER.replace("/appApi", "/mService") + "getCommUseService";

    /**
     * The field name ends in "Hangere", but the endpoint it builds is "getMerchantHanger"; callers
     * get whatever this string holds.
     */
    public static final String URL_getMerchantHangere = SERVER.replace("/appApi", "/hanger") + "getMerchantHanger";

    public static final String URL_getAllHangerCode = SERVER.replace("/appApi", "/hanger") + "getAllHangerCode";

    public static final String URL_updateMerchantHanger = SERVER.replace("/appApi", "/hanger") + "updateMerchantHanger";

    public static final String URL_countOrderByStatus = SERVER.replace("/appApi", "/order") + "countOrderByStatus";
    //begin ---------会员收费
    public static final String URL_getMerchantZdyService = SERVER.replace("/appApi", "/mService") + "getMerchantZdyService";
    /**
     * The fields between the two "会员收费" markers mix the "/mService", "/order", "/card" and
     * "/member" paths rather than sharing one.
     */
    public static final String URL_setSubCode = SERVER.replace("/appApi", "/order") + "setSubCode";
    public static final String URL_getTransactionRecord = SERVER.replace("/appApi", "/card") + "getTransactionRecord";

    public static final String URL_getOrderStatisticsInfo = SERVER.replace("/appApi", "/member") + "getOrderStatisticsInfo";
    //end ------会员收费

    /**
     * 获取某个店指定日期送货订单数量
     */
    public static final String URL_getDeliverOrderCount = SERVER.replace("/appApi", "/mReport") + "getDeliverOrderCount";

    /**
     * 获取该店所有订单的各状态数量
     */
    public static final String URL_getAllOrderCountByStatus = SERVER.replace("/appApi", "/mReport") + "getAllOrderCountByStatus";

    /**
     * 获取收货后未缴款的订单数量
     */
    public static final String URL_countNoPayAfterReceivedOrder = SERVER.replace("/appApi", "/mReport") + "countNoPayAfterReceivedOrder";
    //会员订单备注
    public static final String URL_updateOrderDesc = SERVER.replace("/appApi", "/order") + "updateOrderDesc";

    /**
     * Example: ".../api/soa/card/refundMemberCard".
     */
    public static final String URL_refundMemberCard = SERVER.replace("/appApi", "/card") + "refundMemberCard";

    /**
     * "writeOffOnAccountOrder" exists under both "/order" and "/qrPay"; this field and the next
     * one differ only in that path segment.
     */
    public static final String URL_writeOffOnAccountOrder = SERVER.replace("/appApi", "/order") + "writeOffOnAccountOrder";
    public static final String URL_qrPay_writeOffOnAccountOrder = SERVER.replace("/appApi", "/qrPay") + "writeOffOnAccountOrder";

    public static final String URL_setAutograph = SERVER.replace("/appApi", "/order") + "setAutograph";
    /**
     * This report endpoint sits under "/mReport", like the three documented counters above it,
     * while the urgent-order setters that follow use "/order".
     */
    public static final String URL_countUrgentOrder = SERVER.replace("/appApi", "/mReport") + "countUrgentOrder";

    public static final String URL_setOrderUrgent = SERVER.replace("/appApi", "/order") + "setOrderUrgent";
    public static final String URL_clearOrderUrgentInfo = SERVER.replace("/appApi", "/order") + "clearOrderUrgentInfo";

    public static final String URL_setOrderInvalid = SERVER.replace("/appApi", "/order") + "setOrderInvalid";

    /**
     * The three employee fields share ".../api/soa/employee/".
     */
    public static final String URL_checkOldPwd = SERVER.replace("/appApi", "/employee") + "checkOldPwd";

    public static final String URL_updatePwd = SERVER.replace("/appApi", "/employee") + "updatePwd";

    public static final String URL_getEmployeeByPhone = SERVER.replace("/appApi", "/employee") + "getEmployeeByPhone";

    /**
     * This is the last field derived from SERVER. Like the other replace-built fields, it is
     * evaluated during class initialisation and not inlined.
     */
    public static final String URL_getPayStateById = SERVER.replace("/appApi", "/order") + "getPayStateById";

    /**
     * The private constructor blocks instantiation from outside the class, since every member is
     * static and is read through the class name.
     */
    private Urls() {}
}
