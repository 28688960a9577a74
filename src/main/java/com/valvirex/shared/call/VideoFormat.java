package com.valvirex.shared.call;

/**
 * A video resolution with an optional name. Equality and hashing use only width and height, never
 * the name.
 */
public class VideoFormat {

    private static final String UNKNOWN_NAME = "UNKNOW";

    private static final String SQCIF_NAME = "MPCEX_FORMAT_SQCIF";

    private static final String QCIF_NAME = "MPCEX_FORMAT_QCIF";

    private static final String SIF_NAME = "MPCEX_FORMAT_SIF";

    private static final String CIF_NAME = "MPCEX_FORMAT_CIF";

    private static final String SIF_2_NAME = "MPCEX_FORMAT_SIF_2";

    private static final String CIF_2_NAME = "MPCEX_FORMAT_CIF_2";

    private static final String VGA_DIV_4_NAME = "MPCEX_FORMAT_VGA_DIV_4";

    private static final String NTSC_DIV_4_NAME = "MPCEX_FORMAT_NTSC_DIV_4";

    private static final String VGA_NAME = "MPCEX_FORMAT_VGA";

    private static final String NTSC_NAME = "MPCEX_FORMAT_NTSC";

    private static final String SIF_4_NAME = "MPCEX_FORMAT_SIF_4";

    private static final String CIF_4_NAME = "MPCEX_FORMAT_CIF_4";

    private static final String CIF_16_NAME = "MPCEX_FORMAT_CIF_16";

    private static final String SVGA_NAME = "MPCEX_FORMAT_SVGA";

    private static final String SVGA_DIV_4_NAME = "MPCEX_FORMAT_SVGA_DIV_4";

    private static final String XGA_NAME = "MPCEX_FORMAT_XGA";

    private static final String XGA_DIV_4_NAME = "MPCEX_FORMAT_XGA_DIV_4";

    private static final String XGA_DIV_16_NAME = "MPCEX_FORMAT_XGA_DIV_16";

    private static final String HHRVGA_NAME = "MPCEX_FORMAT_HHRVGA";

    private static final String VRCIF_2_NAME = "MPCEX_FORMAT_2_VRCIF";

    private static final String VRSIF_2_NAME = "MPCEX_FORMAT_2_VRSIF";
    
    private static final String P1280_720_P_NAME = "MPCEX_FORMAT_1280_720_P";

    private static final String SXGA_NAME = "MPCEX_FORMAT_SXGA";

    private static final String P512_288_NAME = "MPCEX_FORMAT_512_288";
    
    private static final String P672_384_NAME = "MPCEX_FORMAT_672_384";
    
    private static final String P768_448_NAME = "MPCEX_FORMAT_768_448";
    
    private static final String P848_480_NAME = "MPCEX_FORMAT_848_480";
    
    private static final String P1024_576_NAME = "MPCEX_FORMAT_1024_576";
    
    private static final String P704_240_NAME = "MPCEX_FORMAT_704_240";
    
    private static final String P704_288_NAME = "MPCEX_FORMAT_704_288";
    
    private static final String P640_368_NAME = "MPCEX_FORMAT_640_368";
    
    private static final String P432_240_NAME = "MPCEX_FORMAT_432_240";
    
    private static final String P480_320_NAME = "MPCEX_FORMAT_480_320";
    
    private static final String EXTENDED_RES_NAME = "MPCEX_FORMAT_EXTENDED_RES";
    
    private static final String HD_1920_1080_NAME = "HD_1920_1080";

    /**
     * Several codes share a number: CODE_5 and CODE_5_ALT are 5, CODE_6 and CODE_6_ALT are 6,
     * CODE_24/CODE_24_B, CODE_25/CODE_25_B and CODE_29/CODE_29_B are equal. A lookup by number
     * cannot tell such pairs apart.
     */
    public static final int CODE_0 = 0;

    public static final int CODE_1 = 1;

    public static final int CODE_2 = 2;

    public static final int CODE_3 = 3;

    public static final int CODE_4 = 4;

    public static final int CODE_5 = 5;
    
    public static final int CODE_6_ALT = 6;
    
    public static final int CODE_5_ALT = 5;

    public static final int CODE_6 = 6;
    
    public static final int CODE_7 = 7;
    
    public static final int CODE_8 = 8;
    
