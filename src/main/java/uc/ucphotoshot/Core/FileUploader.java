/*
 * Uploads a file in 8192-byte segments as a resumable step machine driven by network replies.
 * start hashes the file on a FileHashTask, and submitFileHash sends a signed apply request.
 * sendUploadInfo then sends the file size. sendNextSegment posts one segment at a time through
 * SegmentReadTask, and a list request asks which segments are missing. Last, commitUpload sends a
 * signed final request. Every reply returns through onResponse, which routes it by task id. The
 * state field names the current step, pause and onError copy it into savedState, start resumes
 * from savedState, and the Externalizable methods persist both with the finished segments.
 */
package uc.ucphotoshot.Core;

import android.content.Context;
import android.util.Log;

import java.io.Externalizable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.util.ByteArrayBuffer;

import uc.ucphotoshot.exception.AuthException;
import uc.ucphotoshot.net.NetworkCallback;
import uc.ucphotoshot.net.NetworkClient;
import uc.ucphotoshot.net.NetworkResponse;
import uc.ucphotoshot.camera.FileUtils;
import uc.ucphotoshot.camera.Md5Utils;
import uc.ucphotoshot.camera.RequestCodec;
import uc.ucphotoshot.camera.ServerUrls;

/**
 * The async helpers read and write this object's package-private fields directly: filePath, token,
 * segmentCount, fileSize, activeSegments and cancelled.
 */
