package com.gallerel.xiyijiang.config.constant;

import com.gallerel.xiyijiang.R;

/**
 * Display names for the order and garment codes the backend sends: status, pay flag, pay type,
 * delivery type, settling method, recharge type and compensation type.
 *
 * Status: 1 online booking to confirm, 2 pickup confirmed, 3 received (wash label due), 4 label
 * pinned, 5 sent from a collection point to the main shop, 6 taken in by the main shop, 7 in the
 * wash, 8 sent back to the collection point, 9 taken in by the collection point, 10 hung, 11 on the
 * shelf, 12 out for delivery, 13 signed for, 14 cancelled (已撤销), 15 已取消, 16 finished.
 */
public class OrderType {

    /**
     * A status label: its text and the drawable behind it.
     */
    public static class Mode {
        public final String name;
        public final int color;

        public Mode(String name, int color) {
            this.name = name;
            this.color = color;
        }
    }

    private OrderType() {
    }

    private static String statusName(int status) {
        switch (status) {
            case 1:
                return "待确认";
            case 2:
                return "待揽件";
            case 3:
                return "待钉码";
            case 4:
                return "已订码";
            case 5:
                return "已转出";
            case 6:
                return "总店已收";
            case 7:
                return "清洗中";
            case 8:
                return "已转回";
            case 9:
                return "门店已收";
            case 10:
                return "已挂牌";
            case 11:
                return "已上架";
            case 12:
                return "送件中";
            case 13:
                return "已签收";
            case 14:
                return "已撤销";
            case 15:
                return "已取消";
            case 16:
                return "已完成";
            default:
                return "未知";
        }
    }

    private static int statusColor(int status) {
        if (status == 14 || status == 15) {
            return R.drawable.shape_getcode_btn_yellow_normal;
        } else if (status == 13 || status == 16) {
            return R.drawable.shape_getcode_btn_pressed_gray;
        }
        return R.drawable.shape_getcode_btn_normal;
    }

    /** The label of any status (unknown codes read "未知"). */
    public static Mode getStutsMode(int status) {
        return new Mode(statusName(status), statusColor(status));
    }

    /** The label shown in the all-orders and delivery lists. */
    public static Mode getAllOrderMode(int status) {
        return getStutsMode(status);
    }

    /**
     * The label in the send-clothes (delivery) list: only for garments that are ready or on their
     * way (10 to 13); null otherwise.
     */
    public static Mode getCellClothesMode(int status) {
        if (status >= 10 && status <= 13) {
            return getStutsMode(status);
        }
        return null;
    }

    /** payFlag: 0 unpaid, 1 paid, 2 awaiting the QR payment, 4 paid with an amount on account. */
    public static String getPayFlag(int payFlag) {
        switch (payFlag) {
            case 1:
                return "已支付";
            case 2:
                return "待支付";
            case 4:
                return "有挂账";
            default:
                return "未支付";
        }
    }

    /**
     * payType with the cash sub type (1 cash, 2 WeChat personal code, 3 Alipay personal code) for
     * types 4 and 7.
     */
    public static String getNowPayType(int payType, int subCashType) {
        switch (payType) {
            case 1:
                return "会员卡支付";
            case 2:
                return "支付宝";
            case 3:
                return "微信";
            case 4:
                return cashName(subCashType);
            case 6:
                return "会员卡+微信";
            case 7:
                return "会员卡+" + cashName(subCashType);
            case 8:
                return "微信二维码支付";
            case 9:
                return "支付宝二维码支付";
            case 10:
                return "会员卡+微信二维码支付";
            case 11:
                return "会员卡+支付宝二维码支付";
            case 12:
                return "会员卡+挂账";
            default:
                return "其它";
        }
    }

    private static String cashName(int subCashType) {
        if (subCashType == 2) {
            return "微信个人码";
        } else if (subCashType == 3) {
            return "支付宝个人码";
        }
        return "现金";
    }

    /** deliverType: 1 delivered to the customer, 2 collected at the shop; "其它" otherwise. */
    public static String getDeliverType(int deliverType) {
        switch (deliverType) {
            case 1:
                return "送货上门";
            case 2:
                return "到店自取";
            default:
                return "其它";
        }
    }

    /** settlingMethod: 1 pay at once, 2 pay after washing; "其它" otherwise. */
    public static String getIsImmediatelyPay(int settlingMethod) {
        switch (settlingMethod) {
            case 1:
                return "立即结算";
            case 2:
                return "洗后结算";
            default:
                return "其它";
        }
    }

    /** How a card was recharged: 1 cash, 5 WeChat personal code, 6 Alipay personal code. */
    public static String getChargeType(int rechargeType) {
        switch (rechargeType) {
            case 1:
                return "现金";
            case 5:
                return "微信个人码";
            case 6:
                return "支付宝个人码";
            default:
                return "其它";
        }
    }

    /** How a compensation was paid: 1 cash, 2 onto the named member card. */
    public static String getRechargetype(int rechargeType, String cardName) {
        if (rechargeType == 2) {
            return "会员卡(" + cardName + ")";
        }
        return "现金";
    }

    /** compensateType: 2 is the 赔返 booked from the order detail. */
    public static String getCompensateType(int compensateType) {
        if (compensateType == 2) {
            return "赔返";
        }
        return "赔偿";
    }
}
