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
        String s = activity.fromUcapp ? activity.ucappFileName : UploadQueue.getInstance(activity.context).getFilename(activity.taskId);
        // The extension is the text after the last dot, lower-cased, and a name without a dot
        // yields the whole name. Note that "png" is sent as image/jpeg.
        String s1 = s.substring(1 + s.lastIndexOf("."), s.length()).toLowerCase();
        if(s1.equals("jpeg") || s1.equals("png"))
            s1 = "jpeg";
        if(s1.equals("gif"))
            s1 = "gif";
        Log.e("uc", (new StringBuilder("fileExtion=")).append(s1).toString());
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType((new StringBuilder("image/")).append(s1).toString());
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse((new StringBuilder("file://")).append(s).toString()));
        // The dialog is filled only while shareListFilled is false. Otherwise it is shown with the
        // items it already holds.
        if(!activity.shareListFilled)
        {
            AddCommentActivity.markShareListFilled(activity);
            activity.getResources();
            Object obj = activity.context.getPackageManager();
            List list = ((PackageManager) (obj)).queryIntentActivities(intent, 0);
            int i = 0;
            for(int j = list.size(); i != j; i++)
            {
                ResolveInfo resolveinfo = (ResolveInfo)list.get(i);
                String s2 = resolveinfo.loadLabel(((PackageManager) (obj))).toString();
                Drawable drawable = resolveinfo.loadIcon(((PackageManager) (obj)));
                // Each item's id is its index in the list, which ShareTargetListener uses to look
                // the chosen target back up.
                activity.shareDialog.addItem(s2, drawable, i);
            }

            activity.shareDialog.setSelectListener(new ShareTargetListener(this, list, intent));
        }
        activity.showDialog(3);
    }

    final AddCommentActivity activity;
}
