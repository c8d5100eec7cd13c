/*
 * Holds one guide page's data: a drawable id for its top image and the text that GuidePagerAdapter
 * shows as the page description. The constructor sets only these two, so bottomImgRes stays 0
 * until its setter runs.
 */
package com.valletia.mobile.main.guide;

import java.io.Serializable;

public class BeanGuide implements Serializable {
	private String title;
	private int topImgRes;
	private int bottomImgRes;

	public BeanGuide(int topImgRes, String title) {
		this.topImgRes = topImgRes;
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getTopImgRes() {
		return topImgRes;
	}

	public void setTopImgRes(int topImgRes) {
		this.topImgRes = topImgRes;
	}

	public int getBottomImgRes() {
		return bottomImgRes;
	}

	public void setBottomImgRes(int bottomImgRes) {
		this.bottomImgRes = bottomImgRes;
	}

}
