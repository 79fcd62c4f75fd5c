/*
 * Holds one garment's data: identity, category, status, stock times at main and branch stores,
 * images in three lists, dry-clean options and fees, and an optional nested ClothesBean for the
 * original item. Most members are plain accessors, and a few derive values from the lists.
 * getDryCleanName and getClothePrice both read the dryClean list; the first builds a display
 * string through AmountUtils and ToolsUtils, and the second sums the prices. The image helpers
 * label each FlawImgBwan in place by category and gather the images into new lists, relying on the
 * image getters, which never return null.
 */
package com.gallerel.xiyijiang.bean;

import com.gallerel.xiyijiang.utils.AmountUtils;
import com.gallerel.xiyijiang.utils.ToolsUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable, so any object held in its non-transient fields must also be serializable for Java
 * serialization of the whole bean to succeed.
 */
public class ClothesBean implements Serializable {
    /**
     * Covers only some of the fields, leaving out color, fees, urgency and several times. The
     * nested clothes and the lists print through their own toString, and null strings appear as
     * null inside the quotes.
     */
    @Override
    public String toString() {
        return "ClothesBean{" +
                "phone='" + phone + '\'' +
                ", count=" + count +
                ", clothes=" + clothes +
                ", washingMark='" + washingMark + '\'' +
                ", cid=" + cid +
                ", name='" + name + '\'' +
                ", id=" + id +
                ", status=" + status +
                ", flawImg=" + flawImg +
                ", frontImg=" + frontImg +
                ", markImg=" + markImg +
                ", branchShopName='" + branchShopName + '\'' +
                ", inStockToBranchTime=" + inStockToBranchTime +
                ", outStockToBranchTime=" + outStockToBranchTime +
                ", outStockToMainTime=" + outStockToMainTime +
                ", inStockToMainTime=" + inStockToMainTime +
                ", hangerCode='" + hangerCode + '\'' +
                ", region='" + region + '\'' +
                ", outMainDesc='" + outMainDesc + '\'' +
                ", inMainDesc='" + inMainDesc + '\'' +
                ", outBranchDesc='" + outBranchDesc + '\'' +
                ", inBranchDesc='" + inBranchDesc + '\'' +
                ", dryClean=" + dryClean +
                '}';
    }

    /**
     * 件数
     */
    private transient int count = 1;
    /**
     * 原衣物
     */
    private ClothesBean clothes;
    /**
     * 洗涤唛
     */
    private String washingMark;
    /**
     * 品类id
     */
    private CidBean cid;
    /**
     * 衣物名称
     */
    private String name;
    /**
     * 衣物Id
     */
    private IdBean id;
    /**
     * 衣物状态
     */
    private int status;
    /**
     * 破损
     */
    private List<FlawImgBwan> flawImg = new ArrayList<>();
    /**
     * 颜色
     */
    private String color;

    /**
     * 附件
     */
    private List<FlawImgBwan> frontImg = new ArrayList<>();
    /**
     * 标识
     */
    private List<FlawImgBwan> markImg = new ArrayList<>();
    /**
     * 分店名称
     */
    private String branchShopName;
    /**
     * 上架时间
     */
    private CreateTimeBean onShelvesTime;
    /**
     * 入分店时间
     */
    private CreateTimeBean inStockToBranchTime;
    /**
     * 出分店时间
     */
    private CreateTimeBean outStockToBranchTime;
    /**
     * 出主店时间
     */
    private CreateTimeBean outStockToMainTime;
    /**
     * 入主店时间
     */
    private CreateTimeBean inStockToMainTime;
    /**
     * 标牌
     */
    private String hangerCode;
    /**
     * 接收时间
     */
    private CreateTimeBean receiveClothesTime;
    /**
     * 区域
     */
    private String region;
    /**
     * 品类
     */
    private IdBean pid;
    /**
     * 挂衣方式
     */
    private int hangerType;
    /**
     * 挂牌时间
     */
    private CreateTimeBean hangBrandTime;
    /**
     * 洗衣单号
     */
    private IdBean orderId;
    /**
     * 洗涤效果
     */
    private List<String> washEffect;
    /**
     * 是否有赔偿金 当破损或者丢失时为true
     */
    private boolean compensated;
    /**
     * 送出主店描述
     */
    private String outMainDesc;
    /**
     * 接收主店描述
     */
    private String inMainDesc;
    /**
     * 送出分店描述
     */
    private String outBranchDesc;
    /**
     * 接收分店描述
     */
    private String inBranchDesc;
    /**
     * 干洗方式
     */
    private List<DryCleanPriceBean> dryClean;
    /**
     * 原始干洗方式
     */
    private List<DryCleanPriceBean> orgDryClean;
    /**
     * 是否有加急服务
     */
    private boolean isUrgent;
    /**
     * 加急费用
     */
    private long urgentFee;
    /**
     * 压码时间
     */
    private CreateTimeBean pressCodeTime;
    /**
     * 完成时间
     */
    private CreateTimeBean finishTime;
    /**
     * 退回费用
     */
    private long backFee;
    /**
     * 是否有退回费用
     */
    private boolean hasBackFee;
    /**
     * Read through isMarkTc only; no setter exists in this class.
     */
    private boolean markTc;
    /**
     * Each has a plain getter and setter; getClothePrice does not use either of them, since it
     * sums only dry-clean prices.
     */
    private long cdDisFee;
    private long cpDisFee;
    /**
     * 手机号
     */
    private String phone;
    /**
     * The accessor names keep the field's lowercase c (getcReceivedTime, setcReceivedTime).
     */
    private CreateTimeBean cReceivedTime;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCompensated(boolean compensated) {
        this.compensated = compensated;
    }

