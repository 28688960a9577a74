/*
 * Translates between three forms of a video size: an int code, a name string, and a VideoFormat
 * holding width, height and that name. fromCode and fromName pick one of the shared static
 * VideoFormat constants through fixed chains of tests, while codeOf goes the other way by
 * comparing sizes with equals, which ignores the name. In every chain the first matching test
 * decides, so where codes or sizes repeat, the order of the tests sets the result. Input that
 * matches nothing gives null from fromCode and fromName and CODE_UNKNOWN from codeOf.
 */
package com.valvirex.shared.call;

public class VideoFormat {

    /**
     * fromName matches these strings with String.equals, so case and every character count; each
     * is also stored as the value of the constant built from it.
     */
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
    
    /**
     * HD_1920_1080_NAME lacks the MPCEX_FORMAT_ prefix shared by the names above it, and fromName
     * still expects it exactly as written.
     */
    private static final String HD_1920_1080_NAME = "HD_1920_1080";

    /**
     * Several codes share a number: CODE_NTSC and CODE_SIF_4 are 5, CODE_SIF and CODE_NTSC_DIV_4
     * are 6, CODE_SIF_2/CODE_24_B, CODE_CIF_2/CODE_25_B and CODE_EXTENDED_RES/CODE_HD_1920_1080
     * are equal. A lookup by number cannot tell such pairs apart.
     */
    public static final int CODE_SQCIF = 0;

    public static final int CODE_QCIF = 1;

    public static final int CODE_CIF = 2;

    public static final int CODE_CIF_4 = 3;

    public static final int CODE_CIF_16 = 4;

    public static final int CODE_NTSC = 5;
    
    public static final int CODE_NTSC_DIV_4 = 6;
    
    public static final int CODE_SIF_4 = 5;

    public static final int CODE_SIF = 6;
    
    public static final int CODE_VGA = 7;
    
    public static final int CODE_VGA_DIV_4 = 8;
    
    public static final int CODE_SVGA = 9;
    
    public static final int CODE_SVGA_DIV_4 = 10;
    
    public static final int CODE_XGA = 11;
    
    public static final int CODE_XGA_DIV_4 = 12;
    
    public static final int CODE_XGA_DIV_16 = 13;
    
    public static final int CODE_HHRVGA = 14;
    
    public static final int CODE_VRCIF_2 = 15;
    
    public static final int CODE_VRSIF_2 = 16;
    
    public static final int CODE_SXGA = 17;
    
    public static final int CODE_1280_720_P = 18;
    
    public static final int CODE_512_288 = 19;
    
    public static final int CODE_672_384 = 20;
    
    public static final int CODE_768_448 = 21;
    
    public static final int CODE_848_480 = 22;
    
    public static final int CODE_1024_576 = 23;

    public static final int CODE_SIF_2 = 24;
    
    public static final int CODE_24_B = 24;
    
    public static final int CODE_CIF_2 = 25;

    public static final int CODE_25_B = 25;
    
    public static final int CODE_640_368 = 26;
    
    public static final int CODE_432_240 = 27;
    

    public static final int CODE_480_320 = 28;
    
    /**
     * CODE_EXTENDED_RES and CODE_HD_1920_1080 share 29 but stand for formats of different size,
     * 0x0 and 1920x1080; fromCode(29) gives the 0x0 one, so codeOf(fromCode(29)) yields
     * CODE_UNKNOWN, 53, while codeOf(FORMAT_HD_1920_1080) gives 29 back.
     */
    public static final int CODE_EXTENDED_RES = 29;
    
    public static final int CODE_HD_1920_1080 = 29;

    /**
     * CODE_UNKNOWN stands apart from the run 0 to 29 used by the other codes, and fromCode tests
     * it before any other code.
     */
    public static final int CODE_UNKNOWN = 53;

    /**
     * Built with size 0x0, so under the size-only equals it equals every other 0x0 format,
     * FORMAT_EXTENDED_RES included.
     */
    public static final VideoFormat FORMAT_UNKNOWN = new VideoFormat(UNKNOWN_NAME, 0, 0);

    /**
     * width and height alone decide equals and hashCode; value is a label that plays no part in
     * comparison.
     */
    private int width;

    private int height;

    /**
     * Holds the name string; it stays null for formats made with the two-argument constructor.
     */
    private String value;

