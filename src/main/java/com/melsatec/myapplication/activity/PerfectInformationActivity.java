/*
 * Lets a user complete a profile and submit it. The screen collects a nickname, contact fields, a
 * region from an address wheel, install areas and install types from multi-choice dialogs, and an
 * optional avatar uploaded from the gallery or the camera. Dialog and listener callbacks leave
 * their results in fields. setUserInfoUrl later reads those fields, builds a JSON profile,
 * Base64-encodes it and posts it. On the expected success code it sets IS_FIRST_LOGIN and moves to
 * MainActivity. The cached phone number in userName prefixes every per-user preference key that is
 * read or written here.
 */
package com.melsatec.myapplication.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsatec.myapplication.R;
import com.melsatec.myapplication.application;
import com.melsatec.myapplication.city.AddressDtailsEntity;
import com.melsatec.myapplication.city.AddressModel;
import com.melsatec.myapplication.city.ChooseAddressWheel;
import com.melsatec.myapplication.city.CityUtils;
import com.melsatec.myapplication.city.JsonUtil;
import com.melsatec.myapplication.city.Utils;
import com.melsatec.myapplication.city.listener.OnAddressChangeListener;
import com.melsatec.myapplication.domain.BaseEntity;
import com.melsatec.myapplication.domain.OrdersTypeEntity;
import com.melsatec.myapplication.domain.UploadImgBean;
import com.melsatec.myapplication.model.BackCode;
import com.melsatec.myapplication.utils.CacheUtils;
import com.melsatec.myapplication.utils.CircleImageView;
import com.melsatec.myapplication.utils.Constants;
import com.melsatec.myapplication.utils.ImageUtils;
import com.melsatec.myapplication.utils.ToastUtil;
import com.melsatec.myapplication.utils.VerificationUtils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 完善个人信息界面
 */

public class PerfectInformationActivity extends AppCompatActivity implements View.OnClickListener,OnAddressChangeListener {

    private TextView title_bar_text;
    private ImageButton title_bar_back_btn;

    private TextView tel_TextView;
    private String tel_str;
    private RelativeLayout user_info_layout;//头像布局
    private EditText nickname_EditText;
    private String nick_name;
    private EditText qq_EditText;
    private String qq_str;
    private EditText email_EditText;
    private String email_str;
    private EditText weixin_EditText;
    private String weixin_str;
    private EditText install_address_EditText;
    private String install_address_str;
    private Button ok_btn;
    private CircleImageView headImage;
    /**
     * userName is the phone number cached under IS_SAVE_TEL and is used as the prefix of per-user
     * keys such as USER_TOKEN and LOGIN_TYPE. user_img stays null until an avatar upload returns a
     * URL path.
     */
    private String userName,user_img;//本地用户名

    private TextView select_cities;
    private ChooseAddressWheel chooseAddressWheel;
    /**
     * Code and path of the region last reported by the address wheel; setUserInfoUrl sends them as
     * area and area_path.
     */
    private String select_areaCode,select_areaPath;

    private TextView select_install_area;

    private TextView select_install_type;


