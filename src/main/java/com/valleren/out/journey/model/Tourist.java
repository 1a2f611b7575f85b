/*
 * Holds one contact or traveller record. It is created either empty through the no-argument
 * constructor and filled with setters, or copied key by key from a JSON object. The getters and
 * setters read and replace single fields with no checks, so the object carries whatever values it
 * was given.
 */
package com.valleren.out.journey.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 联系人
 */
public class Tourist implements Serializable{
       private Long id;
       private String name;
       private String mobile;
       private String contactsID;
       private Long memberid;
       private int ctype;//证件类型
       private int sex;
       private String birthday;
       private String idEndTime;
       private String issuePlace;
       private String surname;
       private String enName;
       private String nationality;

		/**
		 * Leaves every object field null and ctype and sex at 0. The JSON constructor never leaves
		 * a field null, so code reading id or memberid must handle both cases.
		 */
		public Tourist(){}
       
       /**
        * Reads each key with the org.json opt methods, so an absent key gives the empty string for
        * text fields and a boxed 0 for id and memberid instead of throwing.
        */
       public Tourist(JSONObject json){
        
    	   this.id = json.optLong("id");
           this.name = json.optString("name");
           this.mobile = json.optString("mobile");
           // contactsID is read as text with optString, so a numeric JSON value such as 42 is
           // stored as the string "42".
           this.contactsID = json.optString("contactsID");
           this.memberid = json.optLong("memberid");
           this.ctype = json.optInt("ctype");
           this.sex = json.optInt("sex");
           this.birthday = json.optString("birthday");
           this.idEndTime = json.optString("idEndTime");
           this.issuePlace = json.optString("issuePlace");
           this.surname = json.optString("surname");
           this.enName = json.optString("enName");
           this.nationality = json.optString("nationality");
       }

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getContactsID() {
		return contactsID;
	}

	public void setContactsID(String contactsID) {
		this.contactsID = contactsID;
	}

	public Long getMemberid() {
		return memberid;
	}

	public void setMemberid(Long memberid) {
		this.memberid = memberid;
	}

	public int getCtype() {
		return ctype;
	}

	public void setCtype(int ctype) {
		this.ctype = ctype;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getIdEndTime() {
		return idEndTime;
	}

	public void setIdEndTime(String idEndTime) {
		this.idEndTime = idEndTime;
	}

	public String getIssuePlace() {
		return issuePlace;
	}

	public void setIssuePlace(String issuePlace) {
		this.issuePlace = issuePlace;
	}

	public String getSurname() {
		return surname;
	}

	public void setSurname(String surname) {
		this.surname = surname;
	}

	public String getEnName() {
		return enName;
	}

	public void setEnName(String enName) {
		this.enName = enName;
	}

	public String getNationality() {
		return nationality;
	}

	public void setNationality(String nationality) {
		this.nationality = nationality;
	}
}
