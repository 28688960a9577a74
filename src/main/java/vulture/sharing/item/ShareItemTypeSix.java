/*
 * Share item with type code 6 and no fields of its own.
 */
package vulture.sharing.item;

public class ShareItemTypeSix extends ShareItem {

	public ShareItemTypeSix() {
		super(6);
	}
}
