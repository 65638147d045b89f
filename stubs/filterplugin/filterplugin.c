/*
 * Stand-in for the native library "filterplugin" (libfilterplugin.so) that
 * uc.ucphotoshot.Core.FilterJniCallMgr loads.
 * Built by the project's build with the machine's gcc against the JDK's JNI headers, and found
 * through java.library.path. It does the real work on 0xAARRGGBB pixels:
 *   nativeAutoColorLevel[2]  auto levels: each colour channel stretched to its full range
 *   nativeConvertBitmap[2]   effects 0-9: black and white, lomo, sweet, retro, soft glow, blue,
 *                            negative film, fisheye, sketch, yellow
 *   nativeRotateBitmap       rotation by the given degrees (positive = clockwise)
 *   nativeCropBitmap         the sub-rectangle, clamped to the bitmap
 * The int[] natives rewrite the array in place and return > 0 when they changed it. The Bitmap
 * natives call back into Java (getWidth/getHeight/getConfig/getPixels, Bitmap.createBitmap) for
 * the pixels, and return a new bitmap, or the one given when nothing changes.
 */
#include <jni.h>
#include <math.h>
#include <stdlib.h>
#include <string.h>

#define A(p) (((p) >> 24) & 0xff)
#define R(p) (((p) >> 16) & 0xff)
#define G(p) (((p) >> 8) & 0xff)
#define B(p) ((p) & 0xff)

static int clamp(int v) { return v < 0 ? 0 : (v > 255 ? 255 : v); }

static jint argb(int a, int r, int g, int b)
{
	return (jint) (((unsigned) a << 24) | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b));
}

static int luma(jint p) { return (299 * R(p) + 587 * G(p) + 114 * B(p)) / 1000; }

/* Stretches each of R, G, B from [lo, hi] to [0, 255]; lo and hi leave out 0.1% at each end. */
static int autoLevel(jint *px, int w, int h)
{
	int hist[3][256], lo[3], hi[3], c, i, n = w * h, clip = n / 1000, changed = 0;
	memset(hist, 0, sizeof(hist));
	for (i = 0; i < n; i++) {
		hist[0][R(px[i])]++; hist[1][G(px[i])]++; hist[2][B(px[i])]++;
	}
	for (c = 0; c < 3; c++) {
		int sum = 0;
		for (lo[c] = 0; lo[c] < 255 && (sum += hist[c][lo[c]]) <= clip; lo[c]++);
		sum = 0;
		for (hi[c] = 255; hi[c] > 0 && (sum += hist[c][hi[c]]) <= clip; hi[c]--);
	}
	for (i = 0; i < n; i++) {
		int v[3] = { R(px[i]), G(px[i]), B(px[i]) };
		for (c = 0; c < 3; c++)
			if (hi[c] > lo[c])
				v[c] = (v[c] - lo[c]) * 255 / (hi[c] - lo[c]);
		jint q = argb(A(px[i]), v[0], v[1], v[2]);
		if (q != px[i]) { px[i] = q; changed = 1; }
	}
	return changed;
}

/* Box blur of the luminance (or of each channel when out3 is given), radius r. */
static void boxBlur(const jint *px, int w, int h, int r, int *out3)
{
	int x, y, c, k;
	int *tmp = malloc(sizeof(int) * w * h * 3);
	for (y = 0; y < h; y++)
		for (x = 0; x < w; x++)
			for (c = 0; c < 3; c++) {
				int s = 0, m = 0;
				for (k = -r; k <= r; k++)
					if (x + k >= 0 && x + k < w) { s += (px[y * w + x + k] >> (16 - 8 * c)) & 0xff; m++; }
				tmp[(y * w + x) * 3 + c] = s / m;
			}
	for (y = 0; y < h; y++)
		for (x = 0; x < w; x++)
			for (c = 0; c < 3; c++) {
				int s = 0, m = 0;
				for (k = -r; k <= r; k++)
					if (y + k >= 0 && y + k < h) { s += tmp[((y + k) * w + x) * 3 + c]; m++; }
				out3[(y * w + x) * 3 + c] = s / m;
			}
	free(tmp);
}

