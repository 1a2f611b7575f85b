/*
 * Holds one picture's path. It is Serializable, so a list of them can travel as an intent extra,
 * as PicSelectAct's result does.
 */
package com.valleren.core.widget.view.selectphoto.bean;

import java.io.Serializable;

/**
 * 一张图片：本地文件路径或网络地址
 */
public class ImageBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public String path;

	public ImageBean(String path) {
		this.path = path;
	}
}
