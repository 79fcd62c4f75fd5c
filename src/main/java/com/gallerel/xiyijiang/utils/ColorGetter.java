/*
 * Classifies the dominant colour of a set of pixel groups by nearest match against a fixed palette
 * in CIE L*a*b* space. The intended flow is that getPointGroup picks sample positions in the
 * centre of an image, the caller reads the pixels at those positions, and getColotName averages
 * each group, converts it through RGB2XYZ and getLAB, and votes for the nearest palette name. Ls,
 * As, Bs and NAMES are parallel arrays: one index gives the L, a, b and name of the same reference
 * colour. getRGB does the reverse conversion, from Lab to an opaque ARGB int.
 */
package com.gallerel.xiyijiang.utils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Random;

/**
 * 　* 获取色系（常用色系）<br/>
 * 　* 基于LAB空间
 */
public class ColorGetter {
    /**
     * Shared source for the random sample positions chosen in getPointGroup.
     */
    private static final Random RAN = new Random();
    //色差公式：deltaE = math.sqrt((a1-a0)**2+(b0-b1)**2)
    final static double Ls[] = new double[]{29.4189709785782, 28.760405378775516, 63.43267607746087, 23.551407981043972, 31.47896087424796, 84.23235099917387, 25.256210460607967, 55.26337761145783, 49.681440592517845, 59.09572804417115, 54.28911159410437, 35.07660232844404, 65.43726462920553, 71.84435238614593, 58.089400818715106, 72.51330260509458, 37.33744733905093, 20.45681871418069, 39.971971433788035, 95.17782605625466, 90.03808681536893, 75.0153695088095, 29.626794659713923, 65.24621660779155, 74.82613447071141, 29.112763119577906, 18.7851734578647, 78.5323324036946, 61.05982269263524, 34.584072855672346, 43.433926984285115, 5.463911415937865};
    /**
     * The a and b coordinates are used first on their own, ignoring lightness, to find candidate
     * names.
     */
    final static double As[] = new double[]{-9.648084870991308, -25.25082336321019, 8.069872548749245, 18.56438884153716, 32.814866125803285, 3.8492488454907603, 26.09195267600481, 7.5274161385140985, 57.97245276545754, 33.828672671172235, 50.5724242233, 57.38515462415988, -0.3783092585641912, 15.330303310891525, 61.73047191283193, 0.09313024320856123, 3.8922406049179683, 7.910619408323521, 67.45181491484037, -1.2918956591356778, -0.6691312176466124, 24.65670058298136, 33.409961836354476, -18.578660383225255, 13.023469135512277, 19.033738308540716, 25.76201980047685, 4.796760508140374, -34.247145858627036, 15.415770220230913, 66.12689367988767, 0.0};
    final static double Bs[] = new double[]{13.549623282008827, 17.86514519040662, 62.97183376274646, -40.819865183219896, -25.206831045602996, 10.833547037587433, 10.650303991267872, 38.832054276218365, 47.68733418153448, 53.83763536978824, 58.93180494738215, 36.845147058290415, 1.0376069410586775, -18.016354671417577, 28.25386482965935, -26.567184600118267, -3.1741583324885525, -20.936515550050984, -5.920634885421738, -1.5453103968034343, 29.081628420186732, -6.898738455521536, 9.890299529961444, -0.691654408459419, 15.159899472879257, 23.436110285679955, 3.89126112622048, 74.09467723227462, -8.903150526865478, 27.317720412696602, -43.48948555454444, 0.0};

    final static String NAMES[] = new String[]{"军绿色", "墨绿色", "姜黄色", "宝蓝色", "暗紫色", "杏色", "枣红色", "棕黄色", "橘红色", "橙黄色", "橙色", "正红色", "浅灰色", "淡紫色", "浅红色", "浅蓝色", "深灰色", "深蓝色", "玫红色", "白色", "米黄色", "粉红色", "绛红色", "薄荷绿", "裸色", "褐色", "酒红色", "金黄色", "青色", "驼色", "鲜紫色", "黑色"};

    //求一组颜色的平均色
    private static int getColor(int cs[]) {
        int rs = 0, gs = 0, bs = 0;
        for (int c : cs) {
            rs += (c >>> 16) & 0xff;
            gs += (c >>> 8) & 0xff;
            bs += (c >>> 0) & 0xff;
        }
        System.out.println();
        int len = cs.length;
        rs /= len;
        gs /= len;
        bs /= len;

        return (rs << 16) | (gs << 8) | (bs << 0);
    }

