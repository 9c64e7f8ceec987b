/*
 * One picture from the device gallery, with its id, thumbnail and full paths, and a selection flag
 * that starts false.
 */
package com.elvaria.angelassistant.bean;

import java.io.Serializable;

/**
 * 相册中的一张图片
 */
public class ImageItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public String imageId;
	public String thumbnailPath;
	public String sourcePath;
	public boolean isSelected = false;

	public String getSourcePath() {
		return sourcePath;
	}
}
