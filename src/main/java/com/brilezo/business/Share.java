/*
 * Holds the four strings used to share an item: title, content, image or media, and target URL.
 * They are set through setters or the four-argument constructor, and the no-argument constructor
 * leaves all of them null.
 */
package com.brilezo.business;

import java.io.Serializable;

public class Share implements Serializable {
	private static final long serialVersionUID = 1L;

	private String shareTitle; // 分享标题
	private String shareContent; // 分享内容
	private String shareImgMedia; // 用于分享图文（图片，音乐，视频，应用）样式
	private String shareUrl; // 分享跳转地址

	public String getShareTitle() {
		return shareTitle;
	}

	public void setShareTitle(String shareTitle) {
		this.shareTitle = shareTitle;
	}

	public String getShareContent() {
		return shareContent;
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public String getShareImgMedia() {
		return shareImgMedia;
	}

	public void setShareImgMedia(String shareImgMedia) {
		this.shareImgMedia = shareImgMedia;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public Share() {
		super();
	}

	/**
	 * Parameters must be passed as title, content, image or media, then URL; since all are
	 * strings, a swap compiles without error.
	 */
	public Share(String shareTitle, String shareContent, String shareImgMedia,
			String shareUrl) {
		super();
		this.shareTitle = shareTitle;
		this.shareContent = shareContent;
		this.shareImgMedia = shareImgMedia;
		this.shareUrl = shareUrl;
	}

}
