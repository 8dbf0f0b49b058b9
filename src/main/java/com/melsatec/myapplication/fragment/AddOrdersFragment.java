/*
 * Builds an order-entry screen that is inflated lazily and whose views are injected before any
 * listener is wired. A region wheel, filled from a bundled JSON file, writes the chosen province,
 * city and district into a text view. A single-choice dialog sets the install type. Images from
 * the gallery or camera are compressed on a worker thread, then posted as multipart with tokens,
 * and each returned path is added to a list from which the thumbnail row is rebuilt. protraitPath
 * and protraitFile carry the pending image from the picker to the upload, and uploadCertificateUrl
 * collects the uploaded paths.
 */
package com.melsatec.myapplication.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsatec.myapplication.R;
import com.melsatec.myapplication.city.AddressDtailsEntity;
import com.melsatec.myapplication.city.AddressModel;
import com.melsatec.myapplication.city.ChooseAddressWheel;
import com.melsatec.myapplication.city.JsonUtil;
import com.melsatec.myapplication.city.Utils;
import com.melsatec.myapplication.city.listener.OnAddressChangeListener;
import com.melsatec.myapplication.domain.UploadImgBean;
import com.melsatec.myapplication.utils.CacheUtils;
import com.melsatec.myapplication.utils.Constants;
import com.melsatec.myapplication.utils.ImagePreviewActivity;
import com.melsatec.myapplication.utils.ImageUtils;
import com.melsatec.myapplication.utils.ToastUtil;
import com.melsatec.myapplication.utils.VerificationUtils;
import com.google.gson.Gson;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 *  @description 下单中心页面
 */

public class AddOrdersFragment extends LazyFragment implements View.OnClickListener,OnAddressChangeListener {

    /**
     * The annotated fields are null until x.view().inject runs in onCreateViewLazy, so no code may
     * touch them earlier.
     */
    @ViewInject(R.id.title_bar_back_btn)
    private ImageButton title_bar_back_btn;//返回按钮
    @ViewInject(R.id.title_bar_text)
    private TextView title_bar_text;      // 标题text
    @ViewInject(R.id.title_bar_scan_img)
    private ImageButton title_bar_scan_img;// 扫一扫
    @ViewInject(R.id.upload_suggestion_img)
    private ImageView upload_suggestion_img;//点击上传图片
    @ViewInject(R.id.select_cities)
    private TextView select_cities;
    @ViewInject(R.id.show_install_type_dialog)
    private Button show_install_type_dialog;
    @ViewInject(R.id.upload_suggestion_img_view)
    private LinearLayout upload_suggestion_img_view;

    /**
     * Position of the chosen install type. The starting -1 makes setSingleChoiceItems show no item
     * as checked.
     */
    private int index = -1;
    private ChooseAddressWheel chooseAddressWheel = null;
    /**
     * Server-relative paths, one per successful upload. The list only grows here, and its size
     * caps further picks at six.
     */
    private List<String> uploadCertificateUrl = new ArrayList<>();//图片保存路径
    /**
     * Created in initData and used by addImageView1 to inflate one thumbnail cell per uploaded
     * image.
     */
    private LayoutInflater listContainer = null;


    /**
     * The camera flow sets these in getCameraTempFile before launch, and the gallery flow sets
     * them in onActivityResult. uploadNewPhoto reads them and swaps the file for its compressed
     * copy.
     */
    private String protraitPath;
    private File protraitFile;
    /**
     * Cached phone value. sendUploadImgUrl uses it as the prefix of the preference key that holds
     * the user token.
     */
    private String userName;


