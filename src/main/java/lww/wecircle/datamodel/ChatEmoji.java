package lww.wecircle.datamodel;

/**
 * One cell of the emoji panel: the drawable id and the text the emoji stands for.
 */
public class ChatEmoji {
	private int id;
	private String character;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getCharacter() {
		return character;
	}

	public void setCharacter(String character) {
		this.character = character;
	}
}