/* Applies effect id to px; returns 1 when it changed a pixel, 0 otherwise or for an unknown id. */
static int convert(jint *px, int w, int h, int id)
{
	int i, x, y, n = w * h, changed = 0;
	if (id < 0 || id > 9)
		return 0;
	if (id == 4 || id == 7 || id == 8) {
		jint *src = malloc(sizeof(jint) * n);
		memcpy(src, px, sizeof(jint) * n);
		if (id == 4) {		/* soft glow: a blurred copy screened over the original */
			int *bl = malloc(sizeof(int) * n * 3), r = (w < h ? w : h) / 40 + 1;
			boxBlur(src, w, h, r, bl);
			for (i = 0; i < n; i++) {
				int v[3] = { R(src[i]), G(src[i]), B(src[i]) }, c;
				for (c = 0; c < 3; c++)
					v[c] = 255 - (255 - v[c]) * (255 - bl[i * 3 + c]) / 255;
				px[i] = argb(A(src[i]), v[0], v[1], v[2]);
			}
			free(bl);
		} else if (id == 7) {	/* fisheye: the centre bulges out, same size */
			double cx = (w - 1) / 2.0, cy = (h - 1) / 2.0, rad = sqrt(cx * cx + cy * cy);
			for (y = 0; y < h; y++)
				for (x = 0; x < w; x++) {
					double dx = x - cx, dy = y - cy, d = sqrt(dx * dx + dy * dy) / (rad > 0 ? rad : 1);
					int sx = (int) (cx + dx * d + 0.5), sy = (int) (cy + dy * d + 0.5);
					px[y * w + x] = src[sy * w + sx];
				}
		} else {		/* sketch: dark pencil lines where the luminance changes, on white */
			for (y = 0; y < h; y++)
				for (x = 0; x < w; x++) {
					int xl = x > 0 ? x - 1 : x, xr = x < w - 1 ? x + 1 : x;
					int yu = y > 0 ? y - 1 : y, yd = y < h - 1 ? y + 1 : y;
					int gx = luma(src[yu * w + xr]) + 2 * luma(src[y * w + xr]) + luma(src[yd * w + xr])
						- luma(src[yu * w + xl]) - 2 * luma(src[y * w + xl]) - luma(src[yd * w + xl]);
					int gy = luma(src[yd * w + xl]) + 2 * luma(src[yd * w + x]) + luma(src[yd * w + xr])
						- luma(src[yu * w + xl]) - 2 * luma(src[yu * w + x]) - luma(src[yu * w + xr]);
					int v = 255 - (int) sqrt((double) gx * gx + (double) gy * gy);
					px[y * w + x] = argb(A(src[y * w + x]), v, v, v);
				}
		}
		changed = memcmp(src, px, sizeof(jint) * n) != 0;
		free(src);
		return changed;
	}
	for (y = 0; y < h; y++)
		for (x = 0; x < w; x++) {
			jint p = px[y * w + x];
			int a = A(p), r = R(p), g = G(p), b = B(p), l = luma(p);
			switch (id) {
			case 0:		/* black and white */
				r = g = b = l;
				break;
			case 1: {	/* lomo: more contrast and saturation, dark corners */
				double dx = (x - w / 2.0) / (w / 2.0), dy = (y - h / 2.0) / (h / 2.0);
				double v = 1.0 - 0.5 * (dx * dx + dy * dy) / 2.0;
				r = (int) ((l + (r - l) * 1.4 - 128) * 1.3 + 128);
				g = (int) ((l + (g - l) * 1.4 - 128) * 1.3 + 128);
				b = (int) ((l + (b - l) * 1.4 - 128) * 1.3 + 128);
				r = (int) (clamp(r) * v); g = (int) (clamp(g) * v); b = (int) (clamp(b) * v);
				break;
			}
			case 2:		/* sweet: lighter, with a soft pink cast */
				r = r + (255 - r) * 3 / 10;
				g = g + (255 - g) * 1 / 10;
				b = b + (255 - b) * 2 / 10;
				break;
			case 3:		/* retro: sepia */
				r = (393 * r + 769 * g + 189 * b) / 1000;
				g = (349 * R(p) + 686 * g + 168 * b) / 1000;
				b = (272 * R(p) + 534 * G(p) + 131 * b) / 1000;
				break;
			case 5:		/* blue: a cool cast */
				r = r * 8 / 10; g = g * 9 / 10; b = b + (255 - b) * 3 / 10;
				break;
			case 6:		/* negative film */
				r = 255 - r; g = 255 - g; b = 255 - b;
				break;
			case 9:		/* yellow: a warm cast */
				r = r + (255 - r) * 3 / 10; g = g + (255 - g) * 3 / 10; b = b * 7 / 10;
				break;
			}
			changed |= argb(a, r, g, b) != p;
			px[y * w + x] = argb(a, r, g, b);
		}
	return changed;
}