    /**
     * Pairs a palette index with its distance so the palette can be sorted nearest first.
     */
    private static class Item implements Comparable<Item> {
        double d;

        int index;

        @Override
        public int compareTo(Item o) {
            // Orders by ascending distance; equal distances compare as 0.
            return d < o.d ? -1 : (d > o.d ? 1 : 0);
        }

        @Override
        public String toString() {
            return NAMES[index] + ',' + d;
        }
    }

    /**
     * Applies the standard sRGB inverse companding to each channel, then the linear-RGB-to-XYZ
     * matrix for a D65 white point. For white (0xFFFFFF) every channel is 1.0 and Y comes out at
     * about 1.0.
     */
    static double[] RGB2XYZ(int c) {
        int sR = (c >>> 16) & 0xff;
        int sG = (c >>> 8) & 0xff;
        int sB = (c >>> 0) & 0xff;
        double R = sR / 255.0;
        double G = sG / 255.0;
        double B = sB / 255.0;

        double r, g, b;

        if (R <= 0.04045) r = R / 12.92;
        else r = Math.pow((R + 0.055) / 1.055, 2.4);
        if (G <= 0.04045) g = G / 12.92;
        else g = Math.pow((G + 0.055) / 1.055, 2.4);
        if (B <= 0.04045) b = B / 12.92;
        else b = Math.pow((B + 0.055) / 1.055, 2.4);

        double X = r * 0.4124564 + g * 0.3575761 + b * 0.1804375;
        double Y = r * 0.2126729 + g * 0.7151522 + b * 0.0721750;
        double Z = r * 0.0193339 + g * 0.1191920 + b * 0.9503041;
        return new double[]{X, Y, Z};
    }

    /**
     * 获取LAB空间
     *
     * @param c RGB颜色
     * @return L、a、b 三个分量
     */
    public static double[] getLAB(int c) {
        // The XYZ array is reused in place to hold L, a and b.
        double[] rs = RGB2XYZ(c);
        double X = rs[0];
        double Y = rs[1];
        double Z = rs[2];
        double fX, fY, fZ;

        double epsilon = 0.008856; //actual CIE standard
        double kappa = 903.3; //actual CIE standard
        //XYZ, Reference-white
        double Xr = 0.950456;
        double Yr = 1.0;
        double Zr = 1.088754;

        // Normalising by the D65 reference white makes white map to L about 100 with a and b about
        // 0. Black gives xr = yr = zr = 0, so each f is 16/116 and L, a and b are all 0.
        double xr = X / Xr;
        double yr = Y / Yr;
        double zr = Z / Zr;

        if (xr > epsilon) fX = Math.pow(xr, 1.0 / 3.0);
        else fX = (kappa * xr + 16.0) / 116.0;
        if (yr > epsilon) fY = Math.pow(yr, 1.0 / 3.0);
        else fY = (kappa * yr + 16.0) / 116.0;
        if (zr > epsilon) fZ = Math.pow(zr, 1.0 / 3.0);
        else fZ = (kappa * zr + 16.0) / 116;

        rs[0] = 116.0 * fY - 16.0;
        rs[1] = 500.0 * (fX - fY);
        rs[2] = 200.0 * (fY - fZ);

        return rs;
    }

    /**
     * Inverts getLAB's formulas to get XYZ, scales it by 255 so the matrix yields 0–255 values
     * directly, then clamps each channel and truncates it to an int. For L=100, a=0, b=0: fY = 1,
     * so X, Y and Z are the white point times 255, and each channel lands close to 255.
     */
    public static int getRGB(double L, double a, double b) {
        double fY = Math.pow((L + 16.0) / 116.0, 3.0);
        // Very dark L values fall below the cube-law range, so Y is taken from the linear segment
        // L/903.3 instead.
        if (fY < 0.008856) {
            fY = L / 903.3;
        }
        double Y = fY;

        if (fY > 0.008856) fY = Math.pow(fY, 1.0 / 3.0);
        else fY = 7.787 * fY + 16.0 / 116.0;

        double fX = a / 500.0 + fY;
        double X;
        // 0.206893 is about the cube root of 0.008856, so this chooses the same branch as the
        // forward conversion.
        if (fX > 0.206893) X = Math.pow(fX, 3.0);
        else X = (fX - 16.0 / 116.0) / 7.787;

        double fZ = fY - b / 200.0;
        double Z;
        if (fZ > 0.206893) Z = Math.pow(fZ, 3.0);
        else Z = (fZ - 16.0 / 116.0) / 7.787;

        X *= (0.950456 * 255);
        Y *= (255);
        Z *= (1.088754 * 255);

        double RR = 3.240479 * X - 1.537150 * Y - 0.498535 * Z;
        double GG = -0.969256 * X + 1.875992 * Y + 0.041556 * Z;
        double BB = 0.055648 * X - 0.204043 * Y + 1.057311 * Z;

        if (RR < 0) RR = 0;
        else if (RR > 255) RR = 255;
        int R = (int) RR;

        if (GG < 0) GG = 0;
        else if (GG > 255) GG = 255;
        int G = (int) GG;

        if (BB < 0) BB = 0;
        else if (BB > 255) BB = 255;
        int B = (int) BB;

        // Alpha is always set to 255, so the returned colour is fully opaque.
        return 255 << 24 | R << 16 | G << 8 | B;
    }

