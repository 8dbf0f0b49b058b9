/*
 * Lets a user attach up to six record images, each taken with the camera or picked from the
 * gallery. Each image is uploaded as soon as it is chosen, and the server's returned images are
 * shown as a row of thumbnails. A tap on the add image opens a chooser dialog, and the choice
 * starts a gallery or camera activity. onActivityResult then hands the resulting file to a worker
 * thread that compresses it and posts it as a multipart request, and the callback appends the
 * returned URL to uploadCertificateUrl and rebuilds the thumbnail row from that list. protraitPath
 * and protraitFile carry the current image between these steps, so the camera path must be set
 * before its result arrives.
 */
package com.melsatec.myapplication.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.melsatec.myapplication.R;
import com.melsatec.myapplication.domain.UploadImgBean;
import com.melsatec.myapplication.utils.CacheUtils;
import com.melsatec.myapplication.utils.Constants;
import com.melsatec.myapplication.utils.ImagePreviewActivity;
import com.melsatec.myapplication.utils.ImageUtils;
import com.melsatec.myapplication.utils.Rsa;
import com.melsatec.myapplication.utils.ToastUtil;
import com.melsatec.myapplication.utils.VerificationUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * @Title: 发布记录
 */
public class TakeNotesActivity extends AppCompatActivity implements View.OnClickListener {
    //返回
    private ImageButton title_bar_back_btn;
    //页面标题
    private TextView title_bar_text;
    //上传报修凭证
    private LinearLayout upload_suggestion_img_view;
    //上传图片后 后台返回的图片地址数组
    private List<String> uploadCertificateUrl = new ArrayList<>();
    //确定按钮
    private Button ok_btn;
    //请求拍照code
    private static final int REQUEST_CAMERA_CODE = 10;
    //报修凭证图片差看界面
    private static final int REQUEST_PREVIEW_CODE = 20;
    //保存上传图片路径
    private ArrayList<String> imagePaths = new ArrayList<>();
    //上传的文件名
    private File protraitFile;
    /**
     * Path of the image being handled. It is set to a new timestamped file before the camera
     * starts, or to the picked file's resolved path on a gallery result, and the upload thread
     * reads it again.
     */
    private String protraitPath;
    private ImageView upload_suggestion_img;
    /**
     * Inflater for thumbnail items. It stays null until initView runs, so addImageView1 depends on
     * onCreate having completed.
     */
    private LayoutInflater listContainer = null;
    /**
     * Account key read from shared preferences under IS_SAVE_TEL; it becomes the user value inside
     * the encrypted upload token.
     */
    private String userName;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_notes);
        initView();
    }

    private void initView() {
        userName = CacheUtils.getSharePreStr(this, "IS_SAVE_TEL");

        title_bar_text = (TextView)findViewById (R.id.title_bar_text);
        title_bar_text.setText("发布记录");

        title_bar_back_btn = (ImageButton)findViewById (R.id.title_bar_back_btn);
        title_bar_back_btn.setOnClickListener(this);

        ok_btn = (Button)findViewById(R.id.ok_btn);
        ok_btn.setOnClickListener(this);

        listContainer = LayoutInflater.from(this);

        //上传图片凭证
        //报修凭证图片上传
        upload_suggestion_img_view = (LinearLayout) findViewById(R.id.upload_suggestion_img_view);
        upload_suggestion_img = (ImageView) findViewById(R.id.upload_suggestion_img);
        upload_suggestion_img.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_bar_back_btn://返回
                finish();
                break;
            case R.id.upload_suggestion_img://报修凭证图片上传
                CharSequence[] items1 = {"手机相册", "手机拍照"};
                // The chooser opens whenever fewer than six URLs are stored; with six or more, for
                // example after six successful uploads, only a toast appears. The empty check and
                // the final else lead to the same call.
                if(uploadCertificateUrl==null || uploadCertificateUrl.isEmpty()){
                    imageChooseItem(items1);
                }else if(uploadCertificateUrl.size()>=6){
                    ToastUtil.show("最多只能上传6张图片哦~");
                }else{
                    imageChooseItem(items1);
                }
                break;
        }
    }
    /**
     * Shows a dialog whose tapped index follows the order of items: 0 starts the gallery and 1
     * starts the camera, so reordering the labels passed in changes which action each label
     * starts.
     */
    public void imageChooseItem(CharSequence[] items) {
        StringBuffer title = new StringBuffer();
        title.append("上传记录图片");
        AlertDialog imageDialog = new AlertDialog.Builder(this).setTitle(title)
                .setIcon(android.R.drawable.btn_star)
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        //手机相册被点击
                        if (item == 0) {
                            startImagePick();
                        //手机拍照被点击
                        } else if (item == 1) {
                            startActionCamera();
                        }
                    }
                }).create();
        imageDialog.show();
    }
    //获取图片的路径
    //手机相册获取图片
    private void startImagePick() {
        // Asks any app that can return openable image content; the result comes back with request
        // code 22.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "选择图片"), 22);
    }
    //手机拍照获取图片
    private void startActionCamera() {
        // The camera writes the photo to the URI from getCameraTempFile, so the result intent
        // carries no path and onActivityResult reuses protraitPath and protraitFile set there. The
        // result comes back with request code 11.
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraTempFile());
        startActivityForResult(intent, 11);
    }
    //设置拍照要存放的地址
    private Uri getCameraTempFile() {
        Uri uri;
        // A file is prepared only when external storage is mounted; otherwise a toast is shown and
        // null is returned, leaving protraitPath and protraitFile as they were.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File savedir = new File(Constants.FILE_SAVEPATH);
            if (!savedir.exists()) {
                savedir.mkdirs();
            }
            //获取当前系统时间用于设置图片名字 避免覆盖
            String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            String cropFileName = "zyyg_camera_" + timeStamp + ".jpg";
            protraitPath = Constants.FILE_SAVEPATH + cropFileName;
            protraitFile = new File(protraitPath);
            uri = Uri.fromFile(protraitFile);
        } else {
            ToastUtil.show("无法保存上传的头像，请检查SD卡是否挂载!");
            return null;
        }
        return uri;
    }
    //相册选取或拍照返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed picks and captures are ignored, so the shared path fields keep their
        // last values.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 22://相册被选取
                    //补上上传图片
                    protraitPath = ImageUtils.getPath(TakeNotesActivity.this, data.getData());
                    protraitFile = new File(protraitPath);
                    uploadNewPhoto();
                    break;
                case 11://拍照
                    // Uses the path prepared in getCameraTempFile before the camera started.
                    uploadNewPhoto();
                    break;
                default:
                    break;
            }
        }
    }
    private void uploadNewPhoto() {
        // Compression and request setup run on a background thread, so the toast below goes
        // through runOnUiThread because views may only be touched on the UI thread.
        new Thread() {
            public void run() {
                // An empty path or a missing file ends with a failure toast and no request.
                if (VerificationUtils.isEmpty(protraitPath)
                        || !protraitFile.exists()) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            ToastUtil.show("图像不存在，上传失败!");
                        }
                    });
                } else {
                    //压缩图片后上传
                    protraitFile = ImageUtils.compressImageFile(protraitPath);
                    sendUploadImgUrl();
                }
            }
        }
                .start();


    }
    //上传图片的网络请求
    public void sendUploadImgUrl(){
        String url = "https://www.service-host.example/api.php/App/pictureUpload.html";
        RequestParams params = new RequestParams(url);
        // The token is the JSON object with a single user field holding userName, encrypted with
        // the public key.
        String token = Rsa.encryptByPublic("{\"user\":\""+userName+"\"}");
        params.addBodyParameter("token",token);
        params.addBodyParameter("access_token", Constants.accessToken());
        params.addBodyParameter("file", protraitFile);
        // Multipart lets the File parameter go as a file part beside the two text fields.
        params.setMultipart(true);
        x.http().post(params,new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                System.out.println("数据请求成功：" + result);
                // A non-empty body is parsed as an UploadImgBean, and its one URL is wrapped in a
                // list for addImageView1; an empty body shows a failure toast instead.
                if (!TextUtils.isEmpty(result)) {
                    List<String> imageUrl = new ArrayList<String>();
                    imageUrl.add(new Gson().fromJson(result, UploadImgBean.class).getUrl());
                    addImageView1(imageUrl);
                }else {
                    ToastUtil.show("上传失败!");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only logged: the user gets no message and the URL list is
                // unchanged.
                System.out.println("数据请求失败！" + ex.toString());
            }


            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    @SuppressLint("InflateParams")
    private void addImageView1(List<String> imageUrl) {
        // New URLs are appended and then every thumbnail is rebuilt from the whole list, so the
        // row matches uploadCertificateUrl.
        if(imageUrl!=null)
            uploadCertificateUrl.addAll(imageUrl);
        upload_suggestion_img_view.removeAllViews();
        // With two stored URLs and one new one, three items are inflated here, with tags 0, 1 and
        // 2.
        for(int i = 0; i< uploadCertificateUrl.size(); i++){
            final String url = uploadCertificateUrl.get(i);
            final  View lableView = listContainer.inflate(R.layout.adapter_circular_imageview_item, null);
            final ImageView imageView = (ImageView) lableView.findViewById(R.id.imageview_id);
            // Stored URLs are paths relative to the service host, and the host is prefixed only
            // for loading.
            x.image().bind(imageView, "https://www.service-host.example"+url);
            // The tag holds this image's index; the click handler reads it back instead of using
            // the loop variable.
            imageView.setTag(i);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the list into an array at click time, so the preview also sees images
                    // added after this view was built.
                    String[] img = new String[uploadCertificateUrl.size()];
                    for (int i = 0;i<uploadCertificateUrl.size();i++){
                        img[i] = uploadCertificateUrl.get(i);
                    }
                    ImagePreviewActivity.showImagePrivew(TakeNotesActivity.this,(int)v.getTag(),img);
                }
            });
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Long presses are consumed and do nothing.
                    return true;
                }
            });
            upload_suggestion_img_view.addView(lableView);
        }
    }
    //个人信息修改昵称网络请求
    public void sendChangeNameUrl(){
        // Posts to the nickname-reset endpoint with no body parameters and finishes the activity
        // only when the reply parses as an integer above zero.
        String url = "https://www.service-host.example/api.php/index/appResetNickname.html";
        RequestParams params = new RequestParams(url);
        params.setAsJsonContent(true);
        x.http().post(params,new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                System.out.println("数据请求成功：" + result);
                if(Integer.parseInt(result) >0)
                finish();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println("数据请求失败！" + ex);
            }


            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
