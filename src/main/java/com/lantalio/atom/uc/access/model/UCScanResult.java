/*
 * Serializable scan result: an int card type plus strings for the ID or passport number, country
 * code, name parts, gender and expiry date.
 */
package com.lantalio.atom.uc.access.model;

import java.io.Serializable;

public class UCScanResult implements Serializable{

	public int cardType;

	public String idCardNo;
	public String passportNO;
	public String countryCode;
	
	public String fullName;
	public String givenName;
	public String surname;
	public String gender;
	public String invalidDay;
}