    /**
     * Holds the coordinates of one sample block: xs[i] and ys[i] together give the i-th point.
     */
    public static class PointGroup {
        public int[] xs;
        public int[] ys;

        PointGroup(int len) {
            xs = new int[len];
            ys = new int[len];
        }
    }

    /**
     * Returns null when either dimension is 0. Otherwise it returns 15 blocks of 25 points. Each
     * block's top-left corner lies in the middle fifth of the image. With w = 100, tw is 20, so px
     * is in 40..59 and x spans 40..63. A width or height from 1 to 4 makes tw or th 0, and nextInt
     * then throws IllegalArgumentException.
     */
    public static PointGroup[] getPointGroup(int w, int h) {
        PointGroup rs[] = null;
        if (w != 0 && h != 0) {
            int tw = w / 5;
            int th = h / 5;
            rs = new PointGroup[15];
            for (int i = 0; i < rs.length; i++) {
                PointGroup r = new PointGroup(25);
                rs[i] = r;
                //在中心区块内随机取一个5x5的点阵
                int px = (RAN.nextInt(tw) + tw * 2);
                int py = (RAN.nextInt(th) + th * 2);
                int io = 0;
                // x is the outer loop, so the points are stored column by column: indices 0–4
                // share x = px.
                for (int x = 0; x < 5; x++) {
                    for (int y = 0; y < 5; y++) {
                        r.xs[io] = px + x;
                        r.ys[io++] = py + y;
                    }
                }
            }
        }
        return rs;
    }

    /**
     * 判断色系，返回各组中出现次数最多的颜色名
     *
     * @param css 每组像素颜色
     * @return 色系名称
     */
    public static String getColotName(int[][] css) {
        HashMap<String, Integer> map = new HashMap<String, Integer>();
        for (int[] cs : css) {
            int n = getColor(cs);
            double ds[] = getLAB(n);
            Item items[] = new Item[NAMES.length];
            for (int i = 0; i < NAMES.length; i++) {
                double d1 = (As[i] - ds[1]);
                double d2 = (Bs[i] - ds[2]);
                items[i] = new Item();
                items[i].d = Math.sqrt(d1 * d1 + d2 * d2);
                items[i].index = i;
            }
            // After sorting, up to the first 7 entries within an a/b distance of 4.0 count as
            // close candidates.
            Arrays.sort(items);
            int count = 0;
            while (count < 7) {
                if (items[count].d > 4.0) {
                    break;
                }
                count++;
            }
            // If none is within 4.0, the single nearest a/b match is kept.
            if (count <= 0) {
                count = 1;
            }
            // When several candidates are close in hue, lightness decides. For example, grey,
            // white and black all sit near a = b = 0, and the full L, a, b distance separates
            // them.
            if (count > 1) {
                items = Arrays.copyOf(items, count);
                for (int i = 0; i < count; i++) {
                    double d0 = (Ls[items[i].index] - ds[0]);
                    double d1 = (As[items[i].index] - ds[1]);
                    double d2 = (Bs[items[i].index] - ds[2]);
                    items[i].d = Math.sqrt(d0 * d0 + d1 * d1 + d2 * d2);
                }
                Arrays.sort(items);
            }

            for(int i=0;i<3&&i<items.length;i++){
                System.out.print(items[i] + " ");
            }
            String name = NAMES[items[0].index];
            if (map.get(name) == null) {
                map.put(name, 1);
            } else {
                map.put(name, map.get(name) + 1);
            }
        }
        String name = null;
        int max = 0;
        for (String n : map.keySet()) {
            int v = map.get(n);
            if (v > max) {
                max = v;
                name = n;
            }
        }
        return name;
    }


}
