/*
 * Share item with type code 2 and no fields of its own.
 */
package vulture.sharing.item;

public class ShareItemTypeTwo extends ShareItem {

	public ShareItemTypeTwo() {
		super(2);
	}

}
