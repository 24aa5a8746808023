// Stand-in for the OCR camera UI library (not served): where the camera screen saves its photo.
package com.baidu.ocr.ui.util;

import android.content.Context;

import java.io.File;

public class FileUtil {
    public static File getSaveFile(Context context) {
        return new File(context.getFilesDir(), "pic.jpg");
    }
}
