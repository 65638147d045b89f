/*
 * Static helpers for the camera code's files: the dated storage folder, content-URI paths, names,
 * sizes, permissions, hashing input and bitmap decoding. loadBitmap picks a sample size from the
 * file size and falls back to a coarser decode on OutOfMemoryError. GIF files go through
 * decodeGifFrame, which draws one frame of the animation into a still bitmap. readFileAsString
 * returns the bytes as ByteEncoder.encode renders them. Most methods print and swallow I/O errors
 * and return an empty, zero, false or null value instead of throwing.
 */
package uc.ucphotoshot.camera;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;
import java.util.Locale;

import uc.ucphotoshot.MainActivity;

/**
 *
 * @类描述：文件工具类
 */
@SuppressWarnings("unused")
public final class FileUtils
{

	// 得到当天的本地文件夹路径
	public static String getTodayDirectory()
	{
		// The folder is named by the current date in yyyyMMdd form under storage path and app
		// name, and ends in "/" so callers can append a file name directly.
		Calendar calendar = Calendar.getInstance(Locale.CHINA);
		String todayStr = DateFormat.format("yyyyMMdd", calendar).toString();
		String dir = StorageMonitor.getStoragePath() + "/"
				+ ServerUrls.APP_NAME + "/" + todayStr + "/";
		File dirFile = new File(dir);
		// The daily file index is reset only when this call creates the day's folder, so the first
		// call of a new day resets it and later calls do not.
		if (!dirFile.exists())
		{
			dirFile.mkdirs();
			MainActivity.resetDailyIndex();
		}
		return dir;
	}

	public static String getPathFromUri(Activity activity, Uri uri)
	{
		String path = "";
		String[] proj =
		{ MediaStore.Images.Media.DATA };
		// Only the DATA column is asked for, so the first row's column holds the file path behind
		// the URI.
		Cursor cursor = activity.managedQuery(uri, proj, // Which columns to
				// return
				null, // WHERE clause; which rows to return (all rows)
				null, // WHERE clause selection arguments (none)
				null); // Order-by clause (ascending by name)

		// A null cursor leaves the path as the empty string.
		if (cursor != null)
		{
			// Handing the cursor to the activity lets the activity manage its lifecycle.
			activity.startManagingCursor(cursor);
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			path = cursor.getString(column_index);

		}
		return path;
	}

	public static String getFileExtension(String filePath)
	{
		Log.e("uc", "filePath=" + filePath);
		String fileExt = "";
		if (!filePath.equals(""))
		{
			int splitInx = filePath.lastIndexOf(".");
			// The extension keeps its dot and is lowercased, e.g. "img/a.JPG" gives ".jpg".
			fileExt = filePath.substring(splitInx, filePath.length())
					.toLowerCase();
		}
		return fileExt;
	}

