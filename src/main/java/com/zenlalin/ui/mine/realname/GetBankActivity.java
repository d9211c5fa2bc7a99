/*
 * Camera screen that takes a photo and returns the saved file path to the caller. Tapping the
 * button asks for CAMERA permission. Once it is granted, it starts a capture and sets a listener
 * that receives the image path, puts it in the result intent and finishes. The back icon closes
 * the screen without setting a result, and autoFocus forwards the focus callback to the camera
 * view.
 */
package com.zenlalin.ui.mine.realname;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.zenlalin.R;
import com.zenlalin.widget.CameraSurfaceView;
import com.zenlalin.widget.RectOnCamera;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

public class GetBankActivity extends AppCompatActivity implements RectOnCamera.IAutoFocus {

    private CameraSurfaceView mCameraSurfaceView;
    private Button button;
    private ImageView takepic_back_iv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_new);
        mCameraSurfaceView = this.findViewById(R.id.cameraSurfaceView);
        button = this.findViewById(R.id.takePic);
        takepic_back_iv = this.findViewById(R.id.takepic_back_iv);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XXPermissions.with(GetBankActivity.this).permission(Manifest.permission.CAMERA).request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        // Each tap that gets permission starts a new capture and sets the path
                        // listener again.
                        mCameraSurfaceView.takePicture();
                        mCameraSurfaceView.setOnPathChangedListener(new CameraSurfaceView.OnPathChangedListener() {
                            @Override
                            public void onValueChange(String pathImg) {
                                Log.d("-----拍摄的照片路径：", pathImg);
                                Intent intent = new Intent();
                                intent.putExtra("imagepath", pathImg);
                                // The caller reads the path under the "imagepath" key with result
                                // code 1345.
                                setResult(1345, intent);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {

                    }
                });


            }
        });
        takepic_back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No setResult is called here, so the caller gets Android's default
                // RESULT_CANCELED.
                finish();
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    public void autoFocus() {
        // Called through RectOnCamera.IAutoFocus, and passes the focus request to the surface
        // view.
        mCameraSurfaceView.setAutoFocus();
    }

}