    /**
     * These constants are shared instances with public setters, so calling setWidth, setHeight or
     * setValue on one returned by fromCode or fromName changes it for every holder and shifts what
     * codeOf and equals report afterwards.
     */
    public static final VideoFormat FORMAT_SQCIF = new VideoFormat(SQCIF_NAME, 128, 96);

    public static final VideoFormat FORMAT_QCIF = new VideoFormat(QCIF_NAME, 176, 144);

    /**
     * FORMAT_SIF and FORMAT_NTSC_DIV_4 are both 352x240, so equals treats them as the same format
     * even though their names differ.
     */
    public static final VideoFormat FORMAT_SIF = new VideoFormat(SIF_NAME, 352, 240);

    public static final VideoFormat FORMAT_CIF = new VideoFormat(CIF_NAME, 352, 288);

    /**
     * FORMAT_SIF_2 has the same 704x240 size as FORMAT_704_240, and FORMAT_CIF_2 the same 704x288
     * size as FORMAT_704_288; each pair is equal under equals.
     */
    public static final VideoFormat FORMAT_SIF_2 = new VideoFormat(SIF_2_NAME, 704, 240);

    public static final VideoFormat FORMAT_CIF_2 = new VideoFormat(CIF_2_NAME, 704, 288);

    public static final VideoFormat FORMAT_VGA_DIV_4 = new VideoFormat(VGA_DIV_4_NAME, 320, 240);

    public static final VideoFormat FORMAT_NTSC_DIV_4 = new VideoFormat(NTSC_DIV_4_NAME, 352, 240);

    public static final VideoFormat FORMAT_VGA = new VideoFormat(VGA_NAME, 640, 480);

    /**
     * FORMAT_NTSC and FORMAT_SIF_4 are both 704x480, and CODE_NTSC equals CODE_SIF_4, so neither
     * code nor size separates them; only fromName does.
     */
    public static final VideoFormat FORMAT_NTSC = new VideoFormat(NTSC_NAME, 704, 480);

    public static final VideoFormat FORMAT_SIF_4 = new VideoFormat(SIF_4_NAME, 704, 480);

    public static final VideoFormat FORMAT_CIF_4 = new VideoFormat(CIF_4_NAME, 704, 576);

    public static final VideoFormat FORMAT_CIF_16 = new VideoFormat(CIF_16_NAME, 1408, 1152);

    public static final VideoFormat FORMAT_SVGA = new VideoFormat(SVGA_NAME, 800, 600);

    public static final VideoFormat FORMAT_SVGA_DIV_4 = new VideoFormat(SVGA_DIV_4_NAME, 400, 300);

    public static final VideoFormat FORMAT_XGA = new VideoFormat(XGA_NAME, 1024, 768);

    public static final VideoFormat FORMAT_XGA_DIV_4 = new VideoFormat(XGA_DIV_4_NAME, 512, 384);

    public static final VideoFormat FORMAT_XGA_DIV_16 = new VideoFormat(XGA_DIV_16_NAME, 256, 192);

    /**
     * This 320x480 format and FORMAT_480_320's 480x320 are not equal, since equals compares width
     * to width and height to height, but both have the hash code 800.
     */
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
    
    public static final VideoFormat FORMAT_704_240 = new VideoFormat(P704_240_NAME, 704, 240);
    
    public static final VideoFormat FORMAT_704_288 = new VideoFormat(P704_288_NAME, 704, 288);
    
    public static final VideoFormat FORMAT_640_368 = new VideoFormat(P640_368_NAME, 640, 368);
    
    public static final VideoFormat FORMAT_432_240 = new VideoFormat(P432_240_NAME, 432, 240);

    public static final VideoFormat FORMAT_480_320 = new VideoFormat(P480_320_NAME, 480, 320);
    
    /**
     * A HashSet holding FORMAT_UNKNOWN treats this 0x0 constant as already present, since equals
     * and hashCode look only at size.
     */
    public static final VideoFormat FORMAT_EXTENDED_RES = new VideoFormat(EXTENDED_RES_NAME, 0, 0);
    
    public static final VideoFormat FORMAT_HD_1920_1080 = new VideoFormat(HD_1920_1080_NAME, 1920, 1080);