    /**
     * Stores the lazy-load flag in the arguments bundle under "intent_boolean_lazyLoad".
     */
    public static AddOrdersFragment newInstance(boolean isLazyload){
        Bundle args = new Bundle();
        args.putBoolean("intent_boolean_lazyLoad",isLazyload);
        AddOrdersFragment fragment = new AddOrdersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // The order matters: setContentView installs the inflated view, injection then binds the
        // fields from it, and initData needs those bound fields.
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.fragment_add_orders,null);
        setContentView(view);
        x.view().inject(this,view);
        initData();
    }


    private void initData() {
        title_bar_text.setText("示例平台-下单中心");
        title_bar_back_btn.setVisibility(View.GONE);
        title_bar_scan_img.setVisibility(View.GONE);
        title_bar_scan_img.setOnClickListener(this);
        select_cities.setOnClickListener(this);

        userName = CacheUtils.getSharePreStr(getActivity(), "IS_SAVE_TEL");

        chooseAddressWheel = new ChooseAddressWheel(getActivity());
        chooseAddressWheel.setOnAddressChangeListener(this);

        show_install_type_dialog.setOnClickListener(this);

        // Reads the bundled region file and parses it. A null model or null Result stops setup
        // here, before the inflater and the upload click listener are set.
        String address = Utils.readFile(getActivity(),"address2.txt");
        AddressModel model = JsonUtil.parseJson(address,AddressModel.class);
        if(model != null){
            AddressDtailsEntity data = model.Result;
            if(data == null){
                return;
            }
            // The wheel gets the province tree only when both levels exist, and defaultValue then
            // preselects the stored province, city and area.
            if(data.ProvinceItems != null && data.ProvinceItems.Province != null){
                chooseAddressWheel.setProvince(data.ProvinceItems.Province);
                chooseAddressWheel.defaultValue(data.Province,data.City,data.Area);
            }
        }
        listContainer = LayoutInflater.from(getActivity());

        upload_suggestion_img.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.upload_suggestion_img:
                final CharSequence[] items1 = { "手机相册", "手机拍照" };
                // Only the size check decides the outcome: with six paths stored the toast shows,
                // with five the picker opens. Only finished uploads count.
                if(uploadCertificateUrl != null && !uploadCertificateUrl.isEmpty() && uploadCertificateUrl.size()>=6){
                    ToastUtil.show("最多只能上传6张图片哦~");
                }else{
                    imageChooseItem(items1);
                }
                break;
            case R.id.select_cities:
                // Hides the soft keyboard so the wheel is not covered.
                Utils.hideKeyBoard(getActivity());
                chooseAddressWheel.show(v);
                break;
            case R.id.show_install_type_dialog:
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle("请选择安装类别");
                // Passing index re-checks the earlier choice when the dialog reopens. which is
                // stored back, and the same position in the string array gives the label.
                builder.setSingleChoiceItems(R.array.installType, index, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        index = which;
                        String installType = getResources().getStringArray(R.array.installType)[which];
                        show_install_type_dialog.setText(installType);
                        dialog.dismiss();   //隐藏对话框
                    }
                });
                builder.create().show();
                break;
        }
    }

    @Override
    public void onAddressChange(String province, String city, String district, String areaCode, String areaPath) {
        // Only the three names are shown, separated by spaces.
        select_cities.setText(province + " " +  city + " " +  district);
    }

    /**
     * Item 0 opens the gallery and item 1 the camera, matching the order of items1 in onClick.
     */
    public void imageChooseItem(CharSequence[] items) {
        StringBuffer title = new StringBuffer();
        title.append("上传安装图片");
        AlertDialog imageDialog = new android.app.AlertDialog.Builder(getActivity())
                .setTitle(title).setIcon(android.R.drawable.btn_star)
                .setItems(items, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        if (item == 0) {
                            startImagePick();
                        } else if (item == 1) {
                            startActionCamera();
                        }
                    }

                }).create();

        imageDialog.show();
    }


//    调用系统图库选择Pick
    private void startImagePick()
    {
        Intent intent;
        intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // Request code 22 routes the result to the gallery branch of onActivityResult.
        startActivityForResult(Intent.createChooser(intent, "选择图片"), 22);
    }

//    调用系统相机
    private void startActionCamera()
    {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // getCameraTempFile also sets protraitPath and protraitFile, which the request-11 branch
        // relies on after capture. With storage unmounted it returns a null Uri.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, this.getCameraTempFile());
        startActivityForResult(intent, 11);

    }

    // 获取相机拍照的存储地址
    private Uri getCameraTempFile()
    {
        String storageState = Environment.getExternalStorageState();
        Uri fileUri = null;
        if (storageState.equals(Environment.MEDIA_MOUNTED))
        {
            File savedir = new File(Constants.FILE_SAVEPATH);
            if (!savedir.exists())
            {
                savedir.mkdirs();
            }

            // The timestamp has one-second resolution, so two photos taken in the same second get
            // the same file name.
            String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            String filename = "zyyg_camera_" + timeStamp + ".jpg";

            protraitPath = Constants.FILE_SAVEPATH + filename;
            protraitFile = new File(protraitPath);
            fileUri = Uri.fromFile(protraitFile);

        }
        else
        {
            ToastUtil.show("无法保存上传的头像，请检查SD卡是否挂载!");
        }
        return fileUri;
    }

    //接受返回图片的路径
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any result other than OK is ignored, so a cancelled pick leaves the earlier path
        // untouched.
        if (resultCode == getActivity().RESULT_OK)
        {
            switch (requestCode)
            {
                // No data is read here: the image is at the path chosen before the camera
                // launched.
                case 11:
                    uploadNewPhoto();
                    break;
                case 22:
                    // The gallery returns a content Uri, which ImageUtils.getPath resolves to a
                    // file path for the existence check and compression.
                    Uri uri = data.getData();
                    protraitPath = ImageUtils.getPath(getActivity(),uri);
                    protraitFile = new File(protraitPath);
                    uploadNewPhoto();
                    break;
            }
        }
    }

