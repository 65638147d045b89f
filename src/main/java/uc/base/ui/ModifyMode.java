/*
 * Crop overlay interaction modes; CropOverlay.draw adds handles only for Grow.
 */
package uc.base.ui;

public enum ModifyMode {
		
		None, 
	 /** 
	  * 移动裁切区域. 
	  */

	Move, 
	 /** 
	  * 调整裁切去区域大小. 
	  */

	Grow 
}