    public boolean isMarkTc() {
        return markTc;
    }

    /**
     * pid is an IdBean, while cid uses the separate CidBean type.
     */
    public IdBean getPid() {
        return pid;
    }

    public void setPid(IdBean pid) {
        this.pid = pid;
    }

    /**
     * Unlike the image getters, returns the field as it is, so the result may be null.
     */
    public List<String> getFlaw() {
        return flaw;
    }

    public void setFlaw(List<String> flaw) {
        this.flaw = flaw;
    }

    /**
     * 破损或者丢失原因
     */
    private List<String> flaw;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    /**
     * The boolean field isUrgent is exposed as isUrgent/setUrgent; urgentFee is a separate long
     * and getClothePrice does not add it.
     */
    public boolean isUrgent() {
        return isUrgent;
    }

    public void setUrgent(boolean urgent) {
        isUrgent = urgent;
    }

    /**
     * 签名
     */
    private List<FlawImgBwan> autograph;

    /**
     * Returned as stored and may be null, unlike the three image lists; getNameAllImg does not
     * include these images.
     */
    public List<FlawImgBwan> getAutograph() {
        return autograph;
    }

    public void setAutograph(List<FlawImgBwan> autograph) {
        this.autograph = autograph;
    }

    public long getUrgentFee() {
        return urgentFee;
    }

    public void setUrgentFee(long urgentFee) {
        this.urgentFee = urgentFee;
    }

    /**
     * No setter exists here, so unlike dryClean it cannot be replaced through this class, and
     * neither getDryCleanName nor getClothePrice reads it.
     */
    public List<DryCleanPriceBean> getOrgDryClean() {
        return orgDryClean;
    }

    public int getHangerType() {
        return hangerType;
    }

    public void setHangerType(int hangerType) {
        this.hangerType = hangerType;
    }

    public CreateTimeBean getcReceivedTime() {
        return cReceivedTime;
    }

    public void setcReceivedTime(CreateTimeBean cReceivedTime) {
        this.cReceivedTime = cReceivedTime;
    }

    public CreateTimeBean getPressCodeTime() {
        return pressCodeTime;
    }

    public void setPressCodeTime(CreateTimeBean pressCodeTime) {
        this.pressCodeTime = pressCodeTime;
    }

    public CreateTimeBean getHangBrandTime() {
        return hangBrandTime;
    }

    public void setHangBrandTime(CreateTimeBean hangBrandTime) {
        this.hangBrandTime = hangBrandTime;
    }

    public CreateTimeBean getOnShelvesTime() {
        return onShelvesTime;
    }

    public void setOnShelvesTime(CreateTimeBean onShelvesTime) {
        this.onShelvesTime = onShelvesTime;
    }

    public long getCdDisFee() {
        return cdDisFee;
    }

    public void setCdDisFee(long cdDisFee) {
        this.cdDisFee = cdDisFee;
    }

    public long getCpDisFee() {
        return cpDisFee;
    }

    public void setCpDisFee(long cpDisFee) {
        this.cpDisFee = cpDisFee;
    }

    public long getBackFee() {
        return backFee;
    }

    public void setBackFee(long backFee) {
        this.backFee = backFee;
    }

    /**
     * backFee and hasBackFee are stored separately; neither getter derives one from the other.
     */
    public boolean isHasBackFee() {
        return hasBackFee;
    }

    public void setHasBackFee(boolean hasBackFee) {
        this.hasBackFee = hasBackFee;
    }

