/*
 * A SearchFilter that also carries an int score, which is 0 until setScore is called.
 */
package lww.wecircle.net.data;

public class ScoreItem extends SearchFilter {

	private int score;

	public int getScore() {
		return score;
	}

	public void setScore(int i) {
		score = i;

	}

}
