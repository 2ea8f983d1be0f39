/*
 * Checks where AppUtils.saveImage writes a bitmap and how it names the file, with the burst flag
 * on and then off.
 */
package app.util;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;


import com.common.module.storage.AppPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    /** BurstFragment lists burstDir and groups files by the "burst<BURST_COUNT>" prefix. */
    @Test
    public void burstFramesAreNamedByTheBurstNumber() {
        Context context = RuntimeEnvironment.getApplication();
        // With BURST_COUNT set to 4, the burst file is expected to be "burst4-" followed by digits
        // and ".jpg", inside burstDir.
        AppPref.getInstance(context).setValue("BURST_COUNT", 4);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        File burst = new File(AppUtils.saveImage(context, bitmap, true));
        assertEquals(AppConstants.burstDir, burst.getParent());
        // The file name is passed as the assertion message so that a mismatch shows it. The length
        // check confirms that JPEG bytes were actually written.
        assertTrue(burst.getName(), burst.getName().matches("burst4-\\d+\\.jpg") && burst.length() > 0);
        File image = new File(AppUtils.saveImage(context, bitmap, false));
        assertEquals(AppConstants.imagesDir, image.getParent());
        // Without the burst flag, the file goes to imagesDir as "image", digits, ".jpg".
        assertTrue(image.getName().matches("image\\d+\\.jpg"));
    }
}
