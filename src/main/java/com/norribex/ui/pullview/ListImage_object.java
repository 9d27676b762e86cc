/*
 * Pairs a small and a big picture, each with a type and a path.
 */
package com.norribex.ui.pullview;

import java.io.Serializable;

/**
 * 一张图片的小图与大图；类型 1 为网络地址，2 为本地文件
 */
public class ListImage_object implements Serializable {
	private static final long serialVersionUID = 1L;

	private int smallImageType;
	private String smallImagePath;
	private int bigImageType;
	private String bigimagePath;

	/**
	 * Leaves both types at 0 and both paths null until the setters run.
	 */
	public ListImage_object() {
	}

	public ListImage_object(int smallType, String smallPath, int bigType, String bigPath) {
		setSmallImagePath(smallType, smallPath);
		setBigimagePath(bigType, bigPath);
	}

	/**
	 * Each setter stores a type with its path, so the two stay matched; only the big picture has
	 * getters.
	 */
	public void setSmallImagePath(int type, String path) {
		smallImageType = type;
		smallImagePath = path;
	}

	public void setBigimagePath(int type, String path) {
		bigImageType = type;
		bigimagePath = path;
	}

	public int getBigImageType() {
		return bigImageType;
	}

	public String getBigimagePath() {
		return bigimagePath;
	}
}
