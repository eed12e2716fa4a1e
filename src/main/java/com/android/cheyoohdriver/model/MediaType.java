package com.android.cheyoohdriver.model;

public enum MediaType {
	O_NULL(0), // 无
	O_PIC(1), // 图片
	O_ANIMATION(2), // 动画
	O_VIDEO(3); // 视频
	private final int value;

	public int getValue() {
		return value;
	}

	MediaType(int value) {
		this.value = value;
	}

	/**
	 * Values other than 1 to 3 give O_NULL.
	 */
	public static MediaType getMediaType(int value) {
		for (MediaType type : values()) {
			if (type.value == value) {
				return type;
			}
		}
		return O_NULL;
	}
}
