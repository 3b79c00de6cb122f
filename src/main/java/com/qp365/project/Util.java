package com.qp365.project;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class Util {

	// The bitmap as PNG bytes, as WeChat takes a thumbnail; with needRecycle the bitmap is
	// recycled once written.
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