    public CreateTimeBean getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(CreateTimeBean finishTime) {
        this.finishTime = finishTime;
    }

    public CreateTimeBean getReceiveClothesTime() {
        return receiveClothesTime;
    }

    public void setReceiveClothesTime(CreateTimeBean receiveClothesTime) {
        this.receiveClothesTime = receiveClothesTime;
    }

    public void setOrderId(IdBean orderId) {
        this.orderId = orderId;
    }

    public IdBean getOrderId() {
        return orderId;
    }

    public List<String> getWashEffect() {
        return washEffect;
    }

    public void setWashEffect(List<String> washEffect) {
        this.washEffect = washEffect;
    }

    public boolean isCompensated() {
        return compensated;
    }

    public String getOutMainDesc() {
        return outMainDesc;
    }

    public void setOutMainDesc(String outMainDesc) {
        this.outMainDesc = outMainDesc;
    }

    public String getInMainDesc() {
        return inMainDesc;
    }

    public void setInMainDesc(String inMainDesc) {
        this.inMainDesc = inMainDesc;
    }

    public String getOutBranchDesc() {
        return outBranchDesc;
    }

    public void setOutBranchDesc(String outBranchDesc) {
        this.outBranchDesc = outBranchDesc;
    }

    public String getInBranchDesc() {
        return inBranchDesc;
    }

    public void setInBranchDesc(String inBranchDesc) {
        this.inBranchDesc = inBranchDesc;
    }

    /**
     * Returns the stored list itself, so changes made to it alter what getDryCleanName and
     * getClothePrice compute.
     */
    public List<DryCleanPriceBean> getDryClean() {
        return dryClean;
    }

    public void setDryClean(List<DryCleanPriceBean> dryClean) {
        this.dryClean = dryClean;
    }

