/*
 * Turns a time card's period type and allowed use count into display text such as "每周限使用3次".
 */
package com.gallerel.xiyijiang.utils;

public class CardUtils {
    /**
     * These are the period type codes accepted by getCardPeriodType.
     */
    public  static  final int timeCard_periodType_day =1;//每日
    public  static  final int timeCard_periodType_week=2;//周
    public  static  final int timeCard_periodType_month =3;//月
    public  static  final int timeCard_periodType_year =4;//年
    private CardUtils() {
    }

    /**
     * For example, (3, 2) gives "每周限使用3次". A type outside 1 to 4 adds no prefix and gives just
     * "3次".
     */
    public static String getCardPeriodType(int periodTime,int periodType){
        StringBuffer stringBuffer=new StringBuffer();
        switch (periodType){
            case CardUtils.timeCard_periodType_day:
                stringBuffer.append("每日限使用");
                break;
            case CardUtils.timeCard_periodType_week:
                stringBuffer.append("每周限使用");
                break;
            case CardUtils.timeCard_periodType_month:
                stringBuffer.append("每个月限使用");
                break;
            case CardUtils.timeCard_periodType_year:
                stringBuffer.append("每年限使用");
                break;
        }
        stringBuffer.append(periodTime+"次");
        return stringBuffer.toString();
    }
}
