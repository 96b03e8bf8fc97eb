/*
 * Serializable pair holding a service category's id and title in public fields.
 */
package com.brilezo.business;

import java.io.Serializable;

/**
 * CategoryType:服务分类
 */
public class CategoryType implements Serializable{
	
	private static final long serialVersionUID = 1L; 
	
	public String id;
	public String title;

}
