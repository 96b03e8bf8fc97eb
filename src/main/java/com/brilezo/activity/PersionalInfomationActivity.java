/*
 * Shows the signed-in user's profile from AppContext.getUserInfo and sends each row to an editor.
 * onResume refills every field through initView, so changes made in the nickname, signature, city
 * or phone screens show on return. Gender and birthday are changed in place: choices from the
 * popups or the DatePicker go to setBasicInfo. It posts them to the user.base.set API and, on
 * success, updates both the shared UserInfo and the row. A new avatar first passes
 * PermissionActivity, then a camera shot or a gallery pick, and the resulting file path goes to
 * CropPictureActivity. One click listener serves both the rows and the popup windows.
 */
package com.brilezo.activity;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.qqtheme.framework.picker.DatePicker;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brilezo.AppContext;
import com.brilezo.R;
import com.brilezo.model.LoginResult;
import com.brilezo.model.UserInfo;
import com.brilezo.network.CallbackMsg;
import com.brilezo.network.Host;
import com.brilezo.network.HttpCallback;
import com.brilezo.network.OkHttpUtil;
import com.brilezo.util.CityUtil;
import com.brilezo.util.Constants;
import com.brilezo.util.FileUtil;
import com.brilezo.util.LogUtil;
import com.brilezo.util.StringUtils;
import com.brilezo.util.TimeUtil;
import com.brilezo.view.ChooseBirthdayPopuWindow;
import com.brilezo.view.ChooseGenderPopuWindow;
import com.brilezo.view.ChoosePicturePopuWindow;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * 个人信息界面
 */

public class PersionalInfomationActivity extends BaseActivity {

