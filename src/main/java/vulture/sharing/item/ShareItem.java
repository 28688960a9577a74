package vulture.sharing.item;

/**
 * Base of the items shared in a call (drawing, list, URL, ...): each kind has its type number.
 */
public class ShareItem {

	private final int type;

	public ShareItem(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
