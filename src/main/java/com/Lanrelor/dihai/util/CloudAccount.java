/*
 * Holds one account as plain strings, with a getter and setter per field and no checks, so any
 * value, null included, is kept as given. LocalStaticValue fills it from SharedPreferences and
 * saves it back by three routes. The password goes only through SaveAccountPassword and the token
 * only through setToken. All other fields go through SaveAccountWithOutPassword, which skips the
 * fields left null.
 */
package com.Lanrelor.dihai.util;

/**
 * One user's account as the app keeps it: the sign-in pair, the profile the server sends with
 * user/info, and the session token. sex holds the display text (sex_women or sex_men) and
 * userClass the level.
 */
public class CloudAccount {
	private String userName;
	private String password;
	private String userMail;
	private String phoneNo;
	private String birthday;
	private String address;
	private String sex;
	private String question;
	private String answer;
	/**
	 * SaveAccountWithOutPassword never writes this; GetAccountFromDatabase reads it from the same
	 * key that LocalStaticValue.setToken writes.
	 */
	private String token;
	/**
	 * Kept as text; the level dialog test stores "21" here and expects "LV21" on screen.
	 */
	private String userClass;
	private String money;

	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getUserMail() {
		return userMail;
	}
	public void setUserMail(String userMail) {
		this.userMail = userMail;
	}
	public String getPhoneNo() {
		return phoneNo;
	}
	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getQuestion() {
		return question;
	}
	public void setQuestion(String question) {
		this.question = question;
	}
	public String getAnswer() {
		return answer;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getUserClass() {
		return userClass;
	}
	public void setUserClass(String userClass) {
		this.userClass = userClass;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
}
