/*
 * Holds int arrays of attribute ids for obtainStyledAttributes. A view reads each value by its
 * index in the array, so reordering an array changes which attribute an index returns.
 */
package uc.ucphotoshot;

/**
 * Attribute index arrays read by the custom views with obtainStyledAttributes. Each array lists
 * the attrs of res/values/attrs.xml in the order of the indices its reader uses, which is also
 * their (ascending) id order.
 */
public final class Styleable {

	/** The framework's own View attributes, as View.initializeScrollbars expects them. */
	public static final int[] VIEW = internalStyleable("View");

	/** 0 rotateBackground. */
	public static final int[] RotateTextView = { R.attr.rotateBackground };

	/** Read by name (progress, max, progressDrawable, track), never by index. */
	public static final int[] customProgressBar = { R.attr.progress, R.attr.max,
			R.attr.progressDrawable, R.attr.track };

	/**
	 * 0 seekWidth, 1 seekHeight, 2 leftDrawable, 3 rightDrawable, 4 thumb, 5 progress, 6 max,
	 * 7 fillDrawable, 8 progressDrawable, 9 track, 10 seekLayout.
	 */
	public static final int[] HorizontalSeekBar = { R.attr.seekWidth, R.attr.seekHeight,
			R.attr.leftDrawable, R.attr.rightDrawable, R.attr.thumb, R.attr.progress, R.attr.max,
			R.attr.fillDrawable, R.attr.progressDrawable, R.attr.track, R.attr.seekLayout };

	/** Same attributes and indices as HorizontalSeekBar. */
	public static final int[] SeekBar = HorizontalSeekBar;

	/**
	 * 0 icon, 1 iconText, 2 iconTextColor, 3 iconTextSize, 4 iconGravity, 5 textOffset,
	 * 6 boxWidth, 7 boxHeight, 8 badge.
	 */
	public static final int[] UCHoriIconTextView = { R.attr.icon, R.attr.iconText,
			R.attr.iconTextColor, R.attr.iconTextSize, R.attr.iconGravity, R.attr.textOffset,
			R.attr.boxWidth, R.attr.boxHeight, R.attr.badge };

	/**
	 * No instances; the class only holds constants.
	 */
	private Styleable() {
	}

	private static int[] internalStyleable(String name) {
		try {
			// Reflection reaches the framework's internal styleable class. Any failure, such as a
			// missing class or field or a denied access, gives an empty array instead of an error
			// while the class loads.
			return (int[]) Class.forName("com.android.internal.R$styleable").getField(name).get(null);
		} catch (Exception e) {
			return new int[0];
		}
	}
}
