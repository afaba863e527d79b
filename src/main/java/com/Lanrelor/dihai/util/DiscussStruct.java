/*
 * Holds one comment's author name, title, body and time as strings, with no checks on the values;
 * time is a string, not a parsed date.
 */
package com.Lanrelor.dihai.util;

/**
 * One comment of a CP as resource/comments lists it.
 */
public class DiscussStruct {
	private String userName;
	private String title;
	private String content;
	private String time;

	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
}
