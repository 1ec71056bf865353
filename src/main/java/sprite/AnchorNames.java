/*
 * Maps anchor codes 1 and 2 to names; any other code gives the string "null".
 */
package sprite;

public final class AnchorNames {
	public static String anchorName(int anchorPointType) {
		if (anchorPointType == 1) {
			return "TOP_LEFT";
		}
		if (anchorPointType == 2) {
			return "CENTER";
		}
		return "null";
	}
}
