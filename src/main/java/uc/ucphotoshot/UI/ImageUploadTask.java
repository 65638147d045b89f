/*
 * Background step that turns an image file and a comment into an encoded swap file. doInBackground
 * decodes the image, downsampled when large, and runs the application's photo editor chain over
 * it. It writes the result back to imagePath as JPEG, then builds a JSON object of location,
 * comment and the file contents and writes it to the swap file in ByteEncoder-encoded chunks.
 * onPreExecute shows the progress bar; onPostExecute or onCancelled hides it and clears
 * commentTask. On success onPostExecute calls launchUcMobile and then the application's quit.
 */
package uc.ucphotoshot.UI;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONStringer;

import uc.ucphotoshot.R;
import uc.ucphotoshot.UCPhotoShotApplication;
import uc.ucphotoshot.Core.PhotoEditor;
import uc.ucphotoshot.camera.ByteEncoder;
import uc.ucphotoshot.camera.FileUtils;
import uc.ucphotoshot.camera.ServerConfig;

public final class ImageUploadTask extends AsyncTask
{
	
    final AddCommentActivity activity;
    public boolean sending = false;
    /**
     * Cleared when decoding runs out of memory; the original file is then sent unfiltered, and
     * onPostExecute shows the omit_filter toast.
     */
    private boolean decodeOk = true;
    private String imagePath;
    private String comment;
	
    public ImageUploadTask(AddCommentActivity activity, String imagePath,
    		String comment)
    {
        super();
        this.activity = activity;
        this.imagePath = imagePath;
        this.comment = comment;
    }

    /**
     * Returns the written swap File, or null when encoding, JSON building or file writing throws,
     * or when the task is cancelled mid-write; params are ignored.
     */
    protected final Object doInBackground(Object params[])
    {
        File file;
        // A leftover swap file is removed first, so a failure before it is recreated leaves no
        // stale file behind.
        file = new File(FileUtils.getTodayDirectory() + "ucphotoshot.swap");
        if(file.exists())
        {
            file.delete();
        }
        BufferedOutputStream bufferedoutputstream = null;
        try
        {
            // Without a photo editor the image file is left as it is, and only the JSON and swap
            // steps run.
            PhotoEditor photoeditor = ((UCPhotoShotApplication)activity.getApplication()).getPhotoEditor();
            if(photoeditor != null)
            {
                android.graphics.BitmapFactory.Options boundsOptions = new android.graphics.BitmapFactory.Options();
                Bitmap bitmap;
                // This pass reads only the dimensions, without allocating pixels, so a sample size
                // can be chosen.
                boundsOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, boundsOptions);
                int height = boundsOptions.outHeight;
                int width = boundsOptions.outWidth;
                // At 786432 pixels or more the image is downsampled: up to 1572864 by 2 per side,
                // up to 3145728 by 4, above that by 8. For example, 1600x1200 is 1920000 pixels,
                // so inSampleSize is 4.
                if(width * height >= 786432)
                {
                    try
                    {
                        android.graphics.BitmapFactory.Options options = 
                        		new android.graphics.BitmapFactory.Options();
                        // sample size follows the bounds decoded above
                        if(boundsOptions.outHeight * boundsOptions.outWidth <= 1572864)
                            options.inSampleSize = 2;
                        else
                        if(boundsOptions.outHeight * boundsOptions.outWidth <= 3145728)
                            options.inSampleSize = 4;
                        else
                            options.inSampleSize = 8;
                        bitmap = BitmapFactory.decodeFile(imagePath, options);
                    }
                    catch(OutOfMemoryError oom)
                    {
                        // Out of memory is caught so the upload goes on with the unfiltered file.
                        decodeOk = false;
                        bitmap = null;
                    }
                }
                else
                {
                    try
                    {
                        bitmap = BitmapFactory.decodeFile(imagePath);
                    }
                    catch(OutOfMemoryError oom)
                    {
                        decodeOk = false;
                        bitmap = null;
                    }
                }
                // A null bitmap skips filtering and rewriting, so the file at imagePath is read as
                // it is.
                if(bitmap != null)
                {
                    // Only a return of 1 swaps in the editor's result; any other value keeps the
                    // decoded bitmap, which is still compressed and written.
                    if(photoeditor.runFilterChain(bitmap) == 1)
                    {
                        bitmap = photoeditor.getResultBitmap();
                    }
                    ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
                    if(bitmap != null)
                    {
                        // JPEG at quality 70 replaces the file at imagePath in place, whatever its
                        // earlier format, so the JSON below reads the filtered image.
                        bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 70, bytearrayoutputstream);
                        try
                        {
                            // Write failures are only printed, and the JSON then reads whatever
                            // the file holds.
                            FileOutputStream fileoutputstream = new FileOutputStream(imagePath);
                            fileoutputstream.write(bytearrayoutputstream.toByteArray());
                            fileoutputstream.close();
                            bytearrayoutputstream.close();
                        }
                        catch(FileNotFoundException filenotfoundexception)
                        {
                            filenotfoundexception.printStackTrace();
                        }
                        catch(IOException ioexception)
                        {
                            ioexception.printStackTrace();                    
                        }
                        if(!bitmap.isRecycled())
                        {
                        	bitmap.recycle();
                        }               
                    }
                }
            }
            String s;
            JSONStringer jsonstringer;
            // Each char of s holds one UTF-8 byte of the comment, and the ISO-8859-1 getBytes
            // below turns such chars back into single bytes; for example, é becomes the two chars
            // 0xC3 and 0xA9.
            byte commentBytes[] = comment.getBytes("UTF-8");
            s = new String(commentBytes, "ISO-8859-1");
            System.gc();
            // The pic value is the whole image file read as a string, so the payload grows with
            // the file.
            jsonstringer = (new JSONStringer()).object().key("location").value("n").key("comment").value(s).key("pic").value(FileUtils.readFileAsString(imagePath)).endObject();
            s = jsonstringer.toString();
            // the swap file is written as encoded chunks of this many bytes
            int chunkSize = 240;
            file.createNewFile();
            bufferedoutputstream = new BufferedOutputStream(new FileOutputStream(file));
            // The chunks are cut from these bytes, so length is a byte count and not a char count.
            byte payload[] = s.getBytes("ISO-8859-1");
            System.gc();
            int length = payload.length;
            // The chunk count rounds up. For example, 1000 bytes give 4 full chunks of 240 plus
            // one chunk of 40, so chunkCount is 5.
            int fullChunks = length / chunkSize;
            int chunkCount = fullChunks;
            if(length % chunkSize != 0)
            {
                chunkCount = fullChunks + 1;
            }
            byte chunk[] = new byte[chunkSize];
            // Every chunk but the last is written at full size here, with a cancel check before
            // each one.
            for(int n = 0; n < chunkCount - 1; n++)
            {
                // After a cancel AsyncTask calls onCancelled instead of onPostExecute, and the
                // partly written swap file stays on disk.
                if(isCancelled())
                {
                    bufferedoutputstream.close();
                    return null;
                }
                // Each copy fills the reused buffer completely, so no bytes from an earlier chunk
                // remain in it.
                System.arraycopy(payload, n * chunkSize, chunk, 0, chunkSize);
                // Each chunk is encoded on its own, and the outputs are concatenated with no
                // separator.
                String encoded = ByteEncoder.encode(chunk);
                bufferedoutputstream.write(encoded.getBytes(), 0, encoded.length());
            }

