/*
 * OK handler for the rename dialog in OperActivity. It builds the new file name from the typed
 * text plus an extension and checks it. On success imagePath points at the new name in the same
 * directory and the name is shown; any failure shows an error and keeps the dialog open through
 * setDismissOnOk(false).
 */
package uc.ucphotoshot.UI;

import android.view.View;

import uc.base.ui.RenameDialog;
import uc.ucphotoshot.R;
import uc.ucphotoshot.camera.AppState;
import uc.ucphotoshot.camera.FileUtils;

// 重命名按钮监听
final class RenameClickListener implements View.OnClickListener {
	final OperActivity activity;
	final RenameDialog dialog;
	
    RenameClickListener(OperActivity activity, RenameDialog dialog) {
            super();
            this.activity = activity;
            this.dialog = dialog;
		}

	@Override
	public final void onClick(View v) {
	        String extension;
	
	        // Edit mode always uses .jpg; otherwise the extension comes from imagePath, or from
	        // AppState's file path when imagePath is null.
	        if (AppState.isEditMode()) {
	        	extension = ".jpg";
	        } else if (activity.imagePath != null) {
	        	extension = FileUtils.getFileExtension(activity.imagePath);
	        } else {
	        	extension = FileUtils.getFileExtension(AppState.getFilePath());
	        }
	
	        activity.extension = extension;
	
	        String newTitle = dialog.getText() + activity.extension;
	
		    String path;
		
		if (activity.imagePath != null) {
			path = OperActivity.getDirectory(activity.imagePath);
		} else {
			path = OperActivity.getDirectory(AppState.getFilePath());
		}
	
	    //参数不为空，并且不大于最大值 
	    if (newTitle.length() <=  activity.extension.length() ||
		    newTitle == null || newTitle.length() > 255 || 
		    !newTitle.matches("[^\\s\\\\/:\\*\\?\\\"<>\\|](\\x20|[^\\s\\\\/:\\*\\?\\\"<>\\|])*[^\\s\\\\/:\\*\\?\\\"<>\\|\\.]$"))
	    {
	    	//长度或字符串非法 
	        dialog.showError(R.string.oper_dialog_editname_bad_name);
	        // Names that land here are only the extension, longer than 255 characters, starting or
	        // ending with whitespace, containing \ / : * ? " < > | or a non-space whitespace, or
	        // ending with a dot.
	        dialog.setDismissOnOk(false);
	    } else {
	        if (FileUtils.fileExists(path + newTitle) ) {
	            // 文件已经存在
	            dialog.showError(R.string.oper_dialog_editname_alreadyexist);
	            dialog.setDismissOnOk(false);
	        } else {
	        	// 文件不存在，使用新名称
	            dialog.setDismissOnOk(true);
	            activity.imagePath = path + newTitle;
	            activity.renameText.setText(newTitle);
	        }
	    }
    }
}