    //可安装区域
    private boolean[] flags;
    /**
     * Selected install-area names and codes, each joined with a trailing comma, for example
     * "A,B,". flags holds the checked state for each entry of areaEntity at the same index.
     */
    private String show_select_area,show_select_area_code;
    /**
     * Install areas for the chosen province and city, reloaded on every address change; the
     * install-area dialog refuses to open while this is null or empty.
     */
    private List<AddressDtailsEntity.ProvinceEntity.AreaEntity> areaEntity;
    //安装类型
    private boolean[] flags_type;
    /**
     * Selected install-type names and ids, each joined with a trailing comma; flags_type is
     * indexed like the list from the last getOrdersType response.
     */
    private String show_select_type,show_select_type_id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_perfect_information);
        initView();
    }

    //初始化界面
    private void initView(){
        // Read before any per-user key is built, because onAddressChange and the upload methods
        // prefix their keys with this value.
        userName = CacheUtils.getSharePreStr(this, "IS_SAVE_TEL");
        title_bar_text = (TextView) findViewById(R.id.title_bar_text);
        title_bar_text.setText("完善个人信息");
        title_bar_back_btn = (ImageButton) findViewById(R.id.title_bar_back_btn);
        title_bar_back_btn.setVisibility(View.VISIBLE);
        title_bar_back_btn.setOnClickListener(this);

        user_info_layout = (RelativeLayout) findViewById(R.id.user_info_layout);
        user_info_layout.setOnClickListener(this);
        nickname_EditText = (EditText) findViewById(R.id.nickname_edittext);
        tel_TextView = (TextView) findViewById(R.id.tel_TextView);
        qq_EditText = (EditText) findViewById(R.id.qq_edittext);
        weixin_EditText = (EditText) findViewById(R.id.weixin_edittext);
        email_EditText = (EditText) findViewById(R.id.email_edittext);
        install_address_EditText = (EditText) findViewById(R.id.install_address_edittext);
        ok_btn = (Button) findViewById(R.id.ok_btn);
        ok_btn.setOnClickListener(this);

        headImage = (CircleImageView) findViewById(R.id.head_icon);

        select_cities = (TextView)findViewById(R.id.select_cities);
        select_cities.setOnClickListener(this);

        select_install_area = (TextView)findViewById(R.id.select_install_area);
        select_install_area.setOnClickListener(this);

        select_install_type = (TextView)findViewById(R.id.select_install_type);
        select_install_type.setOnClickListener(this);

        //默认地址
        chooseAddressWheel = new ChooseAddressWheel(this);
        // The listener is attached before any province data is loaded, so every change the wheel
        // reports reaches onAddressChange.
        chooseAddressWheel.setOnAddressChangeListener(this);
        // The phone number is shown read-only; onClick copies it into tel_str, so an empty cache
        // later fails the submit check.
        if(!TextUtils.isEmpty(CacheUtils.getSharePreStr(this,"IS_SAVE_TEL"))){
            tel_TextView.setText(CacheUtils.getSharePreStr(this,"IS_SAVE_TEL"));
        }

        // Region data comes from the bundled text address2.txt, logged and parsed into
        // AddressModel; a failed parse leaves the wheel without data.
        String readFile = Utils.readFile(this, "address2.txt");
        System.out.println("登录 - Utils.readFile ："+readFile);
        AddressModel mAddressModel = JsonUtil.parseJson(readFile, AddressModel.class);
        if (mAddressModel != null) {
            AddressDtailsEntity provinceBeen = mAddressModel.Result;
            // The wheel is fed and given its default province, city and area only when Result,
            // ProvinceItems and Province are all present.
            if (provinceBeen != null && provinceBeen.ProvinceItems!= null && provinceBeen.ProvinceItems.Province!=null) {
                chooseAddressWheel.setProvince(provinceBeen.ProvinceItems.Province);
                chooseAddressWheel.defaultValue(provinceBeen.Province,provinceBeen.City,provinceBeen.Area);
            }
        }

    }

    /**
     * Called by the wheel on each selection. It shows the three names joined together, keeps the
     * code and path for submission, and stores the names under userName-prefixed keys. It then
     * reloads areaEntity through CityUtils for the new province and city.
     */
    @Override
    public void onAddressChange(String province, String city,String district,String areaCode,String areaPath) {
        select_cities.setText(province+city+district);
        // These two values are never checked before submit and are sent through String.valueOf, so
        // an unset value goes out as the text "null".
        select_areaCode = areaCode;
        select_areaPath = areaPath;
        CacheUtils.putSharePre(this,userName+"SELECT_PROVINCE",province);
        CacheUtils.putSharePre(this,userName+"SELECT_CITY",city);
        CacheUtils.putSharePre(this,userName+"SELECT_AREA",district);

        //可安装区域数据
        areaEntity = CityUtils.getAreaValue(this,province,city);

    }

    /**
     * Every click first snapshots all text fields, so setUserInfoUrl always sends what was on
     * screen when the OK button was pressed.
     */
    @Override
    public void onClick(View view) {
        nick_name = nickname_EditText.getText().toString().trim();
        tel_str = tel_TextView.getText().toString().trim();
        qq_str = qq_EditText.getText().toString().trim();
        email_str = email_EditText.getText().toString().trim();
        weixin_str = weixin_EditText.getText().toString().trim();
        install_address_str = install_address_EditText.getText().toString().trim();
        switch (view.getId()){
            case R.id.ok_btn:
                if(this != null){
                    // Nickname, phone, install area, install type and install address are
                    // required; QQ, email and WeChat may be empty. Because show_select_area and
                    // show_select_type are set together with their code fields, passing this check
                    // also ensures setUserInfoUrl has non-empty code strings to trim.
                    if(TextUtils.isEmpty(nick_name)||TextUtils.isEmpty(tel_str)||TextUtils.isEmpty(show_select_area)||TextUtils.isEmpty(show_select_type)||TextUtils.isEmpty(install_address_str)){
                        ToastUtil.show("请完善个人信息!");
                        return;
                    }
                    //提交到服务器
                    setUserInfoUrl();
                }
                break;
            case R.id.user_info_layout:
                //更换头像
                CharSequence[] items = {"手机相册","手机拍照"};
                // Index 0 of items opens the gallery and index 1 opens the camera, matching the
                // checks in imageChooseItem.
                imageChooseItem(items);
                break;
            case R.id.title_bar_back_btn:
                //退出登录 返回登录界面
                Intent intent_login = new Intent(this,LoginActivity.class);
                // The flag tells LoginActivity not to log in again automatically; finish removes
                // this screen from the back stack.
                intent_login.putExtra("isAutoLogin",false);
                startActivity(intent_login);
                finish();
                break;
            case R.id.select_cities:
                Utils.hideKeyBoard(this);//隐藏软键盘
                // The keyboard is hidden first so it does not cover the wheel popup.
                chooseAddressWheel.show(view);
                break;
            case R.id.select_install_area:
                // An install area can only be picked after a region is chosen, because areaEntity
                // is filled by onAddressChange.
                if(areaEntity == null || areaEntity.isEmpty()){
                    ToastUtil.show("请先选择所在区域!");
                    return;
                }
                // The names are copied into an array because the multi-choice dialog takes an
                // array whose indexes match flags and areaEntity.
                String[] nameStr=new String[areaEntity.size()];
                for (int i=0; i<areaEntity.size();i++){
                    nameStr[i] = areaEntity.get(i).name;
                }
                // A fresh array means the dialog opens with nothing checked each time, while
                // show_select_area keeps the previous result until the first tick.
                flags=new boolean[nameStr.length];
                //取消时恢复为打开前的选择
                final String old_area = show_select_area, old_area_code = show_select_area_code;
                // old_area and old_area_code hold the values from before this dialog, so Cancel
                // can restore them after ticks have already overwritten the fields.
                AlertDialog.Builder alterDialog_area = new AlertDialog.Builder(this);
                alterDialog_area.setTitle("选择可安装区域");
                // Not cancelable, so Back or a touch outside cannot close it; only the two buttons
                // can.
                alterDialog_area.setCancelable(false);
                alterDialog_area.setMultiChoiceItems(nameStr,flags, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        // Each toggle rebuilds both joined strings from scratch out of flags.
                        // Ticking entries 0 and 2 named A and C gives "A,C," and their codes
                        // joined the same way.
                        flags[which]=isChecked;
                        //遍历选中项，拼接名称和编号
                        String result="";
                        String result_code="";
                        // When nothing is left checked, the loop leaves both fields as empty
                        // strings, which blocks the OK button below.
                        for(int i=0;i<flags.length;i++){
                            if(flags[i]){
                                result+=areaEntity.get(i).name+",";
                                result_code+=areaEntity.get(i).code+",";
                            }
                            show_select_area = result;
                            show_select_area_code = result_code;
                        }
                    }
                });
                //确定 取消按钮
                alterDialog_area.setPositiveButton("确定",null);
                // Passing null handlers only creates the buttons; their real listeners are set in
                // onShow.
                alterDialog_area.setNegativeButton("取消",null);

                // Buttons can only be fetched once the dialog is shown, which is why the listeners
                // are installed in the show callback.
                final AlertDialog myDialog = alterDialog_area.create();
                //自定义按钮点击，未选择时不关闭对话框
                myDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                    // Replacing the button listeners stops the automatic dismiss, so the positive
                    // button can keep the dialog open when nothing is checked.
                    @Override
                    public void onShow(DialogInterface dialog1) {

                        // Both buttons exist here because setPositiveButton and setNegativeButton
                        // were called on the builder.
                        Button positionButton = myDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                        Button negativeButton = myDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                        positionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // With at least one area checked, the trailing comma is cut for
                                // display, so "A,C," is shown as "A,C"; with none checked the
                                // click does nothing.
                                if(!TextUtils.isEmpty(show_select_area)){
                                    ToastUtil.show("您选择了:"+show_select_area.substring(0,show_select_area.length()-1));
                                    select_install_area.setText(show_select_area.substring(0,show_select_area.length()-1));
                                    myDialog.dismiss();
                                }
                            }
                        });
                        negativeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Restores the state from before the dialog opened, so Cancel
                                // undoes every tick made in it.
                                show_select_area = old_area;
                                show_select_area_code = old_area_code;
                                myDialog.cancel();
                            }
                        });

                    }
                });
                // Only the selected names reach the screen label; the codes stay in
                // show_select_area_code for submission.
                myDialog.show();
                break;
            case R.id.select_install_type:
                // The type dialog is built only after the server list arrives, inside
                // getOrdersType.
                getOrdersType();
                break;
            default:
                break;
        }
    }


    //上传头像弹出框
    public void imageChooseItem(CharSequence[] items) {
        // 创建对话框
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // 设置对话框标题
        StringBuffer title = new StringBuffer();
        // The title is built in a StringBuffer and passed to setTitle as a CharSequence.
        title.append("上传头像");
        builder.setTitle( title );
        // 设置对话框图标
        builder.setIcon( android.R.drawable.btn_star );
        // 设置对话框显示内容
        builder.setItems( items , new DialogInterface.OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog , int item )
            {
                // Any other index does nothing.
                if ( item == 0 ) // 相册获取
                {
                    //1:相册获取图片
                    startImagePick();
                } else if ( item == 1 ) // 拍照获取
                {
                    //调用手机摄像头 并设置图片路径
                    startActionCamera();
                }
            } } );

        AlertDialog imageDialog = builder.create();
        imageDialog.show();
    }

    /**
     * 从相册获取图片
     */
    private void startImagePick() {
        // The picker asks for any image type from external media storage.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Request code 22 is matched in onActivityResult as the gallery result.
        startActivityForResult(Intent.createChooser(intent, "选择图片"), 22);
    }

    /**
     * 拍照获取图片
     */
    private void startActionCamera() {
        // The camera writes to the Uri from getCameraTempFile, which also sets protraitPath and
        // protraitFile for the upload step.
        Intent tntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When storage is not mounted the Uri is null and the path fields keep their earlier
        // values.
        tntent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraTempFile());
        startActivityForResult(tntent, 11);
    }

    private  String protraitPath;
    private  File protraitFile;

    /**
     * 生成拍照保存的临时文件
     *
     * @return 文件Uri，SD卡未挂载时为null
     */
    private Uri getCameraTempFile(){
        // Returns a Uri for a new file under Constants.FILE_SAVEPATH and records the same location
        // in protraitPath and protraitFile. It returns null, with a toast, when external storage
        // is not mounted.
        String storageState = Environment.getExternalStorageState();		//获取当前手机的SD卡状态
        Uri tempFileUri = null ;
        // The save directory is created on demand; a failed mkdirs is not checked.
        if( storageState.equals( Environment.MEDIA_MOUNTED )){ 			//取得SD卡状态，判断是否已经安装
            File savedir = new File(Constants.FILE_SAVEPATH);     			//创建一个路径
            if (!savedir.exists()) {
                savedir.mkdirs();
            }
        }else{
            ToastUtil.show("无法保存上传的头像，请检查SD卡是否挂载!");
            return tempFileUri;
        }
        // The name uses a 14-digit timestamp down to the second, so each second maps to exactly
        // one file name.
        String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format( new Date());
        String cropFileName = "zyyg_camera_" +timeStamp + ".jpg";
        // Plain string concatenation, so FILE_SAVEPATH must end with a path separator for the file
        // to land inside that directory.
        protraitPath = Constants.FILE_SAVEPATH + cropFileName;
        protraitFile = new File(protraitPath);

        tempFileUri = Uri.fromFile(protraitFile);
        return tempFileUri;	   												//返回文件路径
    }

    /**
     * 处理拍照和相册选择的结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled or failed picks are ignored; only RESULT_OK continues to the upload.
        if(resultCode==RESULT_OK){
            switch (requestCode) {
                // For the camera, the photo is already at protraitPath, set before launch in
                // getCameraTempFile.
                case 11:	//拍照
                    uploadNewPhoto();
                    break;
                case 22:   //相册
                    // For the gallery, the returned content Uri is resolved to a file path by
                    // ImageUtils before the shared upload path runs.
                    Uri uri = data.getData(); 				//得到图片路径
                    // Overwrites any path left by an earlier camera attempt, so the upload always
                    // uses the latest pick.
                    protraitPath = ImageUtils.getImagePath(uri, this);
                    protraitFile = new File(protraitPath);
                    uploadNewPhoto();
                    break;
            }
        }
    }

    /**
     * 上传服务器代码
     */
    private void uploadNewPhoto(){
        // Compression runs on a new worker thread so it stays off the UI thread; sendUploadImgUrl
        // is also started from that thread.
        new Thread() {
            @Override
            public void run() {
                // The upload needs both a non-empty path and an existing file; a missing camera
                // output or an unresolved gallery path ends in the failure toast.
                if (!VerificationUtils.isEmpty(protraitPath) && protraitFile.exists()) {
                    //压缩图片
                    protraitFile = ImageUtils.compressImageFile(protraitPath);
                    sendUploadImgUrl();
                } else {
                    // The toast is posted to the UI thread because this code runs on the worker
                    // thread.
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
    //上传服务器 获取相应数据
    public void sendUploadImgUrl(){
        RequestParams params = new RequestParams("https://www.app-backend.example/api.php/App/pictureUpload.html");


        //上传文件
        params.addBodyParameter("file", protraitFile);
        // The multipart request carries the image file, the app access token and the user's token
        // stored under the userName-prefixed key.
        params.addBodyParameter("access_token", Constants.accessToken());
        params.addBodyParameter("user_token", CacheUtils.getSharePreStr(this,userName+"USER_TOKEN"));//用户TOKEN
        // Multipart is required here because one of the body parameters is a file.
        params.setMultipart(true);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("数据请求成功："+result);
                // An empty response gives the failure toast; a non-zero code or an empty URL is
                // silently ignored.
                if(!TextUtils.isEmpty(result) && headImage!=null){
                    Gson gson = new Gson();
                    UploadImgBean uploadImgBean = gson.fromJson(result, UploadImgBean.class);
                    // Code 0 means the upload succeeded for this endpoint.
                    if(uploadImgBean!=null && uploadImgBean.getCode() ==0){
                        if(!TextUtils.isEmpty(uploadImgBean.getUrl())){
                            // The returned relative path is kept as user_img for the profile
                            // submit; the server host is prepended only for display.
                            user_img = uploadImgBean.getUrl();
                            // The uploaded image is loaded into the round header view.
                            x.image().bind(headImage, "https://www.app-backend.example"+uploadImgBean.getUrl());
                        }
                    }
                }else{
                    // headImage is assigned in initView, so this branch is reached in practice
                    // only for an empty response.
                    ToastUtil.show("上传失败!");
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors are only logged, with no message to the user.
                System.out.println("数据请求失败！"+ex.toString());
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {}
            @Override
            public void onFinished() {}
        });
    }
    //上传完善的信息
    public void setUserInfoUrl(){
        // Builds the profile JSON from the fields set by onClick, the dialogs, the wheel and the
        // avatar upload, then posts it.
        RequestParams params = new RequestParams("https://www.app-backend.example/api.php/App/setMemberInfomation.html");
        String token = null;
        try {
            // Most values pass through String.valueOf, so a null field such as user_img before an
            // upload is sent as the text "null".
            JsonObject profile = new JsonObject();
            profile.addProperty("nickname", String.valueOf(nick_name));
            // Empty until the user uploads an avatar.
            profile.addProperty("user_img", String.valueOf(user_img));
            profile.addProperty("mobile", String.valueOf(tel_str));
            // Both selection strings have their trailing comma cut, so codes 12 and 15 stored as
            // "12,15," are sent as "12,15"; an empty string here would throw.
            profile.addProperty("setup_area", show_select_area_code.substring(0,show_select_area_code.length()-1));
            profile.addProperty("setup_type", show_select_type_id.substring(0,show_select_type_id.length()-1));
            // These come from the last onAddressChange; they are not validated before submit.
            profile.addProperty("area", String.valueOf(select_areaCode));
            profile.addProperty("area_path", String.valueOf(select_areaPath));
            profile.addProperty("address", String.valueOf(install_address_str));
            profile.addProperty("qq", String.valueOf(qq_str));
            profile.addProperty("weixin", String.valueOf(weixin_str));
            profile.addProperty("email", String.valueOf(email_str));
            // The JSON text is UTF-8 encoded, then Base64-encoded, and sent as the token parameter
            // next to the two auth tokens.
            token = profile.toString();
          // The UTF-8 charset is always available, so the catch below only satisfies the checked
          // exception.
          params.addBodyParameter("token", Base64.encodeToString(token.getBytes("utf-8"), Base64.DEFAULT));
          params.addBodyParameter("access_token", Constants.accessToken());
          params.addBodyParameter("user_token", CacheUtils.getSharePreStr(this,userName+"USER_TOKEN"));//用户TOKEN
          params.setAsJsonContent(true);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        try{
            // A second JSON-like string is assembled only for logging; its own try-catch keeps a
            // formatting failure from blocking the request.
            System.out.println("数据："+"{\"nickname\":\""+nick_name+"\"" +
                    ",\"user_img\":\""+user_img+"\"" +
                    ",\"email\":\""+email_str+"\"" +
                    ",\"mobile\":\""+tel_str+"\"" +
                    ",\"setup_area\":\""+(show_select_area_code.substring(0,show_select_area_code.length()-1))+"\"" +
                    ",\"setup_type\":\""+(show_select_type_id.substring(0,show_select_type_id.length()-1))+"\"" +
                    ",\"area\":\""+select_areaCode+"\"" +
                    ",\"area_path\":\""+select_areaPath+"\"" +
                    ",\"address\":\""+install_address_str+"\"}");
        }catch (Exception e){
            e.printStackTrace();
        }
        //POST请求
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("数据请求成功："+result);
                // Only a non-empty body is parsed; empty bodies and parse-free failures give the
                // user no feedback.
                if(!TextUtils.isEmpty(result)){
                    Gson gson = new Gson();
                    BaseEntity baseEntity = gson.fromJson(result, BaseEntity.class);
                    // Success is recognised by BackCode.Back_SetMemberInfoCode, not by 0 as in the
                    // other calls here.
                    if(baseEntity!=null && baseEntity.getCode() ==BackCode.Back_SetMemberInfoCode){
                        if(!TextUtils.isEmpty(baseEntity.getMsg())){
                            ToastUtil.show(baseEntity.getMsg());
                            // The navigation runs only when the server also sends a non-empty
                            // message, which is shown first.
                            CacheUtils.putBoolean(PerfectInformationActivity.this,"IS_FIRST_LOGIN",true);
                            Intent intent_main = new Intent(PerfectInformationActivity.this,MainActivity.class);
                            startActivity(intent_main);
                            // Finishing removes this screen so Back from MainActivity does not
                            // return to it.
                            finish();
                        }
                    }
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println("数据请求失败！"+ex.toString());
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }
            @Override
            public void onFinished() {
            }
        });
    }
    //获取可安装区域
    public void getCityArea(){
        // Fetches region data from the server and feeds it to the address wheel in the same way
        // initView does with the bundled file.
        RequestParams params = new RequestParams("https://www.app-backend.example/api.php/App/getCityArea.html");
        params.addBodyParameter("access_token", Constants.accessToken());
        // Only the app access token is sent; no user token is required.
        params.setAsJsonContent(true);
        //POST请求
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println(" Perfect 数据请求成功："+result);
                if(!TextUtils.isEmpty(result)){
                    Gson gson = new Gson();
                    AddressModel addressModel = gson.fromJson(result, AddressModel.class);
                    // Code 0 is success; the province list and its defaults are applied only when
                    // Result, ProvinceItems and Province are all present.
                    if(addressModel!=null && addressModel.getCode() ==0){
                        AddressDtailsEntity provinceBeen = addressModel.Result;
                        // Replacing the wheel data and defaults here can trigger onAddressChange
                        // as a selection changes.
                        if (provinceBeen != null && provinceBeen.ProvinceItems!= null && provinceBeen.ProvinceItems.Province!=null) {
                            chooseAddressWheel.setProvince(provinceBeen.ProvinceItems.Province);
                            chooseAddressWheel.defaultValue(provinceBeen.Province,provinceBeen.City,provinceBeen.Area);
                        }
                    }
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println("数据请求失败！"+ex.toString());
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }
            @Override
            public void onFinished() {
            }
        });
    }
    //获取安装类型
    public void getOrdersType(){
        // Asks the server for the install-type list; the multi-choice dialog is built inside the
        // success callback once that list is available.
        RequestParams params = new RequestParams("https://www.app-backend.example/api.php/App/getOrdersType.html");
        params.addBodyParameter("access_token", Constants.accessToken());
        params.setAsJsonContent(true);
        //POST请求
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("数据请求成功："+result);
                if(!TextUtils.isEmpty(result)){
                    Gson gson = new Gson();
                    OrdersTypeEntity ordersTypeEntity = gson.fromJson(result, OrdersTypeEntity.class);
                    // The dialog opens only with code 0 and a non-empty list; otherwise the click
                    // has no visible effect.
                    if(ordersTypeEntity!=null && ordersTypeEntity.getCode()==0 && ordersTypeEntity.getData()!=null && !ordersTypeEntity.getData().isEmpty()){
                        final List<OrdersTypeEntity.OrdersTypeBean> items_type = ordersTypeEntity.getData();
                        // The names array, flags_type and items_type share indexes, so a tick at
                        // index i maps to items_type.get(i).
                        String[] nameStr=new String[items_type.size()];
                        for (int i=0; i<items_type.size();i++){
                            nameStr[i] = items_type.get(i).getName();
                        }
                        // A new array means each opening starts with nothing checked.
                        flags_type=new boolean[items_type.size()];
                        //取消时恢复为打开前的选择
                        final String old_type = show_select_type, old_type_id = show_select_type_id;
                        // The outer activity is named explicitly because this anonymous callback
                        // is not a Context.
                        AlertDialog.Builder alterDialog_type = new AlertDialog.Builder(PerfectInformationActivity.this);
                        alterDialog_type.setTitle("选择安装类别");
                        // Not cancelable, so only OK or Cancel can close it.
                        alterDialog_type.setCancelable(false);
                        alterDialog_type.setMultiChoiceItems(nameStr,flags_type, new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                //刷新需要置反的选项状态
                                flags_type[which]=isChecked;
                                //遍历选中项，拼接名称和编号
                                String result="";
                                String result_id="";
                                // Rebuilds the comma-terminated name and id strings from every
                                // checked entry, as the area dialog does.
                                for(int i=0;i<flags_type.length;i++){
                                    if(flags_type[i]){
                                        result+=items_type.get(i).getName()+",";
                                        result_id+=items_type.get(i).getId()+",";
                                    }
                                    // When nothing is checked the fields end up empty, which the
                                    // OK handler treats as no selection.
                                    show_select_type = result;
                                    show_select_type_id = result_id;
                                }
                            }
                        });
                        //确定 取消按钮
                        alterDialog_type.setPositiveButton("确定", null);
                        alterDialog_type.setNegativeButton("取消", null);

                        final AlertDialog myDialog = alterDialog_type.create();
                        //自定义按钮点击，选择不合规时不关闭对话框
                        myDialog.setOnShowListener(new DialogInterface.OnShowListener() {

                            @Override
                            public void onShow(DialogInterface dialog) {

                                // Same pattern as the area dialog: listeners are replaced after
                                // show, so a failed check keeps the dialog open.
                                Button positionButton = myDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                                Button negativeButton = myDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                                positionButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // When the cached LOGIN_TYPE for this user equals "5", any
                                        // non-empty selection is accepted with no count limit.
                                        if(CacheUtils.getSharePreStr(PerfectInformationActivity.this,userName+"LOGIN_TYPE").equals("5")){//登录类型为5时不限数量
                                            if(!TextUtils.isEmpty(show_select_type)){
                                                ToastUtil.show("您选择了:"+show_select_type.substring(0,show_select_type.length()-1));
                                                select_install_type.setText(show_select_type.substring(0,show_select_type.length()-1));
                                                myDialog.dismiss();
                                            }
                                        }else{
                                            // Otherwise the count must not exceed the configured
                                            // number. split drops the trailing empty item, so
                                            // "A,B," counts as 2, and the limit is parsed from the
                                            // application config each time.
                                            if(!TextUtils.isEmpty(show_select_type) && show_select_type.split(",").length<= Integer.parseInt(application.getConfigSetupTypeNumber())){
                                                ToastUtil.show("您选择了:"+show_select_type.substring(0,show_select_type.length()-1));
                                                select_install_type.setText(show_select_type.substring(0,show_select_type.length()-1));
                                                myDialog.dismiss();
                                            }else {//未选择或超出可选数量
                                                // Shown both when nothing is checked and when the
                                                // count is over the configured limit.
                                                ToastUtil.show("最多可选择六个安装类型，请重新选择!");
                                            }
                                        }

                                    }
                                });
                                negativeButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Cancel restores the selection from before this dialog,
                                        // undoing every tick made in it.
                                        show_select_type = old_type;
                                        show_select_type_id = old_type_id;
                                        myDialog.cancel();
                                    }
                                });

                            }
                        });
                        // Only the names are shown on screen; the ids in show_select_type_id are
                        // what setUserInfoUrl submits.
                        myDialog.show();
                    }
                }
            }
            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println("数据请求失败！"+ex.toString());
            }
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }
            @Override
            public void onFinished() {
            }
        });
    }

}