JNIEXPORT jint JNICALL Java_uc_ucphotoshot_Core_FilterJniCallMgr_nativeAutoColorLevel(JNIEnv *env, jclass cls,
		jintArray bitmap, jint width, jint height, jint stride, jint channels)
{
	int changed = 0;
	if (bitmap == NULL || width <= 0 || height <= 0 || (*env)->GetArrayLength(env, bitmap) < width * height)
		return 0;
	jint *px = (*env)->GetIntArrayElements(env, bitmap, NULL);
	changed = autoLevel(px, width, height);
	(*env)->ReleaseIntArrayElements(env, bitmap, px, changed ? 0 : JNI_ABORT);
	return changed;
}

JNIEXPORT jint JNICALL Java_uc_ucphotoshot_Core_FilterJniCallMgr_nativeConvertBitmap(JNIEnv *env, jclass cls,
		jintArray bitmap, jint width, jint height, jint stride, jint channels, jint effectId)
{
	int changed = 0;
	if (bitmap == NULL || width <= 0 || height <= 0 || (*env)->GetArrayLength(env, bitmap) < width * height)
		return 0;
	jint *px = (*env)->GetIntArrayElements(env, bitmap, NULL);
	changed = convert(px, width, height, effectId);
	(*env)->ReleaseIntArrayElements(env, bitmap, px, changed ? 0 : JNI_ABORT);
	return changed;
}

/* The pixels of bmp through its own getPixels; *w and *h get its size. NULL for an empty bitmap. */
static jintArray getPixels(JNIEnv *env, jobject bmp, int *w, int *h)
{
	jclass bc = (*env)->GetObjectClass(env, bmp);
	*w = (*env)->CallIntMethod(env, bmp, (*env)->GetMethodID(env, bc, "getWidth", "()I"));
	*h = (*env)->CallIntMethod(env, bmp, (*env)->GetMethodID(env, bc, "getHeight", "()I"));
	if (*w <= 0 || *h <= 0)
		return NULL;
	jintArray arr = (*env)->NewIntArray(env, *w * *h);
	if (arr == NULL)
		return NULL;
	(*env)->CallVoidMethod(env, bmp, (*env)->GetMethodID(env, bc, "getPixels", "([IIIIIII)V"),
			arr, 0, *w, 0, 0, *w, *h);
	return (*env)->ExceptionCheck(env) ? NULL : arr;
}

/* Bitmap.createBitmap(pixels, w, h, config of bmp), ARGB_8888 when bmp has none. */
static jobject newBitmap(JNIEnv *env, jobject bmp, jintArray arr, int w, int h)
{
	jclass bc = (*env)->GetObjectClass(env, bmp);
	jobject config = (*env)->CallObjectMethod(env, bmp,
			(*env)->GetMethodID(env, bc, "getConfig", "()Landroid/graphics/Bitmap$Config;"));
	if (config == NULL) {
		jclass cc = (*env)->FindClass(env, "android/graphics/Bitmap$Config");
		config = (*env)->GetStaticObjectField(env, cc,
				(*env)->GetStaticFieldID(env, cc, "ARGB_8888", "Landroid/graphics/Bitmap$Config;"));
	}
	jmethodID create = (*env)->GetStaticMethodID(env, bc, "createBitmap",
			"([IIILandroid/graphics/Bitmap$Config;)Landroid/graphics/Bitmap;");
	return (*env)->CallStaticObjectMethod(env, bc, create, arr, w, h, config);
}

