/*
 * Holds a city id and three levels of city name in public fields with no accessors.
 */
package com.brilezo.model;

import java.io.Serializable;

public class UserInfoCity implements Serializable {
	private static final long serialVersionUID = 1L;
	public String cityId;
	public String city1Name;
	public String city2Name;
	public String city3Name;

}
