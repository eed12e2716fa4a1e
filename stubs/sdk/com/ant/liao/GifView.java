// Stand-in for the GifView library (com.ant.liao.GifView): a view that shows the GIF it is
// given, decoded and animated by Android's own ImageDecoder.
package com.ant.liao;

import android.content.Context;
import android.graphics.ImageDecoder;
import android.graphics.drawable.AnimatedImageDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class GifView extends ImageView {

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 显示输入流中的 GIF（流由调用者关闭）；不能解码时什么也不显示
	 * @param is
	 */
	public void setGifImage(InputStream is) {
		Drawable drawable = null;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int count;
			while ((count = is.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			drawable = ImageDecoder.decodeDrawable(
					ImageDecoder.createSource(ByteBuffer.wrap(out.toByteArray())));
		} catch (IOException e) {
			e.printStackTrace();
		}
		setImageDrawable(drawable);
		if (drawable instanceof AnimatedImageDrawable) {
			((AnimatedImageDrawable) drawable).start();
		}
	}
}
