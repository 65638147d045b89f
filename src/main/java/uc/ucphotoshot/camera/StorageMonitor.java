/*
 * Reports on external storage through static helpers: its path, whether it is mounted, and whether
 * its free bytes reach the 5 MiB a shot needs. One lazily created instance is held in a static
 * field until unregister clears it.
 */
package uc.ucphotoshot.camera;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

/**
 * The storage card: its path, whether it is mounted, and its free space. One instance is held from
 * an activity's onCreate until unregister.
 */
public final class StorageMonitor
{
    /**
     * Below this many free bytes a shot is refused.
     */
    private static final long MIN_FREE_SPACE = 5L * 1024 * 1024;

    private static StorageMonitor instance = null;

    private StorageMonitor()
    {
    }

    public static String getStoragePath()
    {
        return Environment.getExternalStorageDirectory().getPath();
    }

    public static boolean isStorageAvailable()
    {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static long getAvailableSpace(String path)
    {
        StatFs stat = new StatFs(path);
        // Free bytes are available blocks times block size, both longs, so a large card does not
        // overflow the product.
        return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
    }

    public static boolean hasEnoughSpace()
    {
        // The && stops at an unmounted card, so StatFs is never called for a path that is not
        // there.
        return isStorageAvailable() && getAvailableSpace(getStoragePath()) >= MIN_FREE_SPACE;
    }

    public static StorageMonitor getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new StorageMonitor();
        }
        return instance;
    }

    public void unregister(Context context)
    {
        // Only the instance currently held clears the field, so calling unregister on an older
        // instance leaves a newer one in place.
        if (instance == this)
        {
            instance = null;
        }
    }
}