    public static final int CODE_9 = 9;
    
    public static final int CODE_10 = 10;
    
    public static final int CODE_11 = 11;
    
    public static final int CODE_12 = 12;
    
    public static final int CODE_13 = 13;
    
    public static final int CODE_14 = 14;
    
    public static final int CODE_15 = 15;
    
    public static final int CODE_16 = 16;
    
    public static final int CODE_17 = 17;
    
    public static final int CODE_18 = 18;
    
    public static final int CODE_19 = 19;
    
    public static final int CODE_20 = 20;
    
    public static final int CODE_21 = 21;
    
    public static final int CODE_22 = 22;
    
    public static final int CODE_23 = 23;

    public static final int CODE_24 = 24;
    
    public static final int CODE_24_B = 24;
    
    public static final int CODE_25 = 25;

    public static final int CODE_25_B = 25;
    
    public static final int CODE_26 = 26;
    
    public static final int CODE_27 = 27;
    

    public static final int CODE_28 = 28;
    
    public static final int CODE_29 = 29;
    
    public static final int CODE_29_B = 29;

    public static final int CODE_53 = 53;

    /**
     * Size 0x0. FORMAT_EXTENDED_RES is also 0x0, so the two compare equal.
     */
    public static final VideoFormat FORMAT_UNKNOWN = new VideoFormat(UNKNOWN_NAME, 0, 0);

    private int width;

    private int height;

    private String value;

    public static final VideoFormat FORMAT_SQCIF = new VideoFormat(SQCIF_NAME, 128, 96);

    public static final VideoFormat FORMAT_QCIF = new VideoFormat(QCIF_NAME, 176, 144);

    public static final VideoFormat FORMAT_SIF = new VideoFormat(SIF_NAME, 352, 240);

    public static final VideoFormat FORMAT_CIF = new VideoFormat(CIF_NAME, 352, 288);

    public static final VideoFormat FORMAT_SIF_2 = new VideoFormat(SIF_2_NAME, 704, 240);

    public static final VideoFormat FORMAT_CIF_2 = new VideoFormat(CIF_2_NAME, 704, 288);

    public static final VideoFormat FORMAT_VGA_DIV_4 = new VideoFormat(VGA_DIV_4_NAME, 320, 240);

    /**
     * Same size as FORMAT_SIF (352x240), so equals treats them as one format.
     */
    public static final VideoFormat FORMAT_NTSC_DIV_4 = new VideoFormat(NTSC_DIV_4_NAME, 352, 240);

    public static final VideoFormat FORMAT_VGA = new VideoFormat(VGA_NAME, 640, 480);

    public static final VideoFormat FORMAT_NTSC = new VideoFormat(NTSC_NAME, 704, 480);

    /**
     * Same size as FORMAT_NTSC (704x480), so the two are equal under equals.
     */
    public static final VideoFormat FORMAT_SIF_4 = new VideoFormat(SIF_4_NAME, 704, 480);

    public static final VideoFormat FORMAT_CIF_4 = new VideoFormat(CIF_4_NAME, 704, 576);

    public static final VideoFormat FORMAT_CIF_16 = new VideoFormat(CIF_16_NAME, 1408, 1152);

    public static final VideoFormat FORMAT_SVGA = new VideoFormat(SVGA_NAME, 800, 600);

    public static final VideoFormat FORMAT_SVGA_DIV_4 = new VideoFormat(SVGA_DIV_4_NAME, 400, 300);

    public static final VideoFormat FORMAT_XGA = new VideoFormat(XGA_NAME, 1024, 768);

    public static final VideoFormat FORMAT_XGA_DIV_4 = new VideoFormat(XGA_DIV_4_NAME, 512, 384);

    public static final VideoFormat FORMAT_XGA_DIV_16 = new VideoFormat(XGA_DIV_16_NAME, 256, 192);

    public static final VideoFormat FORMAT_HHRVGA = new VideoFormat(HHRVGA_NAME, 320, 480);

    public static final VideoFormat FORMAT_VRCIF_2 = new VideoFormat(VRCIF_2_NAME, 352, 576);

    public static final VideoFormat FORMAT_VRSIF_2 = new VideoFormat(VRSIF_2_NAME, 352, 480);
    
    public static final VideoFormat FORMAT_1280_720_P = new VideoFormat(P1280_720_P_NAME, 1280, 720);