    /**
     * Leaves value null. Because comparison uses size only, such an instance still matches a
     * constant: codeOf(new VideoFormat(1280, 720)) reaches the FORMAT_1280_720_P test and returns
     * CODE_1280_720_P, 18.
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
     * Returns the shared constant itself, not a copy, from the first test that matches. Shared
     * numbers resolve by test order: 5 gives FORMAT_NTSC because the CODE_NTSC test comes before
     * CODE_SIF_4, 6 gives FORMAT_SIF, 24 gives FORMAT_SIF_2, 25 gives FORMAT_CIF_2 and 29 gives
     * FORMAT_EXTENDED_RES. Any other number, such as 30 or -1, falls through to null, so callers
     * must check the result.
     */
    public static VideoFormat fromCode(int code) {
        if (code == CODE_UNKNOWN) {
            return FORMAT_UNKNOWN;
        } else if (code == CODE_SQCIF) {
            return FORMAT_SQCIF;
        } else if (code == CODE_QCIF) {
            return FORMAT_QCIF;
        } else if (code == CODE_SIF) {
            return FORMAT_SIF;
        } else if (code == CODE_CIF) {
            return FORMAT_CIF;
        } else if (code == CODE_SIF_2) {
            return FORMAT_SIF_2;
        } else if (code == CODE_CIF_2) {
            return FORMAT_CIF_2;
        } else if (code == CODE_VGA_DIV_4) {
            return FORMAT_VGA_DIV_4;
        } else if (code == CODE_NTSC_DIV_4) {
            return FORMAT_NTSC_DIV_4;
        } else if (code == CODE_VGA) {
            return FORMAT_VGA;
        } else if (code == CODE_NTSC) {
            return FORMAT_NTSC;
        } else if (code == CODE_SIF_4) {
            return FORMAT_SIF_4;
        } else if (code == CODE_CIF_4) {
            return FORMAT_CIF_4;
        } else if (code == CODE_CIF_16) {
            return FORMAT_CIF_16;
        } else if (code == CODE_SVGA) {
            return FORMAT_SVGA;
        } else if (code == CODE_SVGA_DIV_4) {
            return FORMAT_SVGA_DIV_4;
        } else if (code == CODE_XGA) {
            return FORMAT_XGA;
        } else if (code == CODE_XGA_DIV_4) {
            return FORMAT_XGA_DIV_4;
        } else if (code == CODE_XGA_DIV_16) {
            return FORMAT_XGA_DIV_16;
        } else if (code == CODE_HHRVGA) {
            return FORMAT_HHRVGA;
        } else if (code == CODE_VRCIF_2) {
            return FORMAT_VRCIF_2;
        } else if (code == CODE_VRSIF_2) {
            return FORMAT_VRSIF_2;
        } else if (code == CODE_1280_720_P) {
            return FORMAT_1280_720_P;
        } else if (code == CODE_SXGA) {
            return FORMAT_SXGA;
        } else if (code == CODE_512_288) {
            return FORMAT_512_288;
        } else if (code == CODE_672_384) {
            return FORMAT_672_384;
        } else if (code == CODE_768_448) {
            return FORMAT_768_448;
        } else if (code == CODE_848_480) {
            return FORMAT_848_480;
        } else if (code == CODE_1024_576) {
            return FORMAT_1024_576;
        } else if (code == CODE_SIF_2) {
            return FORMAT_704_240;
        } else if (code == CODE_CIF_2) {
            return FORMAT_704_288;
        } else if (code == CODE_640_368) {
            return FORMAT_640_368;
        } else if(code == CODE_432_240) {
            return FORMAT_432_240;
        } else if(code == CODE_480_320) {
            return FORMAT_480_320;
        } else if (code == CODE_EXTENDED_RES) {
            return FORMAT_EXTENDED_RES;
        } else if (code == CODE_HD_1920_1080) {
            return FORMAT_HD_1920_1080;
        }
        return null;
    }

