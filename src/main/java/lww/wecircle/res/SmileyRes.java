package lww.wecircle.res;

import com.torvenex.nearby.R;

/**
 * The smiley drawables by index: SmileyUtils reads the field "smiley_N" by reflection.
 */
public final class SmileyRes {

	public static final int smiley_0 = R.drawable.smiley_0;
	public static final int smiley_1 = R.drawable.smiley_1;
	public static final int smiley_2 = R.drawable.smiley_2;
	public static final int smiley_3 = R.drawable.smiley_3;
	public static final int smiley_4 = R.drawable.smiley_4;
	public static final int smiley_5 = R.drawable.smiley_5;
	public static final int smiley_6 = R.drawable.smiley_6;
	public static final int smiley_7 = R.drawable.smiley_7;
	public static final int smiley_8 = R.drawable.smiley_8;
	public static final int smiley_9 = R.drawable.smiley_9;
	public static final int smiley_10 = R.drawable.smiley_10;
	public static final int smiley_11 = R.drawable.smiley_11;
	public static final int smiley_12 = R.drawable.smiley_12;
	public static final int smiley_13 = R.drawable.smiley_13;
	public static final int smiley_14 = R.drawable.smiley_14;
	public static final int smiley_15 = R.drawable.smiley_15;
	public static final int smiley_16 = R.drawable.smiley_16;
	public static final int smiley_17 = R.drawable.smiley_17;
	public static final int smiley_18 = R.drawable.smiley_18;
	public static final int smiley_19 = R.drawable.smiley_19;
	public static final int smiley_20 = R.drawable.smiley_20;
	public static final int smiley_21 = R.drawable.smiley_21;
	public static final int smiley_22 = R.drawable.smiley_22;
	public static final int smiley_23 = R.drawable.smiley_23;
	public static final int smiley_24 = R.drawable.smiley_24;
	public static final int smiley_25 = R.drawable.smiley_25;
	public static final int smiley_26 = R.drawable.smiley_26;
	public static final int smiley_27 = R.drawable.smiley_27;
	public static final int smiley_28 = R.drawable.smiley_28;
	public static final int smiley_29 = R.drawable.smiley_29;
	public static final int smiley_30 = R.drawable.smiley_30;
	public static final int smiley_31 = R.drawable.smiley_31;
	public static final int smiley_32 = R.drawable.smiley_32;
	public static final int smiley_33 = R.drawable.smiley_33;
	public static final int smiley_34 = R.drawable.smiley_34;
	public static final int smiley_35 = R.drawable.smiley_35;
	public static final int smiley_36 = R.drawable.smiley_36;
	public static final int smiley_37 = R.drawable.smiley_37;
	public static final int smiley_38 = R.drawable.smiley_38;
	public static final int smiley_39 = R.drawable.smiley_39;
	public static final int smiley_40 = R.drawable.smiley_40;
	public static final int smiley_41 = R.drawable.smiley_41;
	public static final int smiley_42 = R.drawable.smiley_42;
	public static final int smiley_43 = R.drawable.smiley_43;
	public static final int smiley_44 = R.drawable.smiley_44;
	public static final int smiley_45 = R.drawable.smiley_45;
	public static final int smiley_46 = R.drawable.smiley_46;
	public static final int smiley_47 = R.drawable.smiley_47;
	public static final int smiley_48 = R.drawable.smiley_48;
	public static final int smiley_49 = R.drawable.smiley_49;
	public static final int smiley_50 = R.drawable.smiley_50;
	public static final int smiley_51 = R.drawable.smiley_51;
	public static final int smiley_52 = R.drawable.smiley_52;
	public static final int smiley_53 = R.drawable.smiley_53;
	public static final int smiley_54 = R.drawable.smiley_54;
	public static final int smiley_55 = R.drawable.smiley_55;
	public static final int smiley_56 = R.drawable.smiley_56;
	public static final int smiley_57 = R.drawable.smiley_57;
	public static final int smiley_58 = R.drawable.smiley_58;
	public static final int smiley_59 = R.drawable.smiley_59;

	private SmileyRes() {
	}
}