    public static final VideoFormat FORMAT_SXGA = new VideoFormat(SXGA_NAME, 1280, 1024);

    public static final VideoFormat FORMAT_512_288 = new VideoFormat(P512_288_NAME, 512, 288);
    
    public static final VideoFormat FORMAT_672_384 = new VideoFormat(P672_384_NAME, 672, 384);
    
    public static final VideoFormat FORMAT_768_448 = new VideoFormat(P768_448_NAME, 768, 448);
    
    public static final VideoFormat FORMAT_848_480 = new VideoFormat(P848_480_NAME, 848, 480);
    
    public static final VideoFormat FORMAT_1024_576 = new VideoFormat(P1024_576_NAME, 1024, 576);
    
    /**
     * Same size as FORMAT_SIF_2 (704x240). FORMAT_704_288 likewise matches FORMAT_CIF_2 (704x288).
     */
    public static final VideoFormat FORMAT_704_240 = new VideoFormat(P704_240_NAME, 704, 240);
    
    public static final VideoFormat FORMAT_704_288 = new VideoFormat(P704_288_NAME, 704, 288);
    
    public static final VideoFormat FORMAT_640_368 = new VideoFormat(P640_368_NAME, 640, 368);
    
    public static final VideoFormat FORMAT_432_240 = new VideoFormat(P432_240_NAME, 432, 240);

    public static final VideoFormat FORMAT_480_320 = new VideoFormat(P480_320_NAME, 480, 320);
    
    public static final VideoFormat FORMAT_EXTENDED_RES = new VideoFormat(EXTENDED_RES_NAME, 0, 0);
    
    public static final VideoFormat FORMAT_HD_1920_1080 = new VideoFormat(HD_1920_1080_NAME, 1920, 1080);


