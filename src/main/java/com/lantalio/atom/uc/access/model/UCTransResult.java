/*
 * Serializable result holding a given name and a surname as public strings.
 */
package com.lantalio.atom.uc.access.model;

import java.io.Serializable;

public class UCTransResult implements Serializable {

	public String givenName;
	public String surname;

}
