package uc.ucphotoshot.UI;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import java.util.List;

import uc.ucphotoshot.Core.HistoryDb;
import uc.ucphotoshot.Core.UploadQueue;

/**
 * Builds a send intent for the current task's file, or the browser call's file with fromUcapp,
 * and fills the share dialog with every activity that can handle it.
 */
final class ShareClickListener implements android.view.View.OnClickListener
{

    ShareClickListener(AddCommentActivity addcommentactivity) {
        super();
        activity = addcommentactivity;
    }

    public final void onClick(View view)
    {
        HistoryDb.getInstance(activity.context);
        String fileName = activity.fromUcapp ? activity.ucappFileName : UploadQueue.getInstance(activity.context).getFilename(activity.taskId);
        // The extension is the text after the last dot, lower-cased, and a name without a dot
        // yields the whole name. Note that "png" is sent as image/jpeg.
        String extension = fileName.substring(1 + fileName.lastIndexOf("."), fileName.length()).toLowerCase();
        if(extension.equals("jpeg") || extension.equals("png"))
            extension = "jpeg";
        if(extension.equals("gif"))
            extension = "gif";
        Log.e("uc", "fileExtion=" + extension);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/" + extension);
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + fileName));
        // The dialog is filled only while shareListFilled is false. Otherwise it is shown with the
        // items it already holds.
        if(!activity.shareListFilled)
        {
            AddCommentActivity.markShareListFilled(activity);
            activity.getResources();
            PackageManager packageManager = activity.context.getPackageManager();
            List list = packageManager.queryIntentActivities(intent, 0);
            int i = 0;
            for(int j = list.size(); i != j; i++)
            {
                ResolveInfo resolveinfo = (ResolveInfo)list.get(i);
                String label = resolveinfo.loadLabel(packageManager).toString();
                Drawable drawable = resolveinfo.loadIcon(packageManager);
                // Each item's id is its index in the list, which ShareTargetListener uses to look
                // the chosen target back up.
                activity.shareDialog.addItem(label, drawable, i);
            }

            activity.shareDialog.setSelectListener(new ShareTargetListener(this, list, intent));
        }
        activity.showDialog(3);
    }

    final AddCommentActivity activity;
}