            // the last chunk is a full one when the length is a multiple of the chunk size
            int lastSize = length % chunkSize != 0 ? length % chunkSize : chunkSize;
            // Only an empty payload, where length is 0, skips this step.
            if(chunkCount > 0)
            {
                byte lastChunk[] = new byte[lastSize];
                // With the 1000-byte example, the last chunk starts at 4 * 240 = 960 and copies 40
                // bytes.
                System.arraycopy(payload, (chunkCount - 1) * chunkSize, lastChunk, 0, lastSize);
                String encoded = ByteEncoder.encode(lastChunk);
                bufferedoutputstream.write(encoded.getBytes(), 0, encoded.length());
                bufferedoutputstream.flush();
            }
            bufferedoutputstream.close();
            return file;
        }
        catch(UnsupportedEncodingException unsupportedencodingexception)
        {
            unsupportedencodingexception.printStackTrace();
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
        catch(JSONException jsonexception)
        {
            jsonexception.printStackTrace();
        }
        // This point is reached only after a caught exception: the stream is closed if it was
        // opened, and null is returned.
        try
        {
            if(bufferedoutputstream != null)
                bufferedoutputstream.close();
        }
        catch(IOException ignored) { }
        return null;
    }

    /**
     * Runs on the UI thread in place of onPostExecute after a cancel; it shows no toast.
     */
    protected final void onCancelled()
    {
        activity.commentTask = null;
        ProgressBar progressbar = (ProgressBar)activity.findViewById(R.id.sendresult_progress);
        progressbar.setIndeterminate(true);
        progressbar.setVisibility(View.GONE);
    }

    /**
     * Runs on the UI thread after the swap file is written, or after a failure has been logged;
     * then (swapFile null) the comment screen stays open and says so.
     */
    protected final void onPostExecute(Object swapFile)
    {
        // This toast can appear even when the swap file was written, because the image then went
        // out unfiltered.
        if(!decodeOk)
        {
            ServerConfig.showToast(activity.context, R.string.omit_filter);
        }
        activity.commentTask = null;
        ProgressBar progressbar = (ProgressBar)activity.findViewById(R.id.sendresult_progress);
        progressbar.setIndeterminate(true);
        progressbar.setVisibility(View.GONE);
        if(swapFile == null)
        {
            ServerConfig.showToast(activity.context, R.string.oper_saveimage_failed);
            return;
        }
        activity.getApplication();
        // On success the activity's ucappBackupUrl goes to launchUcMobile, and then the
        // application's quit runs with this activity.
        UCPhotoShotApplication.launchUcMobile(activity, activity.ucappBackupUrl);
        ((UCPhotoShotApplication)activity.getApplication()).quit(activity);
    }

    /**
     * Runs on the UI thread before doInBackground; the bar stays indeterminate because this task
     * publishes no progress.
     */
    protected final void onPreExecute()
    {
        ProgressBar progressbar = (ProgressBar)activity.findViewById(R.id.sendresult_progress);
        progressbar.setIndeterminate(true);
        progressbar.setVisibility(View.VISIBLE);
    }
}
