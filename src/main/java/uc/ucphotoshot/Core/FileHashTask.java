/*
 * Computes the MD5 of the file path given to execute on a background thread. On the main thread it
 * passes the result to the uploader's submitFileHash, unless the upload was cancelled in the
 * meantime.
 */
package uc.ucphotoshot.Core;

import android.os.AsyncTask;

import uc.ucphotoshot.camera.Md5Utils;

final class FileHashTask extends AsyncTask
{

    final FileUploader uploader;

    FileHashTask(FileUploader uploader)
    {
        this.uploader = uploader;
    }

    @Override
    protected final Object doInBackground(Object paths[])
    {
        return Md5Utils.computeFileMd5(((String[])paths)[0]);
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        String s = (String)result;
        if (!uploader.cancelled)
        {
            uploader.submitFileHash(s);
        }
    }
}