    /**
     * Leaves value null. Such an instance still equals a named constant with the same width and
     * height.
     */
    public VideoFormat(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public VideoFormat(String value, int width, int height) {
        this.value = value;
        this.width = width;
        this.height = height;
    }

    /**
     * Maps a numeric code to a shared constant. The first matching branch wins, so for a number
     * used by two constants, the earlier branch decides. For example, 6 returns FORMAT_SIF, 5
     * returns FORMAT_NTSC, 24 returns FORMAT_SIF_2 and 29 returns FORMAT_EXTENDED_RES. Returns
     * null for any code not listed, such as 30.
     */
    public static VideoFormat fromCode(int code) {
        // Code 53 is tested first and yields the 0x0 unknown format.
        if (code == CODE_53) {
            return FORMAT_UNKNOWN;
        } else if (code == CODE_0) {
            return FORMAT_SQCIF;
        } else if (code == CODE_1) {
            return FORMAT_QCIF;
        } else if (code == CODE_6) {
            return FORMAT_SIF;
        } else if (code == CODE_2) {
            return FORMAT_CIF;
        } else if (code == CODE_24) {
            return FORMAT_SIF_2;
        } else if (code == CODE_25) {
            return FORMAT_CIF_2;
        } else if (code == CODE_8) {
            return FORMAT_VGA_DIV_4;
        } else if (code == CODE_6_ALT) {
            return FORMAT_NTSC_DIV_4;
        } else if (code == CODE_7) {
            return FORMAT_VGA;
        } else if (code == CODE_5) {
            return FORMAT_NTSC;
        } else if (code == CODE_5_ALT) {
            return FORMAT_SIF_4;
        } else if (code == CODE_3) {
            return FORMAT_CIF_4;
        } else if (code == CODE_4) {
            return FORMAT_CIF_16;
        } else if (code == CODE_9) {
            return FORMAT_SVGA;
        } else if (code == CODE_10) {
            return FORMAT_SVGA_DIV_4;
        } else if (code == CODE_11) {
            return FORMAT_XGA;
        } else if (code == CODE_12) {
            return FORMAT_XGA_DIV_4;
        } else if (code == CODE_13) {
            return FORMAT_XGA_DIV_16;
        } else if (code == CODE_14) {
            return FORMAT_HHRVGA;
        } else if (code == CODE_15) {
            return FORMAT_VRCIF_2;
        } else if (code == CODE_16) {
            return FORMAT_VRSIF_2;
        } else if (code == CODE_18) {
            return FORMAT_1280_720_P;
        } else if (code == CODE_17) {
            return FORMAT_SXGA;
        } else if (code == CODE_19) {
            return FORMAT_512_288;
        } else if (code == CODE_20) {
            return FORMAT_672_384;
        } else if (code == CODE_21) {
            return FORMAT_768_448;
        } else if (code == CODE_22) {
            return FORMAT_848_480;
        } else if (code == CODE_23) {
            return FORMAT_1024_576;
        } else if (code == CODE_24) {
            return FORMAT_704_240;
        } else if (code == CODE_25) {
            return FORMAT_704_288;
        } else if (code == CODE_26) {
            return FORMAT_640_368;
        } else if(code == CODE_27) {
            return FORMAT_432_240;
        } else if(code == CODE_28) {
            return FORMAT_480_320;
        } else if (code == CODE_29) {
            return FORMAT_EXTENDED_RES;
        } else if (code == CODE_29_B) {
            return FORMAT_HD_1920_1080;
        }
        return null;
    }

    /**
     * Matches the exact, case-sensitive name strings and returns the shared constant. The name
     * must not be null, since equals is called on it. Any other text returns null.
     */
    public static VideoFormat fromName(String name) {
        if (name.equals(UNKNOWN_NAME)) {
            return FORMAT_UNKNOWN;
        } else if (name.equals(SQCIF_NAME)) {
            return FORMAT_SQCIF;
        } else if (name.equals(QCIF_NAME)) {
            return FORMAT_QCIF;
        } else if (name.equals(SIF_NAME)) {
            return FORMAT_SIF;
        } else if (name.equals(CIF_NAME)) {
            return FORMAT_CIF;
        } else if (name.equals(SIF_2_NAME)) {
            return FORMAT_SIF_2;
        } else if (name.equals(CIF_2_NAME)) {
            return FORMAT_CIF_2;
        } else if (name.equals(VGA_DIV_4_NAME)) {
            return FORMAT_VGA_DIV_4;
        } else if (name.equals(NTSC_DIV_4_NAME)) {
            return FORMAT_NTSC_DIV_4;
        } else if (name.equals(VGA_NAME)) {
            return FORMAT_VGA;
        } else if (name.equals(NTSC_NAME)) {
            return FORMAT_NTSC;
        } else if (name.equals(SIF_4_NAME)) {
            return FORMAT_SIF_4;
        } else if (name.equals(CIF_4_NAME)) {
            return FORMAT_CIF_4;
        } else if (name.equals(CIF_16_NAME)) {
            return FORMAT_CIF_16;
        } else if (name.equals(SVGA_NAME)) {
            return FORMAT_SVGA;
        } else if (name.equals(SVGA_DIV_4_NAME)) {
            return FORMAT_SVGA_DIV_4;
        } else if (name.equals(XGA_NAME)) {
            return FORMAT_XGA;
        } else if (name.equals(XGA_DIV_4_NAME)) {
            return FORMAT_XGA_DIV_4;
        } else if (name.equals(XGA_DIV_16_NAME)) {
            return FORMAT_XGA_DIV_16;
        } else if (name.equals(HHRVGA_NAME)) {
            return FORMAT_HHRVGA;
        } else if (name.equals(VRCIF_2_NAME)) {
            return FORMAT_VRCIF_2;
        } else if (name.equals(VRSIF_2_NAME)) {
            return FORMAT_VRSIF_2;
        } else if (name.equals(P1280_720_P_NAME)) {
            return FORMAT_1280_720_P;
        } else if (name.equals(SXGA_NAME)) {
            return FORMAT_SXGA;
        } else if (name.equals(P512_288_NAME)) {
            return FORMAT_512_288;
        } else if (name.equals(P672_384_NAME)) {
            return FORMAT_672_384;
        } else if (name.equals(P768_448_NAME)) {
            return FORMAT_768_448;
        } else if (name.equals(P848_480_NAME)) {
            return FORMAT_848_480;
        } else if (name.equals(P1024_576_NAME)) {
            return FORMAT_1024_576;
        } else if (name.equals(P704_240_NAME)) {
            return FORMAT_704_240;
        } else if (name.equals(P704_288_NAME)) {
            return FORMAT_704_288;
        } else if (name.equals(P640_368_NAME)) {
            return FORMAT_640_368;
        } else if (name.equals(P432_240_NAME)) {
            return FORMAT_432_240;
        } else if (name.equals(P480_320_NAME)) {
            return FORMAT_480_320;
        } else if (name.equals(EXTENDED_RES_NAME)) {
            return FORMAT_EXTENDED_RES;
        } else if (name.equals(HD_1920_1080_NAME)) {
            return FORMAT_HD_1920_1080;
        }
        return null;
    }

    /**
     * Maps by width and height through equals, testing in order, so the first constant of equal
     * size decides the code. For example, a 352x240 format gives CODE_6 through the FORMAT_SIF
     * test, and any 0x0 format gives CODE_53 through the FORMAT_UNKNOWN test. A size matching no
     * constant also falls back to CODE_53. The format must not be null.
     */
    public int codeOf(VideoFormat format) {
        return  format.equals(FORMAT_UNKNOWN) ? CODE_53
                : format.equals(FORMAT_SQCIF) ? CODE_0
                : format.equals(FORMAT_QCIF) ? CODE_1
                : format.equals(FORMAT_SIF) ? CODE_6
                : format.equals(FORMAT_CIF) ? CODE_2
                : format.equals(FORMAT_SIF_2) ? CODE_24
                : format.equals(FORMAT_CIF_2) ? CODE_25
                : format.equals(FORMAT_VGA_DIV_4) ? CODE_8
                : format.equals(FORMAT_NTSC_DIV_4) ? CODE_6
                : format.equals(FORMAT_VGA) ? CODE_7
                : format.equals(FORMAT_NTSC) ? CODE_5
                : format.equals(FORMAT_SIF_4) ? CODE_5
                : format.equals(FORMAT_CIF_4) ? CODE_3
                : format.equals(FORMAT_CIF_16) ? CODE_4
                : format.equals(FORMAT_SVGA) ? CODE_9
                : format.equals(FORMAT_SVGA_DIV_4) ? CODE_10
                : format.equals(FORMAT_XGA) ? CODE_11
                : format.equals(FORMAT_XGA_DIV_4) ? CODE_12
                : format.equals(FORMAT_XGA_DIV_16) ? CODE_13
                : format.equals(FORMAT_HHRVGA) ? CODE_14
                : format.equals(FORMAT_VRCIF_2) ? CODE_15
                : format.equals(FORMAT_VRSIF_2) ? CODE_16
                : format.equals(FORMAT_1280_720_P) ? CODE_18
                : format.equals(FORMAT_SXGA) ? CODE_17
                : format.equals(FORMAT_512_288) ? CODE_19
                : format.equals(FORMAT_672_384) ? CODE_20
                : format.equals(FORMAT_768_448) ? CODE_21
                : format.equals(FORMAT_848_480) ? CODE_22
                : format.equals(FORMAT_1024_576) ? CODE_23
                : format.equals(FORMAT_704_240) ? CODE_24
                : format.equals(FORMAT_704_288) ? CODE_25
                : format.equals(FORMAT_640_368) ? CODE_26
                : format.equals(FORMAT_432_240) ? CODE_27
                : format.equals(FORMAT_480_320) ? CODE_28
                : format.equals(FORMAT_EXTENDED_RES) ? CODE_29
                : format.equals(FORMAT_HD_1920_1080) ? CODE_29_B
                : CODE_53;
    }

    public String getValue() {
        return value;
    }

    public int getWidth() {
        return width;
    }

    /**
     * The constants are public and mutable. Calling this on a shared FORMAT_* instance changes
     * that constant for every user and alters its equality and hash.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
    
    /**
     * Compares only width and height. The value name is ignored, so differently named formats of
     * one size are equal.
     */
    @Override
    public boolean equals(Object o) {
        boolean flag = false;
        if (o instanceof VideoFormat) {
            VideoFormat that = (VideoFormat) o;
            if (that.getWidth() == this.width && that.getHeight() == this.height) {
                flag = true;
            }
        }
        return flag;
    }
    
    @Override
    public int hashCode() {
        // Consistent with equals, since equal sizes give equal sums. Different sizes can collide,
        // for example 352x288 and 288x352 both give 640.
        return this.width + this.height;
    }

    @Override
    public String toString() {
        return VideoFormat.class.getName() + "[value=" + this.value + ",width=" + this.width + ",height=" + this.height + "]";
    }
}
