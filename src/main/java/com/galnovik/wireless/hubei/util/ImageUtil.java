/*
 * Builds new ARGB_8888 bitmaps from pixel arrays. It blurs an image with a 3×3 kernel, cuts a
 * centred circle out of a square crop, and renders text as a black-and-white QR code. The input
 * bitmaps are only read, never changed.
 */
package com.galnovik.wireless.hubei.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/** 图片处理：模糊、圆形头像、二维码 */
public class ImageUtil {

	/** 二维码边长（像素） */
	private static final int QR_SIZE = 300;

	/** 3x3 高斯模糊（权重 1 2 1 / 2 4 2 / 1 2 1） */
	public static Bitmap blurImageAmeliorate(Bitmap bmp) {
		// The weights sum to 16, and each output channel is the weighted sum divided by that
		// total.
		int[] weight = { 1, 2, 1, 2, 4, 2, 1, 2, 1 };
		int width = bmp.getWidth();
		int height = bmp.getHeight();
		int[] src = new int[width * height];
		int[] dst = new int[width * height];
		bmp.getPixels(src, 0, width, 0, 0, width, height);
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				int r = 0, g = 0, b = 0, sum = 0, k = 0;
				for (int dy = -1; dy <= 1; dy++) {
					for (int dx = -1; dx <= 1; dx++, k++) {
						// Clamping the neighbour coordinates reuses edge pixels at the borders. At
						// corner (0,0), for example, the -1 neighbours read row and column 0
						// again.
						int px = Math.min(width - 1, Math.max(0, x + dx));
						int py = Math.min(height - 1, Math.max(0, y + dy));
						int c = src[py * width + px];
						r += Color.red(c) * weight[k];
						g += Color.green(c) * weight[k];
						b += Color.blue(c) * weight[k];
						sum += weight[k];
					}
				}
				// Alpha comes unchanged from the centre pixel, and only RGB is blurred; integer
				// division truncates each channel.
				dst[y * width + x] = Color.argb(Color.alpha(src[y * width + x]), r / sum, g / sum, b / sum);
			}
		}
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		result.setPixels(dst, 0, width, 0, 0, width, height);
		return result;
	}

	/** 取图片中间的正方形，圆外透明 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		int[] pixels = new int[size * size];
		// This crops the centred square. For example, a 200×120 bitmap gives size 120, starting at
		// x offset 40 and y offset 0.
		bitmap.getPixels(pixels, 0, size, (bitmap.getWidth() - size) / 2, (bitmap.getHeight() - size) / 2, size, size);
		float r = size / 2f;
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				// Testing each pixel's centre, offset by 0.5, keeps the circle symmetric. Pixels
				// whose centre falls outside radius size/2 become transparent.
				float dx = x + 0.5f - r;
				float dy = y + 0.5f - r;
				if (dx * dx + dy * dy > r * r) {
					pixels[y * size + x] = Color.TRANSPARENT;
				}
			}
		}
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		output.setPixels(pixels, 0, size, 0, 0, size, size);
		return output;
	}

	/** 生成二维码图片 */
	public static Bitmap Create2DCode(String text) throws WriterException {
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE);
		// Width and height come back from the matrix instead of reusing QR_SIZE.
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Set modules become black and unset ones white, so the image has an opaque white
				// background.
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
	}
}
