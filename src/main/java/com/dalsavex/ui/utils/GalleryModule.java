/*
 * One image path for the gallery, serializable so it can travel in an intent or a bundle.
 */
package com.dalsavex.ui.utils;

import java.io.Serializable;

/** 图片浏览的一张图 */
public class GalleryModule implements Serializable
{
	private String path;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
