/*
 * Carries an order's values as public mutable fields, with no constructor logic, validation or
 * accessors.
 */
package com.valleren.out.journey.model;

import java.io.Serializable;

public class RouteOrderParam implements Serializable{
	public Long memberid;
	public long travelTime;
	public String linkman;
	public String mobile;
	public String email;
	public int number;
	public int childNumber;
	public Double totalPrice;
	public int tourid;
	public String contactsIds;

}
