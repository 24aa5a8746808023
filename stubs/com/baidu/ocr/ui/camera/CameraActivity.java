// Stand-in for the OCR camera UI library's camera screen (a device, not served). It takes no
// photo: the photo is whatever lies at the "outputFilePath" it was given. It finishes at once with
// RESULT_OK and hands back the "contentType" extra it was started with.
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CameraActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, new Intent().putExtra("contentType", getIntent().getStringExtra("contentType")));
        finish();
    }
}
