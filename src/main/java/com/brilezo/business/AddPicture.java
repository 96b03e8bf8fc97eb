/*
 * Serializable record of one chosen local picture: its file path, a delete flag and a thumbnail
 * bitmap.
 */
package com.brilezo.business;

import android.graphics.Bitmap;

import java.io.Serializable;

public class AddPicture implements Serializable{

	 private static final long serialVersionUID = 1L;
	
	/*
	 * 本地地址
	 */
	public String  filePath;
	
	public boolean isdelete;
	
	/*
	 * 缩略图
	 */
	public Bitmap thumbnail;
	
}
