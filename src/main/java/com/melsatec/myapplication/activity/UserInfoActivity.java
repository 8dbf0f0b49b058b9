/*
 * Shows and edits the signed-in user's profile. onCreate builds the views and the area wheel, and
 * each onResume asks the server for member info to fill the labels and the avatar. Most rows open
 * an edit screen with the current value; the avatar row offers gallery or camera, and the area row
 * opens the wheel. A chosen picture goes through onActivityResult to a worker thread that
 * compresses and uploads it, and the returned path is then saved to the profile. Every request
 * sends access_token plus a user_token cached under the username read in initView, so userName
 * must be set before any request.
 */
package com.melsatec.myapplication.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsatec.myapplication.R;
import com.melsatec.myapplication.city.AddressDtailsEntity;
import com.melsatec.myapplication.city.AddressModel;
import com.melsatec.myapplication.city.ChooseAddressWheel;
import com.melsatec.myapplication.city.JsonUtil;
import com.melsatec.myapplication.city.Utils;
import com.melsatec.myapplication.city.listener.OnAddressChangeListener;
import com.melsatec.myapplication.domain.BaseEntity;
import com.melsatec.myapplication.domain.UploadImgBean;
import com.melsatec.myapplication.domain.UserInfoEntity;
import com.melsatec.myapplication.model.BackCode;
import com.melsatec.myapplication.utils.CacheUtils;
import com.melsatec.myapplication.utils.CircleImageView;
import com.melsatec.myapplication.utils.Constants;
import com.melsatec.myapplication.utils.ImageUtils;
import com.melsatec.myapplication.utils.Rsa;
import com.melsatec.myapplication.utils.ToastUtil;
import com.melsatec.myapplication.utils.VerificationUtils;
import com.google.gson.Gson;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 用户信息
 */
