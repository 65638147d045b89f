/*
 * Reads one 8192-byte segment of the upload file on a background thread, then posts it to the
 * server on the main thread. The segment index comes in as the single execute argument. The
 * request id is written into the matching SegmentInfo so the uploader can match the reply.
 */
package uc.ucphotoshot.Core;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import uc.ucphotoshot.net.NetworkClient;
import uc.ucphotoshot.camera.RequestCodec;
import uc.ucphotoshot.camera.ServerUrls;

final class SegmentReadTask extends AsyncTask
{

    SegmentReadTask(FileUploader uploader)
    {
        this.uploader = uploader;
    }

    /**
     * Opens the file afresh, skips to index × 8192 and reads exactly the segment's length. A short
     * skip or read, or any exception, gives null, which onPostExecute turns into error 514.
     */
    private SegmentData readSegment(Integer indices[])
    {
        int i = indices[0].intValue();

        SegmentData segmentdata;
        try
        {
            int j = 8192;
            File file = new File(uploader.filePath);
            // The last segment holds the remainder, unless the file size is a multiple of the segment size
            if (i >= -1 + uploader.segmentCount && file.length() % 8192L != 0L)
            {
                // Example: a 20000-byte file has 3 segments, and index 2 reads 20000 % 8192 = 3616
                // bytes from offset 16384.
                j = (int)(file.length() % 8192L);
            }

            InputStream inputstream = new FileInputStream(file);
            byte data[] = new byte[j];
            if (inputstream.skip(i * 8192) != i * 8192)
            {
                throw new Exception();
            }
            if (j != inputstream.read(data, 0, j))
            {
                throw new Exception();
            }
            inputstream.close();

            segmentdata = new SegmentData();
            segmentdata.data = data;
            segmentdata.index = i;
            segmentdata.length = j;
            segmentdata.offset = i * 8192;
        }
        catch (Exception exception)
        {
            System.out.println("error");
            return null;
        }
        return segmentdata;
    }

    @Override
    protected final Object doInBackground(Object indices[])
    {
        return readSegment((Integer[])indices);
    }

    @Override
    protected final void onPostExecute(Object result)
    {
        SegmentData segmentdata = (SegmentData)result;
        // If the uploader was cancelled in the meantime, the data is dropped; pause or cancel has
        // already returned the segment to pending.
        if (!uploader.cancelled)
        {
            if (segmentdata == null)
            {
                Log.v("DATAPOSTER", String.format("Upload Error, asyn get file segment return null!", new Object[0]));
                uploader.onError(514);
            } else
            {
                // The request carries the token, the file size, the segment bytes, its index, its
                // offset and its length.
                byte request[] = RequestCodec.buildUploadRequest(uploader.context, uploader.token, uploader.fileSize, segmentdata.data, segmentdata.index, segmentdata.offset, segmentdata.length);
                // Passing the uploader as callback routes the reply to onResponse, which hands
                // unknown task ids to handleResponse.
                int taskId = NetworkClient.getInstance(uploader.context).sendRequest(ServerUrls.serverName, null, false, request, uploader);
                if (taskId != -1)
                {
                    Log.e("DATAPOSTER", String.format("DataPoster Segment %d is sending, task is %d", new Object[] {
                        Integer.valueOf(segmentdata.index), Integer.valueOf(taskId)
                    }));
                    // The SegmentInfo is found by segment index because its task id is not known
                    // yet. Retries also reach here and replace the old id.
                    for (int j = 0; j < uploader.activeSegments.size(); j++)
                    {
                        if (((SegmentInfo)uploader.activeSegments.get(j)).segmentIndex == segmentdata.index)
                        {
                            ((SegmentInfo)uploader.activeSegments.get(j)).taskId = taskId;
                            return;
                        }
                    }

                } else
                {
                    uploader.onError(515);
                    return;
                }
            }
        }
    }

    final FileUploader uploader;
}