//    压缩图片上传
    private void uploadNewPhoto()
    {
        // 压缩图片后上传
        new Thread()
        {
            public void run()
            {
                // Runs on a worker thread. The existence check guards compression, and
                // compressImageFile replaces protraitFile, so the compressed copy is the one sent.
                if (!VerificationUtils.isEmpty(protraitPath) && protraitFile.exists())
                {
                    protraitFile = ImageUtils.compressImageFile(protraitPath);
                    sendUploadImgUrl ();
                }
                else
                {
                    // Toasts must be shown from the UI thread, so the message is posted to it.
                    getActivity().runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            ToastUtil.show("图像不存在，上传失败!");
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * Posts the current protraitFile as multipart, together with the app access token and the user
     * token stored under userName + "USER_TOKEN". x.http().post is asynchronous, and its callbacks
     * handle the reply.
     */
    public void sendUploadImgUrl () {
        RequestParams params = new RequestParams("https://www.order-service.example/api.php/App/ordersPictureUpload.html");
        params.addBodyParameter("file",protraitFile);
        params.addBodyParameter("access_token",Constants.accessToken());
        params.addBodyParameter("user_token",  CacheUtils.getSharePreStr(getActivity(), userName + "USER_TOKEN"));
        params.setMultipart(true);
        x.http().post( params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                System.out.println("上传安装图片 数据请求成功："+result);
                if(!TextUtils.isEmpty(result)){
                    Gson gson = new Gson();
                    UploadImgBean entity = gson.fromJson(result, UploadImgBean.class);
                    // Only code 0 with a non-empty url counts as success. That single path is
                    // wrapped in a list and appended to the thumbnails. Other codes change
                    // nothing.
                    if(entity.getCode() == 0 && !TextUtils.isEmpty(entity.getUrl())){
                        List<String> imageUrl = new ArrayList<>();
                        imageUrl.add(entity.getUrl());
                        addImageView1(imageUrl);
                    }
                }else{
                    // Shown only for an empty body; a non-zero code shows no message.
                    ToastUtil.show("上传失败!");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // 上传图片失败后的回调
                System.out.println("数据请求失败！"+ex.toString());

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
        if(imageUrl != null){
            uploadCertificateUrl.addAll(imageUrl);
        }
        upload_suggestion_img_view.removeAllViews();
        for (int i =0;i< uploadCertificateUrl.size();i++){
            String str = uploadCertificateUrl.get(i);
            View lableView = listContainer.inflate(R.layout.adapter_circular_imageview_item, null);
            ImageView imageView = (ImageView) lableView.findViewById(R.id.imageview_id);
            // The server returns a relative path, so the host is prepended for loading. The
            // preview gets the raw relative paths.
            x.image().bind(imageView, "https://www.order-service.example" + str);
            // The cell's position becomes the tag, and the preview uses it as its starting index.
            imageView.setTag(i);
            imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The list is copied when the image is tapped, so the preview includes uploads
                    // added after this cell was built.
                    String[] img = new String[uploadCertificateUrl.size()];
                    for(int j = 0;j<uploadCertificateUrl.size();j++){
                        img[j] = uploadCertificateUrl.get(j);
                    }
                    ImagePreviewActivity.showImagePrivew(getActivity(),(Integer)v.getTag(),img);
                }
            });
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press, so no further long-click handling
                    // takes place.
                    return true;
                }
            });
            upload_suggestion_img_view.addView(lableView);
        }

    }



}