    private RelativeLayout mHeadItem;
    private SimpleDraweeView mHeadCover;
    private RelativeLayout mNicknameItem;
    private TextView mNickName;
    private RelativeLayout mPersonalSignItem;
    private TextView mPersonalSign;
    private RelativeLayout mGenderitem;
    private TextView mGender;
    private RelativeLayout mCityItem;
    private TextView mCity;
    private RelativeLayout mBirthdayItem;
    private TextView mBirthDay;
    private RelativeLayout mTelPhoneItem;
    private TextView mTelPhone;
    private RelativeLayout mModifyPswItem;
    private DatePicker picker;
    /**
     * Directory for camera shots, taken from FileUtil in init; initImgPath builds file names
     * inside it.
     */
    private String mTakePhotospath;
    /**
     * Target file of the current camera shot; onSaveInstanceState keeps it across recreation so
     * onActivityResult can still find the photo.
     */
    private String imagePath;
    /**
     * Request codes for camera and gallery; onActivityResult tells them apart from each other and
     * from PermissionActivity.KEY_REQUEST_CODE (999).
     */
    private static final int TAKEPHOTONUM = 101;
    private static final int CHOOSEPHOTONUM = 102;
    private ChooseBirthdayPopuWindow chooseBirthdayPopuWindow;
    private ChooseGenderPopuWindow chooseGenderPopuWindow;
    private ChoosePicturePopuWindow choosePicturePopuWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the camera target path when the activity is rebuilt, e.g. after being
            // destroyed while the camera app was in front.
            imagePath = savedInstanceState.getString("imagePath");
        }
        setContentView(R.layout.activity_persional_infomaton);
        init();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate; without it a rebuilt activity would not know where
        // the camera wrote the photo.
        outState.putString("imagePath", imagePath);
    }

    private void init() {
        setLeftBtnClick(true);
        setTitleStr(getStr(R.string.personal_infomation));
        // The popups receive the same listener as the rows, and the switch in click also handles
        // their button ids.
        chooseBirthdayPopuWindow = new ChooseBirthdayPopuWindow(this, click);
        chooseGenderPopuWindow = new ChooseGenderPopuWindow(this, click);
        choosePicturePopuWindow = new ChoosePicturePopuWindow(this, click);
        mHeadItem = (RelativeLayout) findViewById(R.id.activity_personnal_info_rl_head);
        mHeadCover = (SimpleDraweeView) findViewById(R.id.common_head_cover_id);
        mNicknameItem = (RelativeLayout) findViewById(R.id.activity_personnal_info_rl_nickname);
        mNickName = (TextView) findViewById(R.id.activity_personnal_info_tv_nickname);
        mPersonalSignItem = (RelativeLayout) findViewById(R.id.activity_personnal_info_rl_person_sign);
        mPersonalSign = (TextView) findViewById(R.id.activity_personnal_info_tv_person_sign);
        mGenderitem = (RelativeLayout) findViewById(R.id.activity_personnal_info_rl_gender);
        mGender = (TextView) findViewById(R.id.activity_personnal_info_tv_gender);
        mCityItem = (RelativeLayout) findViewById(R.id.activity_personnal_info_rl_city);
        mCity = (TextView) findViewById(R.id.activity_personnal_info_tv_city);
        mBirthdayItem = (RelativeLayout) findViewById(R.id.activity_personnal_info_rl_birthday);
        mBirthDay = (TextView) findViewById(R.id.activity_personnal_info_tv_birthday);
        mTelPhoneItem = (RelativeLayout) findViewById(R.id.activity_personnal_info_rl_tel);
        mTelPhone = (TextView) findViewById(R.id.activity_personnal_info_tv_tel);
        mModifyPswItem = (RelativeLayout) findViewById(R.id.activity_personnal_info_rl_modify_psw);
        mHeadItem.setOnClickListener(click);
        mNicknameItem.setOnClickListener(click);
        mPersonalSignItem.setOnClickListener(click);
        mGenderitem.setOnClickListener(click);
        mCityItem.setOnClickListener(click);
        mBirthdayItem.setOnClickListener(click);
        mTelPhoneItem.setOnClickListener(click);
        mModifyPswItem.setOnClickListener(click);
        mTakePhotospath = FileUtil.getTakePhotosDir();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only once, so values edited in the screens started from click
        // are redrawn from AppContext when the user comes back.
        initView();
    }

    /**
     * Dispatches on the view id for both row layouts and popup buttons; ids it does not match fall
     * to the default and are ignored.
     */
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.activity_personnal_info_rl_head://头像
                    // The picture popup is not shown here; it opens only in onActivityResult, once
                    // PermissionActivity answers with a result other than PERMISSIONS_DENIED.
                    PermissionActivity.startActivityForResult(PersionalInfomationActivity.this, PermissionActivity.KEY_REQUEST_CODE, Constants.permissions);
                    break;
                case R.id.activity_personnal_info_rl_nickname://昵称
                    startActivity(new Intent(PersionalInfomationActivity.this, NickNameActivity.class).putExtra("nickname", mNickName.getText().toString()));
                    break;
                case R.id.activity_personnal_info_rl_person_sign://个性签名
                    startActivity(new Intent(PersionalInfomationActivity.this, PersonnalSignActivity.class).putExtra("sign", mPersonalSign.getText().toString()));
                    break;
                case R.id.activity_personnal_info_rl_gender://性别
                    chooseGenderPopuWindow.showBottomPop();
                    break;
                case R.id.activity_personnal_info_rl_city://城市
                    startActivity(new Intent(PersionalInfomationActivity.this, UserInfoCityActivity.class).putExtra("type", "1"));
                    break;
                case R.id.activity_personnal_info_rl_birthday://生日
                    setBirthday();
                    break;
                case R.id.activity_personnal_info_rl_tel://手机
                    // With no bound mobile the row opens ForgetPasswordActivity in bindTel mode,
                    // and with one it opens ModifyBindTelPhoneActivity; both get the shown number,
                    // which is empty when none is bound.
                    if (isEmpty(AppContext.getUserInfo().getUser_mobile())) {
                        startActivity(new Intent(PersionalInfomationActivity.this, ForgetPasswordActivity.class).putExtra("psw", "bindTel").putExtra("phoneNumber", mTelPhone.getText().toString().trim()));
                    } else {
                        startActivity(new Intent(PersionalInfomationActivity.this, ModifyBindTelPhoneActivity.class).putExtra("phoneNumber", mTelPhone.getText().toString().trim()));
                    }
                    break;
                case R.id.activity_personnal_info_rl_modify_psw://修改密码
                    // Reachable only while a mobile is bound, because initView hides this row
                    // otherwise.
                    startActivity(new Intent(PersionalInfomationActivity.this, ForgetPasswordActivity.class).putExtra("psw", "modify").putExtra("phoneNumber", mTelPhone.getText().toString().trim()));
                    break;

                case R.id.popu_window_gender_choose_boy:
                    // Gender codes are 1 and 2; type 2 tells the callback in setBasicInfo to
                    // update the gender.
                    setBasicInfo("user_gender", "1", 2);
                    break;
                case R.id.popu_window_gender_choose_girl:
                    setBasicInfo("user_gender", "2", 2);
                    break;
                case R.id.popu_window_picture_choose_take://拍照
                    Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    if (FileUtil.hasSdcard()) {
                        // A fresh path is made before each shot so the camera writes a new file,
                        // and imagePath names it for onActivityResult.
                        initImgPath();
                        intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imagePath)));
                        startActivityForResult(intentFromCapture, TAKEPHOTONUM);
                    } else {
                        // Without external storage the camera is not started at all.
                        toast("请检查安装sd卡！");
                    }
                    break;
                case R.id.popu_window_picture_choose_choise://选图
                    // The picked image comes back in onActivityResult under CHOOSEPHOTONUM.
                    startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), CHOOSEPHOTONUM);
                    break;
                case R.id.popuwindow_birthday_choose_tv_ensure://生日选择
                    // Same checks as the DatePicker path in setBirthday: the date must be
                    // non-empty and pass TimeUtil.determineTheDate before it is sent as type 1.
                    String bir = chooseBirthdayPopuWindow.getChooseDate();
                    LogUtil.e("....bir...." + bir);
                   if(!isEmpty(bir)){
                       if(TimeUtil.determineTheDate(bir)){
                           setBasicInfo("user_birthday", bir, 1);
                       }else {
                           toast("你选的生日不正常");
                       }
                   }else {
                       toast("你选的生日不正常");
                   }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 初始化页面 数据
     */
    private void initView() {
        // Reads the shared UserInfo that setBasicInfo and the editing screens update.
        UserInfo userInfo = AppContext.getUserInfo();
        LogUtil.e("...资料。。。userInfo.getUser_cover()。。2.." + userInfo.getUser_cover());
        if (!isEmpty(userInfo.getUser_cover())) {
            LogUtil.e("...资料。。。userInfo.getUser_cover()。。1.." + userInfo.getUser_cover());

            // A non-empty cover string is loaded as a URI; an empty one falls back to the bundled
            // default head image.
            mHeadCover.setImageURI(Uri.parse(userInfo.getUser_cover()));
        } else {
            mHeadCover.setImageResource(R.drawable.android_default_head_brilezo);
            LogUtil.e("...资料。。。userInfo.getUser_cover()。。3.." + userInfo.getUser_cover());

        }
        if (!isEmpty(userInfo.getUser_nickname())) {
            // Unlike the other rows, an empty nickname leaves the current text as it is instead of
            // clearing it.
            mNickName.setText(userInfo.getUser_nickname());
        }
        if (!isEmpty(userInfo.getPersional_sign())) {
            mPersonalSign.setText(userInfo.getPersional_sign());
        } else {
            mPersonalSign.setText("");
        }
        if (!isEmpty(userInfo.getUser_gender())) {
            // The stored gender must be numeric, since parseInt throws on anything else.
            setGender(Integer.parseInt(userInfo.getUser_gender()));
        }
        if (!isEmpty(userInfo.getUser_district())) {
            mCity.setText(CityUtil.getCity3FullName(this, userInfo.getUser_district()));// 所在地区存的是地区编号
        } else {
            mCity.setText("");
        }
        if (!isEmpty(userInfo.getUser_birthday())) {
            mBirthDay.setText(userInfo.getUser_birthday());
            LogUtil.e("...生日....." + userInfo.getUser_birthday() + (userInfo.getUser_birthday() == null));
        } else {
            mBirthDay.setText("");
            LogUtil.e("...生日..2..." + userInfo.getUser_birthday());
        }
        if (!isEmpty(userInfo.getUser_mobile())) {
            mTelPhone.setText(userInfo.getUser_mobile());
            // The change-password row is visible only while a mobile number is bound.
            mModifyPswItem.setVisibility(View.VISIBLE);
        } else {
            mTelPhone.setText("");
            mModifyPswItem.setVisibility(View.GONE);
        }
    }

    private void initImgPath() {
        // The millisecond timestamp keeps names unique, e.g. directory d and a clock value of
        // 123456 give d/headcover123456.jpg; any file already at that path is deleted first.
        imagePath = mTakePhotospath + File.separator + "headcover"
                + System.currentTimeMillis() + ".jpg";
        File file = new File(imagePath);
        if (file.exists()) {
            file.delete();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PermissionActivity.KEY_REQUEST_CODE) {
            // Any result other than PERMISSIONS_DENIED, including PERMISSIONS_GRANTED (0), opens
            // the camera/gallery popup.
            if (resultCode != PermissionActivity.PERMISSIONS_DENIED) {
                choosePicturePopuWindow.showBottomPop();
            }
        } else if (requestCode == TAKEPHOTONUM) {
            switch (resultCode) {
                case RESULT_CANCELED:
                    break;
                case RESULT_OK:
                    if (FileUtil.hasSdcard()) {
                        // The shot is compressed and written back over the same path; if saving
                        // fails, the crop screen is not started.
                        Bitmap bitmap = FileUtil.CompressPictureToBitmap(imagePath, 800);
                        if (!FileUtil.saveBitmap(bitmap, imagePath))
                            break;
                        // The crop screen is started without a request code, so no result returns
                        // here; the new cover shows through initView on the next resume.
                        startActivity(new Intent(this, com.brilezo.activity.CropPictureActivity.class).putExtra("img", imagePath));
                    } else {
                        Toast.makeText(getApplication(), "SDCard错误!", Toast.LENGTH_LONG).show();
                    }
                    break;

                default:
                    break;
            }
        } else if (requestCode == CHOOSEPHOTONUM) {
            // A null data Intent ends handling before any query is made.
            if (data == null) {
                return;
            }
            switch (resultCode) {
                case RESULT_CANCELED:
                    break;
                case RESULT_OK:
                    Uri uri = data.getData();
                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    // Looks up the file path of the picked image through its DATA column; a null
                    // cursor or an empty result leaves without starting the crop.
                    Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
                    if (cursor == null) {
                        break;
                    }
                    if (!cursor.moveToFirst()) {
                        cursor.close();
                        break;
                    }
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picturePath = cursor.getString(columnIndex);
                    startActivity(new Intent(PersionalInfomationActivity.this, com.brilezo.activity.CropPictureActivity.class).putExtra("img", picturePath));
                    // Once the cursor exists, every exit of this case closes it.
                    cursor.close();
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * 设置基本信息的
     */
    private void setBasicInfo(final String field, final String value, final int type) {
        // The request body holds field and value, e.g. field user_gender with value 2 for the girl
        // button.
        Map<String, Object> map = new HashMap<>();
        map.put("field", field);
        map.put("value", value);
        OkHttpUtil.getInstance().post()
                .host(Host.API)
                .method("user.base.set")
                .manageRequest(this).syncUI("加载中...")
                .params(map)
                .build()
                .enqueue(new HttpCallback<CallbackMsg, LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        try {
                           // Only a success value of "1" applies the change; any other value shows
                           // the server's message instead.
                           if(loginResult.getSuccess().equals("1")){
                               switch (type) {
                                   case 1:
                                       // The value stored and displayed is the one the server
                                       // returns in getValue, not the one that was sent.
                                       AppContext.getUserInfo().setUser_birthday(loginResult.getValue());
                                       mBirthDay.setText(loginResult.getValue());
                                       break;
                                   case 2:
                                       AppContext.getUserInfo().setUser_gender(loginResult.getValue());
                                       setGender(Integer.parseInt(loginResult.getValue()));
                                       break;
                                   default:
                                       break;
                               }
                           }else {
                               toast(loginResult.getMessage());
                           }
                        } catch (Exception e) {
                            // Any exception here, such as a null success field or a non-numeric
                            // gender reaching parseInt, shows a generic failure toast.
                            toast("失败");
                        }
                    }
                });
    }


    private void setBirthday() {
        // The picker is built once and reused with years from 1900 to TimeUtil.getYear(); later
        // calls only reset the selection and the listener.
        if (picker == null) {
            picker = new DatePicker(PersionalInfomationActivity.this);
            picker.setRange(1900, TimeUtil.getYear());
            picker.setTextColor(0xFF835B52);
        }
        Calendar calendar = Calendar.getInstance();
        // The calendar starts at the current time and moves to the shown birthday only when
        // StringUtils.toDate can parse that text.
        if (StringUtils.toDate(getText(mBirthDay)) != null) {
            calendar.setTime(StringUtils.toDate(getText(mBirthDay)));
        }
        int[] ints = StringUtils.setDate(calendar);
        // The middle element is raised by one before it is passed as the month.
        picker.setSelectedItem(ints[0], ints[1] + 1, ints[2]);
        picker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
            @Override
            public void onDatePicked(String year, String month, String day) {
                // Year, month and day are joined with hyphens, then pass the same checks as the
                // popup path before being sent as type 1.
                String  bir = year + "-" + month + "-" + day;
               if(!isEmpty(bir)){
                   if(TimeUtil.determineTheDate(bir)){
                       setBasicInfo("user_birthday", bir, 1);
                   }else {
                       toast("你选的生日不正常");
                   }
               }else {
                   toast("你选的生日不正常");
               }
            }
        });
        picker.show();
    }

    private void setGender(int gender) {
        // Code 1 shows male; 2 and any other code show female.
        switch (gender) {
            case 1:
                mGender.setText("男");
                break;
            case 2:
                mGender.setText("女");
                break;
            default:
                mGender.setText("女");
                break;
        }
    }


}
