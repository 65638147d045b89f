/*
 * Robolectric tests that run PhotoEditor on PNG files written with known pixels. They check each
 * effect by sample pixels, check that auto optimise stretches contrast and can be removed, and
 * check that turns show the same in the preview and in the saved result. They also check that a
 * save replays an effect and a crop on the full-size image, and they cover a small image, an
 * emptied file and no photo at all. The plain Application is used in place of the app's own.
 */
package uc.ucphotoshot.Core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import uc.ucphotoshot.exception.ProcessingException;

/**
 * The editor's image jobs, called as OperActivity's ImageProcessTask calls them, on PNG files with
 * known pixels and the native filterplugin library.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PhotoEditorTest {

    /**
     * A functional interface, so each test can give the pixel colours as a lambda.
     */
    interface Painter { int color(int x, int y); }

    /**
     * Fills a w by h ARGB bitmap pixel by pixel and writes it as PNG to a new temp file. PNG is
     * lossless, so the decoded pixels match the ones set here.
     */
    private static String writePng(int w, int h, Painter p) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                b.setPixel(x, y, p.color(x, y));
        File f = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getPath();
    }

    /** An editor whose display area holds width x height; the preview is sampled down to fit. */
    private static PhotoEditor open(String path, int width, int height) {
        return new PhotoEditor(RuntimeEnvironment.getApplication(), path, 0,
                new Rect(0, 0, width, height + 155), 1.0F);
    }

    /**
     * The sum of the three channels, from 0 to 765, used only to compare brightness.
     */
    private static int lum(int c) { return Color.red(c) + Color.green(c) + Color.blue(c); }

    @Test
    public void eachEffectChangesTheImageAsItsNameSays() throws Exception {
        // Two colours with red and blue swapped, so each effect can be checked on a warm area and
        // a cool area.
        int a = Color.rgb(200, 120, 60), b = Color.rgb(60, 120, 200);
        // a square of b in the middle of a
        PhotoEditor editor = open(writePng(40, 40, (x, y) -> x >= 12 && x < 28 && y >= 12 && y < 28 ? b : a), 400, 400);
        // Each case checks the effect against the original pixels. The one-operation count at the
        // end shows that every effect replaced the one before it.
        for (int id = 0; id <= 9; id++) {
            assertTrue(editor.applyFilter(id));
            Bitmap out = editor.getWorkBitmap();
            // (0, 0) lies in colour a and (20, 20) in the square of colour b.
            int corner = out.getPixel(0, 0), inB = out.getPixel(20, 20);
            String msg = "effect " + id;
            switch (id) {
            case 0: assertTrue(msg, Color.red(corner) == Color.green(corner) && Color.green(corner) == Color.blue(corner)); break;
            case 1: assertTrue(msg, lum(corner) < lum(out.getPixel(20, 2))); break;
            case 2: assertTrue(msg, Color.red(corner) > 200 && Color.blue(corner) > 60 && Color.red(inB) - 60 > Color.green(inB) - 120); break;
            case 3: assertTrue(msg, Color.red(inB) > Color.green(inB) && Color.green(inB) > Color.blue(inB)); break;
            case 4: assertTrue(msg, Color.red(corner) > 200 && Color.green(corner) > 120 && Color.blue(corner) > 60); break;
            case 5: assertTrue(msg, Color.blue(corner) > 60 && Color.red(corner) < 200); break;
            // Each channel of a is taken from 255: 255 - 200 = 55, 255 - 120 = 135 and 255 - 60 =
            // 195.
            case 6: assertEquals(msg, Color.rgb(55, 135, 195), corner); break;
            // (8, 20) was a in the source but must now show b, while the corner keeps a.
            case 7: assertEquals(msg, b, out.getPixel(8, 20)); assertEquals(msg, a, corner); break;
            case 8: assertEquals(msg, Color.WHITE, corner); assertTrue(msg, lum(out.getPixel(12, 20)) < lum(corner)); break;
            case 9: assertTrue(msg, Color.blue(inB) < 200 && Color.red(inB) > 60 && Color.green(inB) > 120); break;
            }
        }
        assertEquals(1, editor.getOperations().size());   // a new effect replaces the last one
    }

    @Test
    public void autoOptimiseStretchesLowContrastAndOffGivesTheImageBack() throws Exception {
        // Every channel spans a narrow range: red 100 to 139, green 110 to 149 and blue 120 to
        // 139. (0, 0) holds the minimum of each channel and (39, 39) the maximum, so a per-channel
        // stretch sends them to black and white.
        PhotoEditor editor = open(writePng(40, 40, (x, y) -> Color.rgb(100 + x, 110 + y, 120 + x / 2)), 400, 400);
        Bitmap source = editor.getSourceBitmap();
        assertTrue(editor.autoOptimize(true));
        Bitmap on = editor.getWorkBitmap();
        assertEquals(Color.rgb(0, 0, 0), on.getPixel(0, 0));
        assertEquals(Color.rgb(255, 255, 255), on.getPixel(39, 39));
        assertTrue(editor.autoOptimize(false));
        // sameAs compares pixels, so turning the step off must restore the source exactly.
        assertTrue(editor.getWorkBitmap().sameAs(source));
    }

    /** The image is 20x40 with the red mark at (x, y), in the preview and in the saved replay. */
    private static void assertTurned(PhotoEditor editor, int x, int y) throws Exception {
        // saveResult must return 1 here, while the no-photo case below expects 0.
        assertEquals(1, editor.saveResult());
        for (Bitmap b : new Bitmap[] { editor.getWorkBitmap(), editor.getResultBitmap() }) {
            assertEquals(20, b.getWidth());
            assertEquals(40, b.getHeight());
            assertEquals(Color.RED, b.getPixel(x, y));
        }
    }

    @Test
    public void rotateRightAndLeftTurnTheImageAndSwapItsSides() throws Exception {
        // a red mark in the top left corner of a 40x20 image
        PhotoEditor editor = open(writePng(40, 20, (x, y) -> x < 4 && y < 4 ? Color.RED : Color.GRAY), 400, 400);
        // Turning right sends (x, y) of the 40 by 20 image to (19 - y, x). The red block at x 0 to
        // 3 and y 0 to 3 moves to x 16 to 19 and y 0 to 3, which contains (17, 1).
        assertTrue(editor.rotateRight90());
        assertTurned(editor, 17, 1);
        // One right turn and two left turns leave one net left turn, (x, y) to (y, 39 - x). The
        // block moves to x 0 to 3 and y 36 to 39, which contains (1, 38).
        assertTrue(editor.rotateLeft90());
        assertTrue(editor.rotateLeft90());
        assertTurned(editor, 1, 38);
        // a step between turns: the save turns as the preview did, and removing the step joins them
        assertTrue(editor.autoOptimize(true));
        // Two more left turns give a half turn of the 20 by 40 image, which moves the block from
        // the bottom left to the top right, back around (17, 1).
        assertTrue(editor.rotateLeft90());
        assertTrue(editor.rotateLeft90());
        assertTurned(editor, 17, 1);
        assertTrue(editor.autoOptimize(false));
        assertTurned(editor, 17, 1);
    }

    @Test
    public void saveReplaysEffectAndCropOnTheFullSizeFile() throws Exception {
        // 800x500 is over the 360000 pixels of the array path, so the save takes the Bitmap natives
        PhotoEditor editor = open(writePng(800, 500, (x, y) -> Color.rgb(x * 255 / 800, y * 255 / 500, 128)), 400, 250);
        Bitmap preview = editor.getWorkBitmap();
        assertEquals(400, preview.getWidth());
        assertTrue(editor.applyFilter(6));
        // as CropImageActivity hands it back: the rectangle in preview pixels and the cropped preview
        editor.applyCrop(new Rect(100, 50, 300, 200), Bitmap.createBitmap(editor.getWorkBitmap(), 100, 50, 200, 150));
        assertEquals(1, editor.saveResult());
        Bitmap saved = editor.getResultBitmap();
        assertEquals(400, saved.getWidth());
        assertEquals(300, saved.getHeight());
        // Saved (0, 0) comes from file pixel (200, 100). That pixel is (63, 51, 128), and taking
        // each channel from 255 gives (192, 204, 127).
        assertEquals(Color.rgb(255 - 200 * 255 / 800, 255 - 100 * 255 / 500, 127), saved.getPixel(0, 0));
        // Saved (399, 299) comes from file pixel (599, 399). That pixel is (190, 203, 128), which
        // becomes (65, 52, 127).
        assertEquals(Color.rgb(255 - 599 * 255 / 800, 255 - 399 * 255 / 500, 127), saved.getPixel(399, 299));
    }

    @Test
    public void smallPhotoEmptyFileAndNoPhotoAreHandledAsTheCodeSays() throws Exception {
        String path = writePng(40, 40, (x, y) -> Color.GRAY);
        PhotoEditor editor = open(path, 400, 400);
        assertFalse(editor.isResizable());   // 40 pixels is too small to crop
        // a file that decodes to nothing fails the save
        new FileOutputStream(path).close();
        assertThrows(ProcessingException.class, editor::saveResult);
        // no photo: nothing to turn, optimise or save
        PhotoEditor empty = open("", 400, 400);
        assertFalse(empty.rotateRight90());
        assertFalse(empty.autoOptimize(true));
        assertEquals(0, empty.saveResult());
    }
}