final class FileUploader extends UploadTask
    implements Externalizable, NetworkCallback
{

    /**
     * Starts in state 1025 with an equal savedState, so the first start() runs the hashing step.
     * params must hold "filename" and "comment", which start and commitUpload read. On success it
     * also receives "viewurl".
     */
    public FileUploader(Context context, TransactionListener listener, HashMap params)
    {
        segmentStates = new HashMap();
        // sendNextSegment starts a segment only when this list is empty, so it normally holds at
        // most one entry.
        activeSegments = new ArrayList(1);
        pendingSegments = new ArrayList(100);
        cancelled = false;
        state = 1025;
        savedState = 1025;
        // Zero means no segment timing is running yet.
        segmentStartTime = 0L;
        this.params = params;
        this.listener = listener;
        this.context = context;
    }

    /**
     * Finds the in-flight entry whose taskId matches, adds one retry and re-reads that segment.
     * When the third failure of one segment brings retries to 3, the upload fails with 515. The
     * re-read reuses the same SegmentInfo, and SegmentReadTask overwrites its taskId with the new
     * request id.
     */
    private void retrySegment(int id)
    {
        int index = 0;
        int j;
        do
        {
            if (index >= activeSegments.size())
            {
                j = 0;
                break;
            }
            if (id == ((SegmentInfo)activeSegments.get(index)).taskId)
            {
                j = ((SegmentInfo)activeSegments.get(index)).segmentIndex;
                break;
            }
            index++;
        } while (true);
        ((SegmentInfo)activeSegments.get(index)).retries = 1 + ((SegmentInfo)activeSegments.get(index)).retries;
        Log.v("DATAPOSTER", String.format("Segment %d is retry, retry count is %d", new Object[] {
            Integer.valueOf(j), Integer.valueOf(((SegmentInfo)activeSegments.get(index)).retries)
        }));
        if (((SegmentInfo)activeSegments.get(index)).retries >= 3)
        {
            onError(515);
            return;
        } else
        {
            (new SegmentReadTask(this)).execute(new Integer[] {
                Integer.valueOf(j)
            });
            return;
        }
    }

    /**
     * Handles the reply to a segment upload; an id not found among activeSegments is ignored.
     * Result 0 marks the segment done, updates progress and speed and starts the next segment.
     * Result 1 marks every segment done, cancels any segment still in flight and commits. Any
     * other result, or a failed request, retries the segment.
     */
    private void handleResponse(int id, int status)
    {
        int k = 0;
        while (k < activeSegments.size())
        {
            if (((SegmentInfo)activeSegments.get(k)).taskId == id)
            {
                if (status == NetworkClient.STATE_DONE)
                {
                    ByteArrayBuffer buffer = NetworkClient.getInstance(context).getResponse(id);
                    int result;
                    try
                    {
                        result = RequestCodec.parseResultCode(buffer.buffer(), buffer.length());
                    }
                    catch (AuthException authexception)
                    {
                        authexception.printStackTrace();
                        onError(514);
                        return;
                    }
                    if (result == 0)
                    {
                        int index = 0;
                        int segmentIndex;
                        do
                        {
                            if (index >= activeSegments.size())
                            {
                                segmentIndex = 0;
                                break;
                            }
                            if (id == ((SegmentInfo)activeSegments.get(index)).taskId)
                            {
                                segmentIndex = ((SegmentInfo)activeSegments.get(index)).segmentIndex;
                                break;
                            }
                            index++;
                        } while (true);
                        Log.e("DATAPOSTER", String.format("Segment %d upload is success, task id is %d", new Object[] {
                            Integer.valueOf(segmentIndex), Integer.valueOf(id)
                        }));
                        // Removing the entry empties activeSegments, which is what lets
                        // sendNextSegment start another segment.
                        activeSegments.remove(index);
                        segmentStates.put(Integer.valueOf(segmentIndex), Integer.valueOf(2));
                        int finished = 0;
                        // Counts keys 0 to size-1. This relies on the keys being contiguous from
                        // 0, as start and readExternal create them.
                        for (int segment = 0; segment < segmentStates.size(); segment++)
                        {
                            if (((Integer)segmentStates.get(Integer.valueOf(segment))).intValue() == 2)
                            {
                                finished++;
                            }
                        }

                        // Segments fill the range from 5 to 90. Example: 3 of 6 done gives 5 +
                        // 255/6 = 5 + 42 = 47, and all done gives 90.
                        listener.setProgress(5 + (finished * 85) / segmentStates.size());
                        // Timing runs from the previous segment's finish (or the first segment's
                        // start, set in sendNextSegment) to this finish.
                        if (segmentStartTime != 0L)
                        {
                            long now = Calendar.getInstance().getTimeInMillis();
                            long elapsed = now - segmentStartTime;
                            segmentStartTime = now;
                            if (elapsed > 0L)
                            {
                                // 8192 bytes per segment times 1000 ms gives bytes per second. For
                                // example, 400 ms elapsed gives 8192000 / 400 = 20480.
                                speed = 8192000L / elapsed;
                                listener.setSpeed(speed);
                            }
                        }
                        sendNextSegment();
                        return;
                    }
                    if (result == 1)
                    {
                        for (int segment = 0; segment < segmentStates.size(); segment++)
                        {
                            segmentStates.put(Integer.valueOf(segment), Integer.valueOf(2));
                        }

                        for (int i = 0; i < activeSegments.size(); i++)
                        {
                            NetworkClient.getInstance(context).cancelTask(((SegmentInfo)activeSegments.get(i)).taskId);
                        }

                        commitUpload();
                        return;
                    } else
                    {
                        retrySegment(id);
                        return;
                    }
                }
                if (status == NetworkClient.STATE_FAILED)
                {
                    retrySegment(id);
                }
            }
            k++;
        }
    }

    /**
     * FileHashTask calls this on the main thread with the file's MD5 value, or with null if
     * hashing failed (error 513). It stores the value in token, moves to state 1026 and sends the
     * apply request. The request is signed with an MD5 over the token, a fixed string, the session
     * token and the user name. The reply arrives in onResponse under submitTaskId.
     */
    final void submitFileHash(String s)
    {
        byte request[];
        MessageDigest messagedigest;
        String signatureText;
        if (s == null)
        {
            onError(513);
            return;
        }
        token = s;
        // The state is set before sending, so a pause during the request resumes here. In that
        // case start re-submits the stored token instead of hashing again.
        state = 1026;
        try
        {
            messagedigest = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException nosuchalgorithmexception)
        {
            nosuchalgorithmexception.printStackTrace();
            onError(513);
            return;
        }
        signatureText = (new StringBuilder()).append(token).append("&SALT_PLACEHOLDER&").append(SessionManager.getInstance(context).getSessionToken()).append("&").append(SessionManager.getInstance(context).getUserName()).toString();
        byte signatureBytes[] = signatureText.getBytes();
        // All the encoded bytes are hashed, also where a name takes more than one byte a character.
        messagedigest.update(signatureBytes, 0, signatureBytes.length);
        // The signature is sent as the hex form of the digest.
        String signature = Md5Utils.toHexString(messagedigest.digest());
        if (SessionManager.getInstance(context).getSessionToken() == null)
        {
            onError(517);
            return;
        }
        request = RequestCodec.buildSimpleRequest(SessionManager.getInstance(context).getUserName(), token, SessionManager.getInstance(context).getSessionToken(), signature);
        // sendRequest returns -1 when the request could not be queued, which fails the upload with
        // 514.
        submitTaskId = NetworkClient.getInstance(context).sendRequest(ServerUrls.uplApplyUrl, null, false, request, this);
        if (submitTaskId == -1)
        {
            onError(514);
            return;
        } else
        {
            return;
        }
    }

    /**
     * Sends the detail request with the token and the file size, and moves to state 1027. The
     * reply is handled under initTaskId: 0 begins the segment upload, and 1 goes straight to the
     * final commit.
     */
    private void sendUploadInfo(String s)
    {
        if (s == null)
        {
            onError(513);
            return;
        }
        token = s;
        state = 1027;
        byte request[] = RequestCodec.buildDetailRequest(context, SessionManager.getInstance(context).getUserName(), token, fileSize);
        initTaskId = NetworkClient.getInstance(context).sendRequest(ServerUrls.serverName, null, false, request, this);
        if (initTaskId == -1)
        {
            onError(514);
        }
    }

    private void sendNextSegment()
    {
        state = 1028;
        // Counts free slots out of one. While a segment is in flight this is 0 and nothing
        // happens; that segment's reply then drives the next call.
        int i = 1 - activeSegments.size();
        if (i != 0)
        {
            for (int j = 0; j < segmentCount; j++)
            {
                // Picks the lowest-numbered pending segment (state 0). It is marked 1 and gets a
                // SegmentInfo with no task id yet. SegmentReadTask fills in that id once it has
                // sent the data.
                if (((Integer)segmentStates.get(Integer.valueOf(j))).intValue() == 0)
                {
                    Log.d("DATAPOSTER", (new StringBuilder()).append("segment ").append(j).append("is uploading").toString());
                    if (segmentStartTime == 0L)
                    {
                        segmentStartTime = Calendar.getInstance().getTimeInMillis();
                    }
                    segmentStates.put(Integer.valueOf(j), Integer.valueOf(1));
                    SegmentInfo segmentinfo = new SegmentInfo();
                    segmentinfo.retries = 0;
                    segmentinfo.segmentIndex = j;
                    activeSegments.add(segmentinfo);
                    (new SegmentReadTask(this)).execute(new Integer[] {
                        Integer.valueOf(j)
                    });
                    i--;
                    if (i == 0)
                    {
                        return;
                    }
                }
            }

            // Once no segment is pending or in flight, ask the server which segments are missing
            int k = 0;
            for (int j = 0; j < segmentCount; j++)
            {
                // pending latches to 1 once any segment is pending or in flight, and it never
                // resets within the loop.
                int pending;
                if (((Integer)segmentStates.get(Integer.valueOf(j))).intValue() == 0 || ((Integer)segmentStates.get(Integer.valueOf(j))).intValue() == 1)
                {
                    pending = 1;
                } else
                {
                    pending = k;
                }
                k = pending;
            }
            if (k == 0)
            {
                // The reply, under checkTaskId, either confirms completion or names the segments
                // to resend.
                byte request[] = RequestCodec.buildListRequest(context, token, fileSize);
                checkTaskId = NetworkClient.getInstance(context).sendRequest(ServerUrls.serverName, null, false, request, this);
                if (checkTaskId == -1)
                {
                    onError(515);
                }
            }
        }
    }

    /**
     * Reports 95 before committing. The init and check replies use this path, while
     * handleResponse's result 1 commits without reporting 95.
     */
    private void finishUpload()
    {
        listener.setProgress(95);
        commitUpload();
    }

    /**
     * Moves to state 1029 and sends the final request. It hashes the file name to MD5 hex, then
     * signs the token, the fixed string, that name hash, the session token and the user name with
     * a second MD5. The "comment" parameter is attached as UTF-8. The reply comes back under
     * completeTaskId.
     */
    private void commitUpload()
    {
        byte nameHash[];
        MessageDigest messagedigest;
        byte nameBytes[];
        state = 1029;
        if (SessionManager.getInstance(context).getSessionToken() == null)
        {
            onError(517);
            return;
        }
        try
        {
            messagedigest = MessageDigest.getInstance("MD5");
            nameBytes = FileUtils.getFileName(filePath).getBytes();
            messagedigest.update(nameBytes, 0, nameBytes.length);
        }
        catch (NoSuchAlgorithmException nosuchalgorithmexception)
        {
            nosuchalgorithmexception.printStackTrace();
            onError(513);
            return;
        }
        // digest() also resets the MessageDigest, so the update below starts a fresh hash instead
        // of continuing the name hash.
        nameHash = Md5Utils.toHexString(messagedigest.digest()).getBytes();
        String s = (new StringBuilder()).append(token).append("&SALT_PLACEHOLDER&").append(new String(nameHash)).append("&").append(SessionManager.getInstance(context).getSessionToken()).append("&").append(SessionManager.getInstance(context).getUserName()).toString();
        byte signatureBytes[] = s.getBytes();
        messagedigest.update(signatureBytes, 0, signatureBytes.length);
        String signature = Md5Utils.toHexString(messagedigest.digest());
        String comment = (String)params.get("comment");
        byte request[];
        try
        {
            request = RequestCodec.buildFileRequest(SessionManager.getInstance(context).getUserName(), new String(nameHash), token, SessionManager.getInstance(context).getSessionToken(), comment.getBytes("UTF-8"), fileSize, signature);
        }
        catch (UnsupportedEncodingException unsupportedencodingexception)
        {
            unsupportedencodingexception.printStackTrace();
            onError(514);
            return;
        }
        completeTaskId = NetworkClient.getInstance(context).sendRequest(ServerUrls.photoPushUrl, null, false, request, this);
        if (completeTaskId == -1)
        {
            onError(514);
            return;
        } else
        {
            return;
        }
    }

    /**
     * Clears cancelled and the count of check rounds, then resumes from savedState, which only
     * pause, onError and readExternal change. A state not listed below does nothing.
     */
    @Override
    public final void start()
    {
        cancelled = false;
        state = savedState;
        retryCount = 0;
        if (state == 1025)
        {
            filePath = (String)params.get("filename");
            try
            {
                File file = new File(filePath);
                if (!file.exists())
                {
                    throw new FileNotFoundException();
                }
                long l = file.length();
                // The size is kept as an int and sent in every later request.
                fileSize = (int)l;
                // Example: 20000 bytes gives 2 full segments plus 3616 bytes, so 3 segments keyed
                // 0 to 2, all pending. An empty file gives 0 segments, and the list request
                // follows at once.
                int i = (int)(l / 8192L);
                if (l % 8192L != 0L)
                {
                    i++;
                }
                for (int j = 0; j < i; j++)
                {
                    segmentStates.put(Integer.valueOf(j), Integer.valueOf(0));
                }

                segmentCount = i;
            }
            catch (FileNotFoundException filenotfoundexception)
            {
                filenotfoundexception.printStackTrace();
                onError(512);
                return;
            }
            listener.onStart();
            (new FileHashTask(this)).execute(new String[] {
                filePath
            });
            return;
        }
        if (state == 1026)
        {
            // A stored token means hashing already finished, so only the apply request is sent
            // again.
            if (token != null)
            {
                submitFileHash(token);
                return;
            } else
            {
                (new FileHashTask(this)).execute(new String[] {
                    filePath
                });
                return;
            }
        }
        if (state == 1027)
        {
            sendUploadInfo(token);
            return;
        }
        if (state == 1028)
        {
            sendNextSegment();
            return;
        }
        if (state == 1029)
        {
            commitUpload();
            return;
        } else
        {
            return;
        }
    }

    /**
     * Does nothing while cancelled is set by pause, cancel or onError. Replies to the four single
     * requests are matched by their stored ids, and any other id is treated as a segment upload.
     * Only STATE_DONE and STATE_FAILED are acted on. The body is fetched from NetworkClient by
     * task id.
     */
    @Override
    public final void onResponse(int id, int status, NetworkResponse response)
    {
        int result;
        if (cancelled)
        {
            return;
        }
        if (id == initTaskId)
        {
            if (status == NetworkClient.STATE_DONE)
            {
                ByteArrayBuffer buffer = NetworkClient.getInstance(context).getResponse(initTaskId);
                try
                {
                    result = RequestCodec.parseStatus(buffer.buffer(), buffer.length());
                }
                catch (AuthException authexception)
                {
                    authexception.printStackTrace();
                    onError(514);
                    return;
                }
                if (result == 0)
                {
                    listener.setProgress(5);
                    sendNextSegment();
                } else
                if (result == 1)
                {
                    finishUpload();
                } else
                if (result == 11)
                {
                    onError(516);
                } else
                {
                    onError(514);
                }
            } else
            if (status == NetworkClient.STATE_FAILED)
            {
                onError(515);
                return;
            }
        } else
        if (id == checkTaskId)
        {
            if (status == NetworkClient.STATE_DONE)
            {
                ByteArrayBuffer buffer = NetworkClient.getInstance(context).getResponse(checkTaskId);
                List list = new ArrayList();
                try
                {
                    result = RequestCodec.parseStatusWithList(buffer.buffer(), buffer.length(), list);
                }
                catch (AuthException authexception)
                {
                    authexception.printStackTrace();
                    onError(514);
                    return;
                }
                if (result == 1)
                {
                    finishUpload();
                    return;
                }
                if (result == 15)
                {
                    // Allows three rounds of resending missing segments; only start resets the
                    // count.
                    if (retryCount < 3)
                    {
                        // Mark the segments reported as missing for re-upload
                        for (int l = 0; l < list.size(); l++)
                        {
                            // The list entries are used as map keys as they are, so they must
                            // equal the Integer keys 0 to segmentCount-1 set in start.
                            segmentStates.put(list.get(l), Integer.valueOf(0));
                        }

                        sendNextSegment();
                        retryCount = 1 + retryCount;
                        return;
                    } else
                    {
                        onError(514);
                        return;
                    }
                } else
                {
                    onError(514);
                    return;
                }
            }
            if (status == NetworkClient.STATE_FAILED)
            {
                onError(515);
                return;
            }
        } else
        if (id == submitTaskId)
        {
            if (status == NetworkClient.STATE_DONE)
            {
                ByteArrayBuffer buffer = NetworkClient.getInstance(context).getResponse(submitTaskId);
                // Progress 3 is reported as soon as the apply reply arrives, before it is parsed.
                listener.setProgress(3);
                try
                {
                    result = RequestCodec.parseIntResult(buffer.buffer(), buffer.length());
                }
                catch (AuthException authexception)
                {
                    authexception.printStackTrace();
                    onError(514);
                    return;
                }
                // Only 0 continues to the detail request; every other result, listed or not, ends
                // in error 514.
                if (result == 0)
                {
                    sendUploadInfo(token);
                    return;
                }
                if (result == 1)
                {
                    onError(514);
                    return;
                }
                if (result == 2)
                {
                    onError(514);
                    return;
                }
                if (result == 11)
                {
                    onError(514);
                    return;
                }
                if (result == 21)
                {
                    onError(514);
                    return;
                }
                if (result == 31)
                {
                    onError(514);
                    return;
                }
                if (result == 41)
                {
                    onError(514);
                    return;
                } else
                {
                    onError(514);
                    return;
                }
            }
            if (status == NetworkClient.STATE_FAILED)
            {
                onError(515);
                return;
            }
        } else
        if (id == completeTaskId)
        {
            if (status == NetworkClient.STATE_DONE)
            {
                ByteArrayBuffer buffer = NetworkClient.getInstance(context).getResponse(completeTaskId);
                try
                {
                    // reply[0] is the status and reply[1] an optional string. The string is put
                    // into params under "viewurl", so any holder of the same params map can read
                    // it.
                    Object reply[] = RequestCodec.parseIntAndObjectPair(buffer.buffer(), buffer.length());
                    if (((Integer)reply[0]).intValue() == 0)
                    {
                        listener.setProgress(100);
                        String s = (String)reply[1];
                        if (s != null)
                        {
                            params.put("viewurl", s);
                        }
                    } else
                    {
                        onError(514);
                        return;
                    }
                }
                catch (AuthException authexception)
                {
                    authexception.printStackTrace();
                    onError(514);
                    return;
                }
                listener.onFinish();
                listener.setSpeed(0L);
                listener.setProgress(100);
                return;
            }
            if (status == NetworkClient.STATE_FAILED)
            {
                onError(515);
                return;
            }
        } else
        {
            handleResponse(id, status);
            return;
        }
    }

    /**
     * Cancels every stored request id, returns in-flight segments to pending and sets cancelled so
     * that late callbacks are dropped. Unlike pause, it leaves savedState and segmentStartTime
     * unchanged.
     */
    @Override
    public final void cancel()
    {
        NetworkClient.getInstance(context).cancelTask(initTaskId);
        NetworkClient.getInstance(context).cancelTask(checkTaskId);
        NetworkClient.getInstance(context).cancelTask(submitTaskId);
        NetworkClient.getInstance(context).cancelTask(completeTaskId);
        for (int i = 0; i < activeSegments.size(); i++)
        {
            segmentStates.put(Integer.valueOf(((SegmentInfo)activeSegments.get(i)).segmentIndex), Integer.valueOf(0));
            NetworkClient.getInstance(context).cancelTask(((SegmentInfo)activeSegments.get(i)).taskId);
        }

        activeSegments.clear();
        cancelled = true;
        listener.setSpeed(0L);
    }

    /**
     * Returns in-flight segments to state 0 so that a later start resends them. It saves the
     * current step into savedState unless the upload is in the error state 1031. The single
     * requests are not cancelled, but their replies are ignored while cancelled is set.
     */
    @Override
    public final void pause()
    {
        for (int i = 0; i < activeSegments.size(); i++)
        {
            segmentStates.put(Integer.valueOf(((SegmentInfo)activeSegments.get(i)).segmentIndex), Integer.valueOf(0));
            NetworkClient.getInstance(context).cancelTask(((SegmentInfo)activeSegments.get(i)).taskId);
        }

        if (1031 != state)
        {
            savedState = state;
        }
        activeSegments.clear();
        cancelled = true;
        // Resetting the timer means the speed measurement restarts with the next segment instead
        // of counting the paused time.
        segmentStartTime = 0L;
        listener.setSpeed(0L);
    }

    /**
     * pause() runs first so the interrupted step is saved in savedState before state becomes 1031.
     * The code goes to the listener through its onError.
     */
    void onError(int i)
    {
        Log.v("DATAPOSTER", String.format("Upload Error %d", new Object[] {
            Integer.valueOf(i)
        }));
        pause();
        // If onError runs again while already at 1031, neither check fires, so the step saved by
        // the first error stays in place.
        if (1031 != state)
        {
            savedState = state;
        }
        state = 1031;
        listener.onError(i);
        listener.setSpeed(0L);
    }

    /**
     * Reads the layout writeExternal produces and rejects any version tag other than 3. params
     * must already be set, because filePath comes from its "filename" entry. Every segment starts
     * as pending, and each listed index is then marked done. Segments in flight at save time were
     * written as not done, so they are uploaded again.
     */
    @Override
    public final void readExternal(ObjectInput objectinput)
        throws IOException
    {

        if (3L != objectinput.readLong())
        {
            throw new InvalidClassException("KPDataPoster");
        }
        segmentCount = objectinput.readInt();
        fileSize = objectinput.readInt();
        token = objectinput.readUTF();
        // An empty string stands for a null token, matching writeExternal.
        if (token.length() == 0)
        {
            token = null;
        }
        state = objectinput.readInt();
        savedState = objectinput.readInt();
        filePath = (String)params.get("filename");
        if (segmentStates == null)
        {
            segmentStates = new HashMap();
        }
        for (int i = 0; i < segmentCount; i++)
        {
            segmentStates.put(Integer.valueOf(i), Integer.valueOf(0));
        }

        for (int j = 0; j < segmentCount; j++)
        {
            int k = objectinput.readInt();
            if (k == -1)
            {
                break;
            }
            segmentStates.put(Integer.valueOf(k), Integer.valueOf(2));
        }

    }

    /**
     * Writes the version 3, segmentCount, fileSize, the token (or "" when it is null), state,
     * savedState, the index of each done segment and a final -1. Example: 3 segments with 0 and 2
     * done end with 0, 2, -1.
     */
    @Override
    public final void writeExternal(ObjectOutput objectoutput)
        throws IOException
    {
        objectoutput.writeLong(3L);
        objectoutput.writeInt(segmentCount);
        objectoutput.writeInt(fileSize);
        if (token == null)
        {
            objectoutput.writeUTF("");
        } else
        {
            objectoutput.writeUTF(token);
        }
        objectoutput.writeInt(state);
        objectoutput.writeInt(savedState);
        for (int i = 0; i < segmentCount; i++)
        {
            if (((Integer)segmentStates.get(Integer.valueOf(i))).intValue() == 2)
            {
                objectoutput.writeInt(i);
            }
        }

        objectoutput.writeInt(-1);
    }

    /**
     * The last computed speed in bytes per second.
     */
    private long speed;
    Context context;
    int segmentCount;
    int fileSize;
    /**
     * The file hash from FileHashTask; it is sent in every request after it.
     */
    String token;
    private int retryCount;
    /**
     * The caller's map: it is read for "filename" and "comment", and written with "viewurl".
     */
    private HashMap params;
    private TransactionListener listener;
    /**
     * Maps each segment index 0 to segmentCount-1 to 0 for pending, 1 for in flight or 2 for done.
     */
    private HashMap segmentStates;
    List activeSegments;
    List pendingSegments;
    /**
     * Read by FileHashTask, SegmentReadTask and onResponse to drop results that arrive after
     * pause, cancel or an error.
     */
    boolean cancelled;
    String filePath;
    /**
     * 1025 is set at construction, 1026 by submitFileHash, 1027 by sendUploadInfo, 1028 by
     * sendNextSegment, 1029 by commitUpload and 1031 by onError.
     */
    private int state;
    private int savedState;
    /**
     * These ids come from NetworkClient.sendRequest for the single requests. onResponse uses them
     * to route replies, and cancel uses them to stop requests.
     */
    private int initTaskId;
    private int checkTaskId;
    private int submitTaskId;
    private int completeTaskId;
    /**
     * A millisecond timestamp used for the speed; 0 means timing has not started.
     */
    long segmentStartTime;


}
