/*
 * Prepares an image off the UI thread. doInBackground hands the path to processImage. That method
 * sends message 0 to OperActivity.uiHandler and shrinks files of 1 MB or more through
 * compressToTemp. It downsamples and rescales large bitmaps to fit 1024x768 in either orientation,
 * and when the owner has a filter it applies the filter and writes a JPEG. onPostExecute sends
 * message 1 and then checks the result against the owner's compressDone and cancelRequested flags,
 * which CompressHandler also sets. It reports failure, deletes a cancelled .cpr output, stores the
 * filename, or calls onPrepared if the user has already chosen to continue.
 */
package uc.ucphotoshot.Core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import uc.ucphotoshot.R;
import uc.ucphotoshot.UI.OperActivity;
import uc.ucphotoshot.camera.FileUtils;
import uc.ucphotoshot.camera.ServerConfig;

final class CompressTask extends AsyncTask {

	final PhotoSubmitter owner;

	CompressTask(PhotoSubmitter photoSubmitter) {
		owner = photoSubmitter;
	}

	/**
	 * Decodes at sample sizes 2, 4, 8 and so on until the JPEG at quality 80 is under 1 MB, then
	 * writes it to src + ".cpr". Returns null if src is missing or no image, or the write fails.
	 */
	private static String compressToTemp(final String src) {
		final String dst = src + ".cpr";
		if (src != null && FileUtils.fileExists(src)) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Sampling starts at 2, so even an image that would fit is halved in each dimension,
			// and each retry doubles the factor: a 4000x3000 file decodes as 2000x1500, then
			// 1000x750, and so on.
			int scale = 2;
			Bitmap bitmap = null;
			for (;;) {
				options.inSampleSize = scale;
				try {
					bitmap = BitmapFactory.decodeFile(src, options);
				} catch (OutOfMemoryError e) {
					// run GC and try again
					System.gc();
					// An OutOfMemoryError also doubles the factor, so the next try decodes a
					// coarser bitmap instead of failing.
					scale *= 2;
					continue;
				}
				// A file that is no image decodes to null.
				if (bitmap == null) {
					return null;
				}

				ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80,
						byteArrayOutputStream);
				// 1048576 bytes is 1 MB. Only output under that size is written. Larger output is
				// dropped, the bitmap is recycled, and the loop retries at twice the sample size.
				if (byteArrayOutputStream.size() < 1048576) {
					File compressedFile = new File(dst);
					FileOutputStream compressedFos = null;
					try {
						compressedFos = new FileOutputStream(compressedFile);
						compressedFos.write(byteArrayOutputStream.toByteArray());
						compressedFos.close();
						byteArrayOutputStream.close();
						bitmap.recycle();
						return dst;
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						bitmap.recycle();
						return null;
					} catch (IOException e) {
						e.printStackTrace();
						bitmap.recycle();
						return null;
					}
				} else {
					try {
						byteArrayOutputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					bitmap.recycle();
					scale *= 2;
					continue;
				}
			}
		}
		return null;
	}

	/**
	 * Returns the path to upload: the original file, a .cpr copy, or null when writing the
	 * filtered output fails.
	 */
	private String processImage(String paths[]) {
		Message message = OperActivity.uiHandler
				.obtainMessage(0);
		OperActivity.uiHandler.sendMessage(message);
		String file = paths[0];
		// image dim too big, resample
		// for gif file, not handled
		File f = new File(file);
		if (file.toLowerCase() == null || !file.toLowerCase().endsWith("gif")) {
			// over 1M, use jpeg compression first
			if (f.length() >= 1048576L) {
				// From here on, file points at the .cpr copy, so the later steps read the
				// compressed image and not the original.
				file = compressToTemp(file);
			}
			// get bitmap dim first
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// With inJustDecodeBounds set, only outWidth and outHeight are filled and no pixels
			// are allocated.
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file, opt);
			Bitmap bmp;
			// 1572864 is twice 1024x768. At or above it, the image is decoded at half width and
			// height, so 2048x1536 (3145728 pixels) decodes as 1024x768.
			if ((opt.outHeight * opt.outWidth) >= 1572864) {
				bmp = null;
				try {
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 2;
					bmp = BitmapFactory.decodeFile(file, options);
				} catch (OutOfMemoryError e) {
					bmp = null;
				}
			} else {
				bmp = null;
				try {
					bmp = BitmapFactory.decodeFile(file);
				} catch (OutOfMemoryError e) {
					bmp = null;
				}
			}

			if (bmp == null) {
				Log.e("DataPrepare", "get bmp from " + file + "failed");
			} else {
				// reset max bitmap size to 1024X768
				int width = bmp.getWidth();
				int height = bmp.getHeight();
				// Above 786432 pixels (1024x768), the bitmap is scaled to fit 1024x768 and keeps
				// its aspect ratio. For 3000x1500: ratioXY = 2.9296875 and ratioYX is about 1.95,
				// so the width becomes 1024 and the height 1500 / 2.9296875 = 512.
				if ((height * width) > 786432)
				{
					int dstWidth, dstHeight;
					if (width > height) {
						float ratioXY = (float) width
								/ (float) 1024;
						float ratioYX = (float) height
								/ (float) 768;
						if (ratioXY > ratioYX) {
							dstWidth = 1024;
							dstHeight = (int) (height / ratioXY);
						} else {
							dstWidth = (int) (width / ratioYX);
							dstHeight = 768;
						}
					} else {
						// Portrait and square bitmaps take this branch and fit inside 768 wide by
						// 1024 high.
						float ratioXY = (float) width
								/ (float) 768;
						float ratioYX = (float) height
								/ (float) 1024;
						if (ratioXY > ratioYX) {
							dstWidth = 768;
							dstHeight = (int) (height / ratioXY);
						} else {
							dstWidth = (int) (width / ratioYX);
							dstHeight = 1024;
						}
					}
					Matrix matrix = new Matrix();
					float scaleWidth = (float) dstWidth / width;
					float scaleHeight = (float) dstHeight / height;
					matrix.postScale(scaleWidth, scaleHeight);
					Bitmap resizeBitmap = Bitmap.createBitmap(bmp, 0, 0, width,
							height, matrix, true);
					// Only the resized copy is kept; the decoded original is recycled to free its
					// pixels.
					bmp.recycle();
					bmp = resizeBitmap;
				}
				// filter
				if (owner.filter != null) {
					// A result of 1 switches to the filter's output bitmap; any other result
					// encodes the unfiltered bitmap.
					final int r = owner.filter.runFilterChain(bmp);
					if (r == 1) {
						bmp = owner.filter.getResultBitmap();
					}
					File compressedFile = null;
					// When overwriting, the current file (the original or the .cpr from
					// compressToTemp) is deleted and rewritten at the same path. Otherwise the
					// output goes to a .cpr path, and an existing .cpr is deleted first.
					if(owner.overwriteSource){
						FileUtils.deleteFile(file);
						compressedFile = new File(file);
					}else{
						if (!file.endsWith(".cpr")) {
							file += ".cpr";
						} else {
							FileUtils.deleteFile(file);
						}
						compressedFile = new File(file);
					}
					final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
					bmp.compress(Bitmap.CompressFormat.JPEG, 80,
							byteArrayOutputStream);
					FileOutputStream compressedFos = null;
					try {
						compressedFos = new FileOutputStream(compressedFile);
						compressedFos.write(byteArrayOutputStream.toByteArray());
						compressedFos.close();
						byteArrayOutputStream.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						// A null result makes onPostExecute report the task as failed.
						file = null;
					} catch (IOException e) {
						e.printStackTrace();
						file = null;
					}
					bmp.recycle();
				} else {
					bmp.recycle();
				}
			}
		}
		return file;
	}

	@Override
	protected final Object doInBackground(Object params[]) {
		// PhotoSubmitter passes a String[] as the varargs array, so for that caller this cast
		// holds.
		return processImage((String[]) params);
	}

	@Override
	protected final void onPostExecute(Object result) {
		String fileName = (String) result;
		Message message = OperActivity.uiHandler
				.obtainMessage(1);
		OperActivity.uiHandler.sendMessage(message);
		// A null result counts as failure unless the user has already cancelled, that is, unless
		// compressDone and cancelRequested are both set.
		if (fileName == null
				&& (!owner.compressDone || !owner.cancelRequested)) {
			// compression failed, stop the task
			owner.listener.onFailed();
			owner.compressFailed = true;
			ServerConfig.showToast(owner.context,
					R.string.compress_error);
		} else {
			// compressDone means CompressHandler has already handled the user's choice. On cancel,
			// the .cpr output is deleted. On continue, onPrepared is called here, because the
			// handler skipped it while this task was running. If the user has not chosen yet, only
			// the filename is stored for the handler's later onPrepared.
			if (owner.compressDone) {
				if (owner.cancelRequested) {
					if (fileName != null && fileName.endsWith(".cpr")) {
						FileUtils.deleteFile(fileName);
					}
				} else {
					owner.params.put("filename", fileName);
					owner.listener.onPrepared();
				}
			} else {
				owner.params.put("filename", fileName);
			}
		}
	}

}
