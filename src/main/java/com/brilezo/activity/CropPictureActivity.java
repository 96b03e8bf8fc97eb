/*
 * Lets the user crop a picture and upload it as their profile cover. The image path arrives in the
 * "img" intent extra; once the crop view's queued runnable runs, the image is compressed and
 * shown. Pressing confirm checks the network, crops the image and saves the result as a JPEG. That
 * file is then uploaded through setImage. When the server reports success, the cover value held in
 * AppContext's user info is replaced and the screen closes; any other result shows a toast.
 */
package com.brilezo.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.model.LoginResult;
import com.brilezo.network.CallbackMsg;
import com.brilezo.network.Host;
import com.brilezo.network.HttpCallback;
import com.brilezo.network.OkHttpUtil;
import com.brilezo.util.FileUtil;
import com.brilezo.util.ImgUitl;
import com.brilezo.util.LogUtil;
import com.brilezo.view.CropPictureView;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class CropPictureActivity extends BaseActivity {
    private CropPictureView cropPictureView;
    private TextView mEnter;
    private TextView mExit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_picture);
        init();
    }

    private void init() {
        cropPictureView= (CropPictureView) findViewById(R.id.activity_crop_picture_cpv);
        mEnter= (TextView) findViewById(R.id.activity_crop_picture_tv_enter);
        mExit= (TextView) findViewById(R.id.activity_crop_picture_tv_exit);
        // The extra holds a file path, not image data. When it is missing, no bitmap is loaded,
        // but both buttons are still wired below.
        final String filePath = getIntent().getStringExtra("img");
        if (filePath!=null) {
            // View.post queues the load to run on the UI thread after the current setup work,
            // rather than inside onCreate. Any exception from compressing or setting the bitmap is
            // caught, and the crop view is then left without an image.
            cropPictureView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Bitmap bitmap = ImgUitl.CompressPicture(filePath);
                        LogUtil.e("..filePath.."+filePath);
                        cropPictureView.setBitmap(bitmap);
                    } catch (Exception e) {
                    }
                }
            });
        }

        mEnter.setOnClickListener(click);
        mExit.setOnClickListener(click);
    }

    /**
     * 上传图片
     */
    private void setImage(String img){
        // The text parameter "value" is a single space. The actual image is sent as a file under
        // the same key "value" through fileList, and "field" names the profile field being set.
        Map<String,Object> map=new HashMap<>();
        map.put("field","user_cover");
        map.put("value"," ");

        Map<String,String[]> fileList=new HashMap<>();
        String[] imgList={img};
        fileList.put("value", imgList);
        // manageRequest(this) and syncUI pass this activity and a loading message to the request
        // builder before the multipart post is enqueued.
        OkHttpUtil.getInstance().post().host(Host.API).method("user.base.set").manageRequest(this).syncUI("正在加载。。。").params(map).fileList(fileList).build()
                .enqueue(new HttpCallback<CallbackMsg, LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult result) {
                        try{
                            // Success is the string "1", compared with equals, so a null success
                            // throws and falls into the catch. The returned value becomes the
                            // cached user's cover before the activity finishes.
                            if (result.getSuccess().equals("1")) {
                                AppContext.getUserInfo().setUser_cover(result.getValue());
                                LogUtil.e("...setImage...." + result.getValue());
                                finish();
                            } else {
                                toast(result.getMessage());
                            }
                        }catch (Exception e){
                            toast("shibai");
                        }

                    }
                });
    }

    /**
     * One listener serves both buttons and dispatches on the clicked view's id.
     */
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.activity_crop_picture_tv_exit:
                    finish();
                    break;
                case R.id.activity_crop_picture_tv_enter:
                    // The network is checked first, so no cropped file is written while offline.
                    if (!isNetworkConnected()) {
                        toast(getStr(R.string.network_error));
                        return;
                    }
                    Bitmap bitmap = cropPictureView.getCropedBitmap();
                    // The timestamp makes each saved crop a new file, named like
                    // headcover<millis>.jpg, in the take-photos directory.
                    String path = FileUtil.getTakePhotosDir() + File.separator + "headcover" + System.currentTimeMillis() + ".jpg";
                    // The upload starts only when a cropped bitmap exists and was saved to disk.
                    // Otherwise the user sees a failure toast.
                    if (bitmap != null && FileUtil.saveBitmap(bitmap, path)) {
                        setImage(path);
                    } else {
                        toast("设置失败");
                    }
                    break;
            }
        }
    };
}
