/*
 * Share item with type code 3 and no fields of its own.
 */
package vulture.sharing.item;

public class ShareItemTypeThree extends ShareItem {

	public ShareItemTypeThree() {
		super(3);
	}

}