    /**
     * Compares the argument against each name with equals, so a null name throws
     * NullPointerException at the first test and matching is exact and case-sensitive. Each name
     * constant leads to the constant built with it, so fromName(f.getValue()) returns f for every
     * named constant here; an unmatched or empty string returns null.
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
     * size decides the code. For example, a 352x240 format gives CODE_SIF through the FORMAT_SIF
     * test, and any 0x0 format gives CODE_UNKNOWN through the FORMAT_UNKNOWN test. A size matching no
     * constant also falls back to CODE_UNKNOWN. The format must not be null.
     */
    public int codeOf(VideoFormat format) {
        // The receiver's own fields play no part; only the argument's size is tested and its value
        // is ignored. So FORMAT_SIF_4, at 704x480, meets the FORMAT_NTSC test first and yields
        // CODE_NTSC, 5, and new VideoFormat(1920, 1080) runs past every earlier size to yield
        // CODE_HD_1920_1080, 29.
        return  format.equals(FORMAT_UNKNOWN) ? CODE_UNKNOWN
                : format.equals(FORMAT_SQCIF) ? CODE_SQCIF
                : format.equals(FORMAT_QCIF) ? CODE_QCIF
                : format.equals(FORMAT_SIF) ? CODE_SIF
                : format.equals(FORMAT_CIF) ? CODE_CIF
                : format.equals(FORMAT_SIF_2) ? CODE_SIF_2
                : format.equals(FORMAT_CIF_2) ? CODE_CIF_2
                : format.equals(FORMAT_VGA_DIV_4) ? CODE_VGA_DIV_4
                : format.equals(FORMAT_NTSC_DIV_4) ? CODE_SIF
                : format.equals(FORMAT_VGA) ? CODE_VGA
                : format.equals(FORMAT_NTSC) ? CODE_NTSC
                : format.equals(FORMAT_SIF_4) ? CODE_NTSC
                : format.equals(FORMAT_CIF_4) ? CODE_CIF_4
                : format.equals(FORMAT_CIF_16) ? CODE_CIF_16
                : format.equals(FORMAT_SVGA) ? CODE_SVGA
                : format.equals(FORMAT_SVGA_DIV_4) ? CODE_SVGA_DIV_4
                : format.equals(FORMAT_XGA) ? CODE_XGA
                : format.equals(FORMAT_XGA_DIV_4) ? CODE_XGA_DIV_4
                : format.equals(FORMAT_XGA_DIV_16) ? CODE_XGA_DIV_16
                : format.equals(FORMAT_HHRVGA) ? CODE_HHRVGA
                : format.equals(FORMAT_VRCIF_2) ? CODE_VRCIF_2
                : format.equals(FORMAT_VRSIF_2) ? CODE_VRSIF_2
                : format.equals(FORMAT_1280_720_P) ? CODE_1280_720_P
                : format.equals(FORMAT_SXGA) ? CODE_SXGA
                : format.equals(FORMAT_512_288) ? CODE_512_288
                : format.equals(FORMAT_672_384) ? CODE_672_384
                : format.equals(FORMAT_768_448) ? CODE_768_448
                : format.equals(FORMAT_848_480) ? CODE_848_480
                : format.equals(FORMAT_1024_576) ? CODE_1024_576
                : format.equals(FORMAT_704_240) ? CODE_SIF_2
                : format.equals(FORMAT_704_288) ? CODE_CIF_2
                : format.equals(FORMAT_640_368) ? CODE_640_368
                : format.equals(FORMAT_432_240) ? CODE_432_240
                : format.equals(FORMAT_480_320) ? CODE_480_320
                : format.equals(FORMAT_EXTENDED_RES) ? CODE_EXTENDED_RES
                : format.equals(FORMAT_HD_1920_1080) ? CODE_HD_1920_1080
                : CODE_UNKNOWN;
    }

    /**
     * Null when the format came from the two-argument constructor, so callers that use it as a
     * name must allow for that.
     */
    public String getValue() {
        return value;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Changing width or height changes equals and hashCode, so a format stored in a hash-based
     * collection must not be resized while it is there, or lookups miss it.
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
    
    @Override
    public boolean equals(Object o) {
        // A null or non-VideoFormat argument leaves flag false. Otherwise only width and height
        // are compared, so new VideoFormat(640, 480).equals(FORMAT_VGA) is true although the first
        // has a null value.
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
        // Equal formats have equal sizes and so equal sums, which keeps hashCode consistent with
        // equals. Distinct sizes with the same sum collide, for example 640x480 and 704x416 both
        // give 1120, and equals still separates them. Very large sizes wrap around in int
        // arithmetic without breaking that consistency.
        return this.width + this.height;
    }

    @Override
    public String toString() {
        // Prefixes the fully qualified class name, com.valvirex.shared.call.VideoFormat, and
        // prints value as null when none was set.
        return VideoFormat.class.getName() + "[value=" + this.value + ",width=" + this.width + ",height=" + this.height + "]";
    }
}
