/*
 * Serializable holder of a city id and three city name strings, held in public fields with no
 * accessors.
 */
package com.brilezo.business;

import java.io.Serializable;

public class UserInfoCity implements Serializable {
	private static final long serialVersionUID = 1L;

     public String cityId;
     public String city1Name;
     public String city2Name;
     public String city3Name;
}
