/*
 * Carries one local notification's id, delay, ticker text, title and body, and only the
 * constructor sets them. Being Serializable lets it travel as an intent extra, and Gson writes
 * arrays of it to preferences as JSON.
 */
package com.norvolio.bingo;

import java.io.Serializable;

/**
 * One queued local notification: sent to NotificationService with ADD and stored as JSON.
 */
public class NotificationModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;
	private int delay;
	private String nTitle;
	private String title;
	private String content;

	public NotificationModel(int id, int delay, String nTitle, String title, String content) {
		this.id = id;
		this.delay = delay;
		this.nTitle = nTitle;
		this.title = title;
		this.content = content;
	}

	public int getId() {
		return id;
	}

	public int getDelay() {
		return delay;
	}

	public String getNTitle() {
		return nTitle;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
