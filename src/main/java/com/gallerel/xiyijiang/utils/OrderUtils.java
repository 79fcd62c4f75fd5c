/*
 * Maps order payment fields to display values.
 */
package com.gallerel.xiyijiang.utils;

public class OrderUtils {

    private OrderUtils(){

    }

    /**
     *
     * @param payFlag 付款状态
     * @param onAccountFee 挂账金额
     * @return payFlag为1或4，或挂账金额大于0时返回true
     */
    public static boolean isPayOrder(int payFlag,long onAccountFee){
        // Any positive on-account amount makes the order count as paid, regardless of payFlag.
        return (payFlag == 1) || (payFlag == 4) || onAccountFee > 0;
    }

    /**
     *
     * @param writeOffPayType 1现金 2支付宝 3微信 8微信二维码支付 9支付宝二维码支付
     * @return
     */
    public static String getWriteOffPayType(int writeOffPayType){
        switch (writeOffPayType){
            case 1:
                return "现金";
            case 2:
                return "支付宝";
            case 3:
                return "微信";
            case 8:
                return "微信二维码支付";
            case 9:
                return "支付宝二维码支付";
            default:
                // Codes without a case, including 4 to 7, map to "其他".
                return "其他";
        }
    }
}