/* Runs op (autoLevel when auto, else effect id) on bmp's pixels; bmp itself when unchanged. */
static jobject filterBitmap(JNIEnv *env, jobject bmp, int autoLevels, int id)
{
	int w, h, changed;
	if (bmp == NULL)
		return bmp;
	jintArray arr = getPixels(env, bmp, &w, &h);
	if (arr == NULL)
		return bmp;
	jint *px = (*env)->GetIntArrayElements(env, arr, NULL);
	changed = autoLevels ? autoLevel(px, w, h) : convert(px, w, h, id);
	(*env)->ReleaseIntArrayElements(env, arr, px, 0);
	return changed ? newBitmap(env, bmp, arr, w, h) : bmp;
}

JNIEXPORT jobject JNICALL Java_uc_ucphotoshot_Core_FilterJniCallMgr_nativeAutoColorLevel2(JNIEnv *env, jclass cls,
		jobject bmp, jint width, jint height, jint stride, jint channels)
{
	return filterBitmap(env, bmp, 1, 0);
}

JNIEXPORT jobject JNICALL Java_uc_ucphotoshot_Core_FilterJniCallMgr_nativeConvertBitmap2(JNIEnv *env, jclass cls,
		jobject bmp, jint width, jint height, jint stride, jint channels, jint effectId)
{
	return filterBitmap(env, bmp, 0, effectId);
}

/* Degrees are taken modulo 360 and to the nearest quarter turn; 0 gives bmp itself. */
JNIEXPORT jobject JNICALL Java_uc_ucphotoshot_Core_FilterJniCallMgr_nativeRotateBitmap(JNIEnv *env, jclass cls,
		jobject bmp, jint rotation)
{
	int w, h, x, y, turns = (((rotation % 360) + 360) % 360 + 45) / 90 % 4;
	if (bmp == NULL || turns == 0)
		return bmp;
	jintArray arr = getPixels(env, bmp, &w, &h);
	if (arr == NULL)
		return bmp;
	int nw = (turns == 2) ? w : h, nh = (turns == 2) ? h : w;
	jintArray out = (*env)->NewIntArray(env, w * h);
	jint *src = (*env)->GetIntArrayElements(env, arr, NULL);
	jint *dst = (*env)->GetIntArrayElements(env, out, NULL);
	for (y = 0; y < h; y++)
		for (x = 0; x < w; x++) {
			jint p = src[y * w + x];
			if (turns == 1)
				dst[x * nw + (h - 1 - y)] = p;		/* clockwise */
			else if (turns == 2)
				dst[(h - 1 - y) * nw + (w - 1 - x)] = p;
			else
				dst[(w - 1 - x) * nw + y] = p;		/* anticlockwise */
		}
	(*env)->ReleaseIntArrayElements(env, arr, src, JNI_ABORT);
	(*env)->ReleaseIntArrayElements(env, out, dst, 0);
	return newBitmap(env, bmp, out, nw, nh);
}

/* The rectangle is clamped to the bitmap; an empty one gives bmp itself. */
JNIEXPORT jobject JNICALL Java_uc_ucphotoshot_Core_FilterJniCallMgr_nativeCropBitmap(JNIEnv *env, jclass cls,
		jobject bmp, jint left, jint top, jint width, jint height)
{
	int w, h, y;
	if (bmp == NULL)
		return bmp;
	jintArray arr = getPixels(env, bmp, &w, &h);
	if (arr == NULL)
		return bmp;
	if (left < 0) { width += left; left = 0; }
	if (top < 0) { height += top; top = 0; }
	if (left + width > w) width = w - left;
	if (top + height > h) height = h - top;
	if (width <= 0 || height <= 0)
		return bmp;
	jintArray out = (*env)->NewIntArray(env, width * height);
	jint *src = (*env)->GetIntArrayElements(env, arr, NULL);
	for (y = 0; y < height; y++)
		(*env)->SetIntArrayRegion(env, out, y * width, width, src + (top + y) * w + left);
	(*env)->ReleaseIntArrayElements(env, arr, src, JNI_ABORT);
	return newBitmap(env, bmp, out, width, height);
}
