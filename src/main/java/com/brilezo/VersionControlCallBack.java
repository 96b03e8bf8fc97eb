/*
 * Declares a callback with one void, argument-free method for implementers to supply.
 */
package com.brilezo;

public interface VersionControlCallBack {
	public void getVersionControlInfo();
}
