package lww.wecircle.datamodel;

/**
 * A spreadsheet file offered for a question import: path, name, size in bytes, time in ms and
 * whether it is checked. Two beans of the same path are the same file.
 */
public class QuestionFileBean {
	private String path;
	private String name;
	private long size;
	private long time;
	private boolean check;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof QuestionFileBean))
			return false;
		String other = ((QuestionFileBean) o).path;
		return path == null ? other == null : path.equals(other);
	}

	@Override
	public int hashCode() {
		return path == null ? 0 : path.hashCode();
	}
}