    /**
     * 干洗方式名称及价格
     */
    public  String getDryCleanName(){
        // A missing list yields null rather than an empty string, while an empty list is still
        // passed on to listToString.
        if(dryClean==null){
            return null;
        }
        List<String> datas = new ArrayList<>();
        for (DryCleanPriceBean dc : dryClean) {
            // A failure on one entry (any Exception) is printed and that entry is left out, so the
            // other options still appear.
            try {
                // Each entry becomes its dcName, a space, the ¥ sign and the price after it passes
                // through Long.valueOf and AmountUtils.changeF2Y.
                datas.add(dc.getDcName() + " ¥" + AmountUtils.changeF2Y(Long.valueOf(dc.getPrice())));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The collected entries are handed to ToolsUtils.listToString with a three-space
        // separator.
        return ToolsUtils.listToString(datas,"   ");

    }
    /**
     * 衣服价格
     */
    public long getClothePrice(){
        // Sums the raw getPrice values with no unit conversion, so the result is in the same unit
        // as each price; a null or empty list gives 0. For example, prices of 1500 and 800 yield
        // 2300.
        long price=0;
        if(dryClean!=null&&dryClean.size()!=0) {
            for (DryCleanPriceBean dc : dryClean) {
                price += dc.getPrice();
            }
        }
        return price;
    }
    /**
     * 全部图片，按类别标注名称
     */
    public List<FlawImgBwan> getNameAllImg(){
        // Always returns a new list, but the FlawImgBwan objects in it are the bean's own, so
        // their changed names remain after the call.
        List<FlawImgBwan> allImg = new ArrayList<>();
        List<FlawImgBwan> flawImg = getFlawImg();
        if(flawImg!=null&&flawImg.size()>0) {
            // Labelling works on the stored objects themselves, so repeated calls rewrite the same
            // names, and a category with no images adds nothing.
            for (FlawImgBwan f : flawImg) {
                f.setName("破损瑕疵");
            }
            allImg.addAll(flawImg);
        }
        List<FlawImgBwan> frontImg = getFrontImg();
        if(frontImg!=null&&frontImg.size()>0) {
            for (FlawImgBwan f : frontImg) {
                f.setName("颜色附件");
            }
            // Inserting at allImg.size() appends, which keeps the order flaw, front, mark. For
            // example, two flaw images and one front image give three items, the first two named
            // 破损瑕疵 and the third 颜色附件.
            allImg.addAll(allImg.size(), frontImg);
        }
        List<FlawImgBwan> markImg = getMarkImg();
        if(markImg!=null&&markImg.size()>0) {
            for (FlawImgBwan f : markImg) {
                f.setName("品牌标识");
            }
            allImg.addAll(allImg.size(), markImg);
        }
        return allImg;
    }
    /**
     * count is transient with an initial value of 1. Java serialization leaves it out, and a
     * deserialized object gets the default 0 because field initializers are not run again.
     */
    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public CreateTimeBean getOutStockToMainTime() {
        return outStockToMainTime;
    }

    public String getHangerCode() {
        return hangerCode;
    }

    public void setHangerCode(String hangerCode) {
        this.hangerCode = hangerCode;
    }


    public void setOutStockToMainTime(CreateTimeBean outStockToMainTime) {
        this.outStockToMainTime = outStockToMainTime;
    }

    public CreateTimeBean getInStockToMainTime() {
        return inStockToMainTime;
    }

    public void setInStockToMainTime(CreateTimeBean inStockToMainTime) {
        this.inStockToMainTime = inStockToMainTime;
    }

    /**
     * Returns the nested original garment, another ClothesBean that may be null; toString prints
     * it recursively.
     */
    public ClothesBean getClothes() {
        return clothes;
    }

    public void setClothes(ClothesBean clothes) {
        this.clothes = clothes;
    }

    public String getBranchShopName() {
        return branchShopName;
    }

    public void setBranchShopName(String branchShopName) {
        this.branchShopName = branchShopName;
    }

    public CreateTimeBean getInStockToBranchTime() {
        return inStockToBranchTime;
    }

    public void setInStockToBranchTime(CreateTimeBean inStockToBranchTime) {
        this.inStockToBranchTime = inStockToBranchTime;
    }

    public CreateTimeBean getOutStockToBranchTime() {
        return outStockToBranchTime;
    }

    public void setOutStockToBranchTime(CreateTimeBean outStockToBranchTime) {
        this.outStockToBranchTime = outStockToBranchTime;
    }

    public String getWashingMark() {
        return washingMark;
    }

    public void setWashingMark(String washingMark) {
        this.washingMark = washingMark;
    }

    public CidBean getCid() {
        return cid;
    }

    public void setCid(CidBean cid) {
        this.cid = cid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public IdBean getId() {
        return id;
    }

    public void setId(IdBean id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Never returns null: a null field yields a fresh empty list that is not stored, so adding to
     * that result changes nothing in the bean. getFrontImg and getMarkImg follow the same rule.
     */
    public List<FlawImgBwan> getFlawImg() {
        return flawImg == null ? new ArrayList<>() : flawImg;
    }

    /**
     * Accepts null, and later reads through getFlawImg then return an empty list instead.
     */
    public void setFlawImg(List<FlawImgBwan> flawImg) {
        this.flawImg = flawImg;
    }

    public List<FlawImgBwan> getFrontImg() {
        return frontImg == null ? new ArrayList<>() : frontImg;
    }

    public void setFrontImg(List<FlawImgBwan> frontImg) {
        this.frontImg = frontImg;
    }

    public List<FlawImgBwan> getMarkImg() {
        return markImg == null ? new ArrayList<>() : markImg;
    }

    public void setMarkImg(List<FlawImgBwan> markImg) {
        this.markImg = markImg;
    }

    /**
     * Uses the same labelling as the first part of getNameAllImg: every flaw image is renamed 破损瑕疵
     * in place and returned in a new list, and an empty source gives an empty list.
     */
    public List<FlawImgBwan> getFlawImgName() {
        List<FlawImgBwan> allImg = new ArrayList<>();
        List<FlawImgBwan> flawImg = getFlawImg();
        if(flawImg!=null&&flawImg.size()>0) {
            for (FlawImgBwan f : flawImg) {
                f.setName("破损瑕疵");
            }
            allImg.addAll(flawImg);
        }
        return allImg;
    }
    /**
     * Works like getFlawImgName for the front images, which are renamed 颜色附件; the local variable
     * is named flawImg but holds getFrontImg's result.
     */
    public List<FlawImgBwan> getFrontImgName() {
        List<FlawImgBwan> allImg = new ArrayList<>();
        List<FlawImgBwan> flawImg = getFrontImg();
        if(flawImg!=null&&flawImg.size()>0) {
            for (FlawImgBwan f : flawImg) {
                f.setName("颜色附件");
            }
            allImg.addAll(flawImg);
        }
        return allImg;
    }
    /**
     * Works like getFlawImgName for the mark images, which are renamed 品牌标识 in place.
     */
    public List<FlawImgBwan> getMarkImgName() {
        List<FlawImgBwan> allImg = new ArrayList<>();
        List<FlawImgBwan> flawImg = getMarkImg();
        if(flawImg!=null&&flawImg.size()>0) {
            for (FlawImgBwan f : flawImg) {
                f.setName("品牌标识");
            }
            allImg.addAll(flawImg);
        }
        return allImg;
    }
}
