package com.gallerel.xiyijiang.bean;

/**
 * The logged-in shop (getMerchantInfoById). MainActivity also stores it as JSON under "shopData"
 * and AppUtils.getShopBean reads it back. shopType 1 is the head shop (总店), 2 a branch (分店);
 * serviceRegion holds the shop's districts separated by commas.
 */
public class ShopBean {

    private String shopName;
    private String phone;
    private int shopType;
    private String city;
    private String serviceRegion;
    private String qrImg;
    private DiscountRuleBean discountRule;
    private HandoverBean handover;

    public String getShopName() {
        return shopName;
    }

    public String getPhone() {
        return phone;
    }

    public int getShopType() {
        return shopType;
    }

    public String getCity() {
        return city;
    }

    public String getServiceRegion() {
        return serviceRegion;
    }

    public String getQrImg() {
        return qrImg;
    }

    public DiscountRuleBean getDiscountRule() {
        return discountRule;
    }

    public HandoverBean getHandover() {
        return handover;
    }

    /**
     * The shop's offer: free delivery from count garments or from price (fen), between startTime
     * and endTime.
     */
    public static class DiscountRuleBean {
        private int count;
        private long price;
        private UpdateTimeBean startTime;
        private UpdateTimeBean endTime;

        public int getCount() {
            return count;
        }

        public long getPrice() {
            return price;
        }

        public UpdateTimeBean getStartTime() {
            return startTime;
        }

        public UpdateTimeBean getEndTime() {
            return endTime;
        }
    }

    /**
     * The hand-over ways the shop offers.
     */
    public static class HandoverBean {
        private ShopBeanSwitch atShop;
        private ShopBeanSwitch onVisit;

        public ShopBeanSwitch getAtShop() {
            return atShop;
        }

        public ShopBeanSwitch getOnVisit() {
            return onVisit;
        }
    }

    /**
     * A time, sent as {"$date": milliseconds}.
     */
    public static class UpdateTimeBean {
        private long $date;

        public long get$date() {
            return $date;
        }
    }
}
