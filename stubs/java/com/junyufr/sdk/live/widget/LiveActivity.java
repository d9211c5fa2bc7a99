// Stand-in for the junyufr liveness SDK's LiveActivity: a plain liveness check that passes at once and returns result code 1 with the JPEG bytes of a placeholder face picture in the "data" extra.
package com.junyufr.sdk.live.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;

public class LiveActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bitmap face = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
        face.eraseColor(Color.LTGRAY);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        face.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        setResult(1, new Intent().putExtra("data", jpeg.toByteArray()));
        finish();
    }
}