public class UserInfoActivity extends AppCompatActivity implements View.OnClickListener, OnAddressChangeListener {
    //标题
    private TextView title_bar_text;
    //后退按钮
    private ImageButton title_bar_back_btn;
    //头像layout
    private RelativeLayout user_info_layout;
    //头像
    private CircleImageView headImage;
    //姓名layout
    private RelativeLayout name_layout;
    //选择城市layout
    private RelativeLayout select_cities_layout;
    //选择城市
    private TextView select_cities;
    //地址layout
    private RelativeLayout address_layout;
    //Qq号layout
    private RelativeLayout qq_layout;
    //Email layout
    private RelativeLayout email_layout;
    //weixin layout
    private RelativeLayout weixin_layout;
    //修改密码layout
    private RelativeLayout find_password_layout;
    //昵称
    private TextView nice_name_text;
    //用户名
    private TextView login_text;
    //地址
    private TextView address_name_text;
    //QQ号
    private TextView qq_text;
    //weixin
    private TextView weixin_text;
    //email
    private TextView email_text;
    //地址选择
    private ChooseAddressWheel chooseAddressWheel;
    //登陆key 备份
    private String userName;
    //退出登陆按钮
    private Button exit_btn;
    //上传图片
    private File protraitFile;
    /**
     * Path of the image to upload, paired with protraitFile. getCameraTempFile sets it before the
     * camera starts, or the gallery branch of onActivityResult sets it, and uploadNewPhoto reads
     * it later.
     */
    private String protraitPath;
    //选择的城市
    private String select_areaCode;
    /**
     * Held alongside select_areaCode so that sendChangeSelect_AreaCode can build its token from
     * fields rather than from parameters.
     */
    private String select_areaPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        // initView ends with a profile request, and onResume then sends another, so a fresh screen
        // issues two.
        initView();
    }

    @Override
    public void onResume() {
        // Runs on every return to this screen, so values changed in the edit activities started
        // from onClick appear again.
        getUserInfoUrl();
        super.onResume();
    }

    //回调方法，从地址选择器中返回选中的地区数据
    @Override
    public void onAddressChange(String province, String city, String district, String areaCode, String areaPath) {
        //设置默认值
        chooseAddressWheel.defaultValue(province, city, district);
        // Stored in fields because sendChangeSelect_AreaCode reads them instead of taking
        // arguments.
        select_areaCode = areaCode;
        select_areaPath = areaPath;
        // Keys carry the username as a prefix, so for user u1 the province goes under
        // u1SELECT_PROVINCE; initView reads the same keys to preset the wheel. A null userName
        // makes the prefix the text null.
        CacheUtils.putSharePre(this,userName+"SELECT_PROVINCE",province);
        CacheUtils.putSharePre(this,userName+"SELECT_CITY",city);
        CacheUtils.putSharePre(this,userName+"SELECT_AREA",district);
        select_cities.setText(province + city + district);
        // The label and cache above change either way, but the server update is sent only when
        // both code and path are non-empty.
        if (!TextUtils.isEmpty(select_areaCode)&&!TextUtils.isEmpty(select_areaPath)){
            sendChangeSelect_AreaCode();
        }
    }

    private void initView() {
        // This must come first, because the per-user cache keys below and every request are built
        // from this value.
        userName = CacheUtils.getSharePreStr(this, "IS_SAVE_TEL");
        title_bar_text = (TextView) findViewById(R.id.title_bar_text);
        title_bar_text.setText("个人信息");
        title_bar_back_btn = (ImageButton) findViewById(R.id.title_bar_back_btn);
        title_bar_back_btn.setOnClickListener(this);
        user_info_layout = (RelativeLayout) findViewById(R.id.user_info_layout);
        user_info_layout.setOnClickListener(this);
        name_layout = (RelativeLayout) findViewById(R.id.name_layout);
        name_layout.setOnClickListener(this);
        qq_layout = (RelativeLayout) findViewById(R.id.qq_layout);
        qq_layout.setOnClickListener(this);
        weixin_layout = (RelativeLayout) findViewById(R.id.weixin_layout);
        weixin_layout.setOnClickListener(this);
        email_layout = (RelativeLayout) findViewById(R.id.email_layout);
        email_layout.setOnClickListener(this);
        address_layout = (RelativeLayout) findViewById(R.id.address_layout);
        address_layout.setOnClickListener(this);
        find_password_layout = (RelativeLayout) findViewById(R.id.find_password_layout);
        find_password_layout.setOnClickListener(this);
        nice_name_text = (TextView) findViewById(R.id.nice_name_text);
        login_text = (TextView) findViewById(R.id.login_text);
        address_name_text = (TextView) findViewById(R.id.address_name_text);
        qq_text = (TextView) findViewById(R.id.qq_text);
        email_text = (TextView) findViewById(R.id.email_text);
        weixin_text = (TextView) findViewById(R.id.weixin_text);
        exit_btn = (Button) findViewById(R.id.exit_btn);
        exit_btn.setOnClickListener(this);
        headImage = (CircleImageView) findViewById(R.id.head_icon);
        select_cities_layout = (RelativeLayout) findViewById(R.id.select_cities_layout);
        select_cities_layout.setOnClickListener(this);
        select_cities = (TextView) findViewById(R.id.select_cities);
        // The wheel calls back into onAddressChange on this activity when the user confirms an
        // area.
        chooseAddressWheel = new ChooseAddressWheel(this);
        chooseAddressWheel.setOnAddressChangeListener(this);
        // Area data for the wheel is read from a bundled text file and parsed as JSON. A null
        // parse result skips the wheel setup but the method continues.
        String address = Utils.readFile(this, "address2.txt");
        AddressModel model = JsonUtil.parseJson(address, AddressModel.class);
        if (model != null) {
            AddressDtailsEntity data = model.Result;
            // An empty Result returns from initView early, which skips the login label and the
            // request at its end; onResume still fetches the profile.
            if (data == null)
                return;
            if (data.ProvinceItems != null && data.ProvinceItems.Province != null) {
                chooseAddressWheel.setProvince(data.ProvinceItems.Province);
                String province =  CacheUtils.getSharePreStr(this,userName+"SELECT_PROVINCE");
                String city =CacheUtils.getSharePreStr(this,userName+"SELECT_CITY");
                String area  = CacheUtils.getSharePreStr(this,userName+"SELECT_AREA");
                // Presets the wheel with the last area cached for this user, whether it came from
                // a prior selection or from the last profile response.
                chooseAddressWheel.defaultValue(province, city, area);
            }
        }
        if (!TextUtils.isEmpty(CacheUtils.getSharePreStr(this, "IS_SAVE_TEL"))) {
            login_text.setText(CacheUtils.getSharePreStr(this, "IS_SAVE_TEL"));
        }
        getUserInfoUrl();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //退出登陆
            case R.id.exit_btn:
                if (this != null) {
                    AlertDialog.Builder alterDialog = new AlertDialog.Builder(this);
                    alterDialog.setMessage("确定退出当前账号?");
                    alterDialog.setCancelable(false);
                    alterDialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Clearing IS_SAVE_TEL removes the username that initView reads. The
                            // app's launch activity is then started and this screen is finished.
                            CacheUtils.putSharePre(UserInfoActivity.this, "IS_SAVE_TEL", "");
                            Intent i = getBaseContext().getPackageManager()
                                    .getLaunchIntentForPackage(getBaseContext().getPackageName());
                            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(i);
                            finish();
                        }
                    });
                    alterDialog.setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });
                    alterDialog.show();
                }
                break;
            //头像修改
            case R.id.user_info_layout:
                // Order matters: imageChooseItem maps index 0 to the gallery and index 1 to the
                // camera.
                CharSequence[] items = {"手机相册", "手机拍照"};
                imageChooseItem(items);
                break;
            //修改昵称
            case R.id.name_layout:
                Intent intent_info = new Intent(UserInfoActivity.this, ChangeNameActivity.class);
                // The current value is passed only when the label is non-empty, so a blank field
                // starts the edit screen with no extra. The address, QQ, email and weixin rows
                // below follow the same pattern.
                if (!TextUtils.isEmpty(nice_name_text.getText().toString())) {
                    intent_info.putExtra("changeName", nice_name_text.getText().toString());
                }
                startActivity(intent_info);
                break;
            //修改密码
            case R.id.find_password_layout:
                Intent intent_find_password = new Intent(UserInfoActivity.this, FindPasswordActivity.class);
                startActivity(intent_find_password);
                break;
            //选择所在区域
            case R.id.select_cities_layout:

                // The wheel opens only when this user's cached LOGIN_TYPE is not 5; otherwise the
                // tap does nothing.
                if (!CacheUtils.getSharePreStr(this, userName + "LOGIN_TYPE").equals("5")) {
                    Utils.hideKeyBoard(this);
                    chooseAddressWheel.show(view);
                }
                break;
            //修改详细地址
            case R.id.address_layout:
                Intent intent_address = new Intent(UserInfoActivity.this, ChangeAddressActivity.class);
                if (!TextUtils.isEmpty(address_name_text.getText().toString())) {
                    intent_address.putExtra("changeAddress", address_name_text.getText().toString());
                }
                startActivity(intent_address);
                break;
            //修改qq号
            case R.id.qq_layout:
                Intent intent_qq = new Intent(UserInfoActivity.this, ChangeQQActivity.class);
                if (!TextUtils.isEmpty(qq_text.getText().toString())) {
                    intent_qq.putExtra("changeQQ", qq_text.getText().toString());
                }
                startActivity(intent_qq);
                break;
            //修改Email号
            case R.id.email_layout:
                Intent intent_email = new Intent(UserInfoActivity.this, ChangeEmailActivity.class);
                if (!TextUtils.isEmpty(email_text.getText().toString())) {
                    intent_email.putExtra("changeEmail", email_text.getText().toString());
                }
                startActivity(intent_email);
                break;
            //修改weixin号
            case R.id.weixin_layout:
                Intent intent_weixin = new Intent(UserInfoActivity.this, ChangeWeixinActivity.class);
                if (!TextUtils.isEmpty(weixin_text.getText().toString())) {
                    intent_weixin.putExtra("changeWeixin", weixin_text.getText().toString());
                }
                startActivity(intent_weixin);
                break;
            case R.id.title_bar_back_btn:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 上传照片to选择拍照还是在相册中选择
     */
    public void imageChooseItem(CharSequence[] items) {
        StringBuffer title = new StringBuffer();
        title.append("上传头像");
        android.app.AlertDialog imageDialog = new android.app.AlertDialog.Builder(this).setTitle(title)
                .setIcon(android.R.drawable.btn_star).setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // item is the tapped row's index in items, so the array built in onClick
                        // decides which action each row starts.
                        if (item == 0) {
                            // 本地相册
                            startImagePick();
                        } else if (item == 1) {
                            // 手机拍照
                            startActionCamera();
                        }
                    }
                }).create();
        imageDialog.show();
    }

    /**
     * 从相册选择图片
     */
    private void startImagePick() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Request code 22 routes the result to the gallery branch of onActivityResult.
        startActivityForResult(Intent.createChooser(intent, "选择图片"), 22);
    }


    /**
     * 拍照获取相片
     */
    private void startActionCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The camera writes the full image to the file URI from getCameraTempFile, which also
        // records protraitPath and protraitFile. If storage is not mounted, this extra is null.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraTempFile());
        // Request code 11 selects the camera branch, which uploads from the path recorded above
        // rather than reading the result Intent.
        startActivityForResult(intent, 11);
    }

    //拍照
    private Uri getCameraTempFile() {
        // Stays null when external storage is not mounted. The toast tells the user, but the
        // camera is still started.
        Uri uri = null;
        //如果有sd卡
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File savedir = new File(Constants.FILE_SAVEPATH);
            if (!savedir.exists()) {
                savedir.mkdirs();
            }

            // File names are unique to the second: a capture at 14:05:09 yields a name ending in
            // 140509.jpg after the date digits.
            SimpleDateFormat timeStampFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            String timeStamp = timeStampFormat.format(new Date());
            String cropFileName = "zyyg_camera_" + timeStamp + ".jpg";

            // 指定接收拍照图像的文件路径
            protraitPath = Constants.FILE_SAVEPATH + cropFileName;
            protraitFile = new File(protraitPath);
            uri = Uri.fromFile(protraitFile);
        } else {
            ToastUtil.show("无法保存上传的头像，请检查SD卡是否挂载!");
        }
        return uri;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or photo falls through without touching the current avatar or starting
        // an upload.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 11://拍照
                    uploadNewPhoto();
                    break;
                case 22://本地相册
                    // A gallery result carries a URI in data, which ImageUtils resolves to a file
                    // path before the shared upload path runs.
                    protraitPath = ImageUtils.getImagePath(data.getData(), this);
                    protraitFile = new File(protraitPath);
                    uploadNewPhoto();
                    break;
                default:

                    break;

            }
        }
    }

    private void uploadNewPhoto() {
        // Compression runs off the main thread, so UI work here goes through runOnUiThread.
        new Thread() {
            public void run() {
                // The path must be non-empty and the file must exist. Otherwise the method ends
                // with a toast instead of a request.
                if (!VerificationUtils.isEmpty(protraitPath) && protraitFile.exists()) {
                    //压缩图片
                    protraitFile = ImageUtils.compressImageFile(protraitPath);
                    // Called on this worker thread; it only queues the post and returns, and
                    // xUtils handles the result through the callback.
                    sendUploadImgUrl();

                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.show("图像不存在，上传失败!");

                        }
                    });
                }
            }
        }.start();
    }

    public void sendUploadImgUrl() {
        RequestParams params = new RequestParams("https://www.app-backend.example/api.php/App/pictureUpload.html");
        // The compressed file from uploadNewPhoto, not the original, is sent as the multipart file
        // part.
        params.addBodyParameter("file", protraitFile);
        params.addBodyParameter("access_token", Constants.accessToken());
        params.addBodyParameter("user_token", CacheUtils.getSharePreStr(this, userName + "USER_TOKEN"));
        params.setMultipart(true);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("数据请求成功：" + result);
                // An empty body, or a missing headImage, shows the failure toast.
                if (!TextUtils.isEmpty(result) && headImage != null) {
                    Gson gson = new Gson();
                    UploadImgBean entity = gson.fromJson(result, UploadImgBean.class);
                    // The only accepted outcome is code 0 with a non-empty url. The url is
                    // relative, so the host prefix is added for display, while sendChangeUserImg
                    // stores the bare path.
                    if (entity.getCode() == 0 && !TextUtils.isEmpty(entity.getUrl())) {
                        x.image().bind(headImage, "https://www.app-backend.example" + entity.getUrl());
                        sendChangeUserImg(entity.getUrl());
                    }
                } else {
                    ToastUtil.show("上传失败!");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Upload errors are only printed; the user sees no message and the avatar is left
                // as it was.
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

    /**
     * 请求用户信息
     */
    public void getUserInfoUrl() {
        RequestParams params = new RequestParams("https://www.app-backend.example/api.php/App/memberInfo.html");
        // The username is wrapped as JSON, for example {"username":"u1"} for user u1, and passed
        // through Rsa.encryptByPublic to form the token.
        params.addBodyParameter("token", Rsa.encryptByPublic("{\"username\":\"" + userName + "\"}"));
        params.addBodyParameter("access_token", Constants.accessToken());
        params.addBodyParameter("user_token", CacheUtils.getSharePreStr(this, userName + "USER_TOKEN"));
        // Unlike the multipart upload, this request is sent as JSON content.
        params.setAsJsonContent(true);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("数据请求成功：" + result);
                if (!TextUtils.isEmpty(result) && headImage != null) {
                    Gson gson = new Gson();
                    UserInfoEntity entity = gson.fromJson(result, UserInfoEntity.class);
                    if (entity.getCode() == 0 && entity.getData() != null) {
                        // Nickname and avatar change only when the server sends a non-empty value.
                        // The labels below are overwritten with whatever arrives, including null.
                        if (!TextUtils.isEmpty(entity.getData().getNickname())) {
                            nice_name_text.setText(entity.getData().getNickname());
                        }
                        if(!TextUtils.isEmpty(entity.getData().getUser_img())){
                            x.image().bind(headImage, "https://www.app-backend.example" + entity.getData().getUser_img());
                        }
                        login_text.setText(entity.getData().getUsername());
                        address_name_text.setText(entity.getData().getAddress());
                        qq_text.setText(entity.getData().getQq());
                        email_text.setText(entity.getData().getEmail());
                        weixin_text.setText(entity.getData().getWeixin());
                        // Province, city and area text are joined with no separator, as in
                        // onAddressChange. They are cached under the same per-user keys, so the
                        // wheel preset in initView matches the server.
                        select_cities.setText(entity.getData().getProvinces_txt() + entity.getData().getCitys_txt() + entity.getData().getArea_txt());
                        CacheUtils.putSharePre(UserInfoActivity.this,userName+"SELECT_PROVINCE",entity.getData().getProvinces_txt());
                        CacheUtils.putSharePre(UserInfoActivity.this,userName+"SELECT_CITY",entity.getData().getCitys_txt());
                        CacheUtils.putSharePre(UserInfoActivity.this,userName+"SELECT_AREA",entity.getData().getArea_txt());
                    }
                } else {
                    ToastUtil.show("上传失败!");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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

    /**
     * 修改使用区域
     */
    public void sendChangeSelect_AreaCode() {
        RequestParams params = new RequestParams("https://www.app-backend.example/api.php/App/setMemberInfomation.html");
        try {
            // The area JSON, for example {"area":"110101","area_path":"1,2,3"}, is encoded as
            // UTF-8 bytes and then as Base64 with DEFAULT flags, which wrap long output and end it
            // with a newline.
            params.addBodyParameter("token", Base64.encodeToString(("{\"area\":\"" + select_areaCode + "\"" + "," + "\"area_path\":\"" + select_areaPath + "\"}").getBytes("utf-8"), Base64.DEFAULT));
            params.addBodyParameter("access_token", Constants.accessToken());
            params.addBodyParameter("user_token", CacheUtils.getSharePreStr(this, userName + "USER_TOKEN"));
            params.setAsJsonContent(true);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("数据  修改所在区域同步到后台：" + result);
                // The reply is only logged and parsed. The wheel selection and label stay as
                // chosen whatever the server returns.
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    BaseEntity entity = gson.fromJson(result, BaseEntity.class);
                    if (entity != null && entity.getCode() == BackCode.Back_SetMemberInfoCode) {
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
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

    /**
     * 修改用户头像
     */
    public void sendChangeUserImg(String user_img) {
        RequestParams params = new RequestParams("https://www.app-backend.example/api.php/App/setMemberInfomation.html");
        try {
            // Uses the same token scheme as the area update, carrying the relative image path from
            // the upload reply, for example {"user_img":"/u/a.jpg"}.
            params.addBodyParameter("token", Base64.encodeToString(("{\"user_img\":\"" + user_img + "\"}").getBytes("utf-8"), Base64.DEFAULT));
            params.addBodyParameter("access_token", Constants.accessToken());
            params.addBodyParameter("user_token", CacheUtils.getSharePreStr(this, userName + "USER_TOKEN"));
            params.setAsJsonContent(true);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("数据请求成功：" + result);
                // The avatar was already bound in sendUploadImgUrl, so this reply changes nothing
                // on screen.
                if (!TextUtils.isEmpty(result)) {
                    Gson gson = new Gson();
                    BaseEntity entity = gson.fromJson(result, BaseEntity.class);
                    if (entity != null && entity.getCode() == BackCode.Back_SetMemberInfoCode) {
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A failure here leaves the new image shown locally even though the profile may
                // still hold the old path.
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

}