	@SuppressWarnings("deprecation")
	public static void changeFileMode(Context ctx, String sPath, String sMode)
	{
		boolean result = false;

		try
		{
			// Success means the chmod process exited with status 0; an exception or any other
			// status moves on to the copy fallback.
			Process sh = Runtime.getRuntime().exec(
					"chmod " + sMode + " " + sPath);
			int ret = sh.waitFor();
			result = (ret == 0 ? true : false);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			result = false;
		}
		catch (InterruptedException e)
		{

			e.printStackTrace();
			result = false;
		}
		if (!result && ctx != null)
		{
			FileOutputStream fout = null;
			FileInputStream fin = null;
			try
			{
				// The fallback copies the file into the app's private "tmp" file, then renames
				// that copy over the original path.
				fout = ctx.openFileOutput("tmp", Activity.MODE_PRIVATE);
				fin = new FileInputStream(sPath);
				int len = 0;
				byte[] buffer = new byte[1024];
				while ((len = fin.read(buffer, 0, 1024)) > 0)
				{
					fout.write(buffer, 0, len);
				}
				fout.close();
				// This is the same file openFileOutput("tmp") wrote, located inside getFilesDir().
				File fileTmp = new File(ctx.getFilesDir() + "/tmp");
				if (fileTmp.exists())
				{
					// Others may read the copy, as with mode 644, but not write it.
					fileTmp.setReadable(true, false);
					fileTmp.renameTo(new File(sPath));
				}
			}
			catch (FileNotFoundException e)
			{
				e.printStackTrace();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	private static byte[] readAllBytes(InputStream is)
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
		byte[] b = new byte[1024];
		int c = 0;
		try
		{
			// Reads until read returns -1; an IOException stops the loop and returns the bytes
			// collected so far.
			while ((c = is.read(b)) >= 0)
			{
				baos.write(b, 0, c);
			}
		}
		catch (IOException e)
		{
		}
		return baos.toByteArray();

	}

	public static int getFileSize(String fileName)
	{
		File f = null;
		int length = 0;
		if (fileName != null)
		{
			f = new File(fileName);
			FileInputStream fis;
			try
			{
				fis = new FileInputStream(f);
				// For a freshly opened file stream, available() is used as the file length; a null
				// name or a failed open leaves 0.
				length = fis.available();
			}
			catch (FileNotFoundException e)
			{
				// ignoring.
				e.printStackTrace();

			}
			catch (IOException e)
			{
				// ignoring.
				e.printStackTrace();
			}
		}

		return length;

	}

	public static String getFileName(String path)
	{
		String result = "";
		if (path != null)
		{
			Uri uri = Uri.parse(path);
			// Takes the last segment of the parsed path, e.g. "/sdcard/a/b.jpg" gives "b.jpg"; a
			// null path gives "".
			result = uri.getLastPathSegment();
		}
		return result;
	}

	public static boolean deleteFile(String fileName)
	{
		File f = new File(fileName);

		// A missing file returns false without trying to delete it.
		return f.exists() ? f.delete() : false;
	}

	public static boolean fileExists(String fileName)
	{
		File f = new File(fileName);
		return f.exists();
	}

	public static String readFileAsString(String fileName) throws IOException
	{

		// An open or read failure goes to the caller, which then writes no payload.
		FileInputStream fis = new FileInputStream(fileName);
		// The buffer is sized from available() and filled by a single read before encoding.
		byte[] res = new byte[fis.available()];
		fis.read(res);
		fis.close();
		return ByteEncoder.encode(res);
	}

	/*
	 * Function: loadBitmap(String fileName) Objective: 加载图片，如果图片过大，就进行缩小
	 * 缩小的倍数与图片大小成正比
	 */
	public static Bitmap loadBitmap(String fileName)
	{
		Bitmap bm = null;
		if (fileName != null && FileUtils.fileExists(fileName))
		{

			// The GIF test checks only the name's ending and is case-sensitive.
			if (fileName.endsWith("gif"))
			{
				bm = decodeGifFrame(fileName);
			}
			else
			{
				int fileSize = FileUtils.getFileSize(fileName);

				BitmapFactory.Options opt = null;

				try
				{
					// Thresholds are in bytes and are checked from largest to smallest; e.g. a 2
					// MB file (2,097,152 bytes) fails the 5 MB test, passes the 1 MB test and
					// decodes with inSampleSize 3.
					if (fileSize >= 1024 * 1024 * 10)
					{
						opt = new BitmapFactory.Options();
						opt.inSampleSize = 10; // 缩小10倍
						BitmapFactory.decodeFile(fileName, opt);
					}
					// A file of 10 MB or more also passes this test, so its returned bitmap comes
					// from this sample-size-6 decode.
					if (fileSize >= 1024 * 1024 * 5)
					{
						opt = new BitmapFactory.Options();
						opt.inSampleSize = 6; // 缩小6倍
						bm = BitmapFactory.decodeFile(fileName, opt);
					}
					else if (fileSize >= 1024 * 1024)
					{
						opt = new BitmapFactory.Options();
						opt.inSampleSize = 3;
						bm = BitmapFactory.decodeFile(fileName, opt);
					}
					else if (fileSize >= 1024 * 300)
					{
						opt = new BitmapFactory.Options();
						opt.inSampleSize = 2;
						bm = BitmapFactory.decodeFile(fileName, opt);
					}
					else
					{

						bm = BitmapFactory.decodeFile(fileName);

					}
				}
				catch (OutOfMemoryError oom)
				{
					// The retry asks for garbage collection and then decodes at sample size 20; a
					// second OutOfMemoryError is not caught here.
					System.gc();
					opt = new BitmapFactory.Options();
					opt.inSampleSize = 20;
					bm = BitmapFactory.decodeFile(fileName, opt);
					oom.printStackTrace();
				}
			}
		}
		return bm;
	}

	private static Bitmap decodeGifFrame(String fileName)
	{
		File f = new File(fileName);
		FileInputStream is = null;
		try
		{
			is = new FileInputStream(f);
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			return null;
		}
		BufferedInputStream bis = new BufferedInputStream(is);

		byte[] bytes = readAllBytes(is);
		// The whole file is read into memory and decoded as a Movie; the bitmap has the movie's
		// width and height in RGB_565.
		Movie moive = Movie.decodeByteArray(bytes, 0, bytes.length);

		Bitmap bm = Bitmap.createBitmap(moive.width(), moive.height(),
				Bitmap.Config.RGB_565);

		Canvas cas = new Canvas();
		cas.setBitmap(bm);
		// The frame is picked by uptime modulo duration, e.g. uptime 12,345 ms with a 1,000 ms
		// animation draws the frame at 345 ms; Math.max keeps the divisor at least 1 when the
		// duration is 0.
		moive.setTime((int) (SystemClock.uptimeMillis() % Math.max(
				moive.duration(), 1)));
		moive.draw(cas, 0.0F, 0.0F);
		try
		{
			bis.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		return bm;
	}
}
