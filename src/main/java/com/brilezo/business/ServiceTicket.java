/*
 * Serializable type with no fields of its own, apart from its version number.
 */
package com.brilezo.business;

import java.io.Serializable;

public class ServiceTicket implements Serializable {
	private static final long serialVersionUID = 1L;

}
