package com.valvirex.shared.call;

import java.io.Serializable;

/**
 * The fields of a reported event (see ReportEvent, which names them): author, description, tag,
 * title and thumbnail URL.
 */
public class ReportContent implements Serializable {

	private String author;
	private String description;
	private String tag;
	private String title;
	private String thumbnailUrl;

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}
}
