/*
 * Holds twelve fixed int arrays as public constants. Each array lists its values in ascending
 * order, and some values recur across arrays, e.g. 16843173 opens both ATTRS_D and ATTRS_J. The
 * arrays are mutable, so a write through any reference changes them for every reader.
 */
package ui.menu;

public final class StyleableAttrs {

	public static final int[] ATTRS_A = new int[] {
		2130903040,        2130903041,        2130903042
	};

	public static final int[] ATTRS_B = new int[] {
		2130903074,        2130903076
	};

	public static final int[] ATTRS_C = new int[] {
		2130903048,        2130903049,        2130903050,        2130903051
	};

	public static final int[] ATTRS_D = new int[] {
		16843173,        16843551,        16844359,        2130903043,        2130903066
	};

	public static final int[] ATTRS_E = new int[] {
		2130903065,        2130903077
	};

	/**
	 * One lower value followed by six upper ones, again ascending.
	 */
	public static final int[] ATTRS_F = new int[] {
		16842931,        2130903067,        2130903068,        2130903069,        2130903070,        2130903071,        2130903072
	};

	public static final int[] ATTRS_G = new int[] {
		2130903053,        2130903054,        2130903055,        2130903056,        2130903057,        2130903058,        2130903059
	};

	/**
	 * Five lower values come before five upper ones, still in ascending order.
	 */
	public static final int[] ATTRS_H = new int[] {
		16844082,        16844083,        16844095,        16844143,        16844144,        2130903052,        2130903060,        2130903061,        2130903062,        2130903078
	};

	public static final int[] ATTRS_I = new int[] {
		16843165,        16843166,        16843169,        16843170,        16843171,        16843172,        16843265,        16843275,        16844048,        16844049,        16844050,        16844051
	};

	public static final int[] ATTRS_J = new int[] {
		16843173,        16844052
	};

	public static final int[] ATTRS_K = new int[] {
		2130903045,        2130903063,        2130903064
	};

	public static final int[] ATTRS_L = new int[] {
		2130903044,        2130903046,        2130903075
	};

}
