/*
 * Edits the signed-in user's profile held in the UserAcountInfo.instance() singleton. setDatas
 * copies its mobile, nickname, email and sex into the form and queues the head picture for
 * loading. Tapping the picture offers gallery or camera; onActivityResult stores the chosen file
 * in imgPath and previews it. Saving checks the email, then sends nickname, email and, only if
 * imgPath is set, the picture as a "logo" file in a PUT request. On a "1" result the singleton
 * gets the form values and the server's logo. Any non-null response ends by going back.
 */
package com.calnolio.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dorvalio.framework.customview.MyEditText;
import com.dorvalio.framework.toast.ShowMessage;
import com.dorvalio.framework.tools.PictureService;
import com.dorvalio.framework.tools.Utils;
import com.google.gson.reflect.TypeToken;
import com.calnolio.entity.UserAcountInfo;
import com.calnolio.integerface.Requestor;
import com.calnolio.integerface.Responses;
import com.calnolio.integerface.params.UpdateUserParams;
import com.calnolio.loadimage.LoadImage;

import java.util.HashMap;
import java.util.Map;

public class EditMyInfoActivity extends BaseActivity {

	private static final String TAG = "EditMyInfoActivity";
	
	private ImageView headImg;
	private Button backMyInfoBtn, maleBtn, femaleBtn, saveBtn;
	private MyEditText etTelephone, etNick, etMail;
	/**
	 * Only assigned when the user has a logo, so it stays null otherwise.
	 */
	private LoadImage loadImg;
	
	private Bitmap bitMap;
	/**
	 * Local path of the newly picked picture; null until a pick succeeds and reset to null when
	 * processing it fails.
	 */
	private String imgPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editmyinfo);

		init();
	}

	@Override
	public void initViews() {
		super.initViews();

		headImg = (ImageView) findViewById(R.id.editmyinfo_headimg);
		backMyInfoBtn = (Button) findViewById(R.id.editmyinfo_back_btn);
		maleBtn = (Button) findViewById(R.id.editmyinfo_malebtn);
		femaleBtn = (Button) findViewById(R.id.editmyinfo_femalebtn);
		saveBtn = (Button) findViewById(R.id.editmyinfo_save_btn);
		etTelephone = (MyEditText) findViewById(R.id.editmyinfo_telphone);
		etNick = (MyEditText) findViewById(R.id.editmyinfo_nick);
		etMail = (MyEditText) findViewById(R.id.editmyinfo_mailbox);

		headImg.setOnClickListener(this);
		backMyInfoBtn.setOnClickListener(this);
		maleBtn.setOnClickListener(this);
		femaleBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
	}

	@Override
	public void initDatas() {
		super.initDatas();
	}

	@Override
	public void setDatas() {
		super.setDatas();
		initUserInfo(UserAcountInfo.instance());
	}

	private void initUserInfo(UserAcountInfo userInfo) {
		etTelephone.setText(userInfo.mobile);
		etNick.setText(userInfo.nickname);
		Log.e(TAG, "userInfo.email:"+userInfo.email);
		etMail.setText(userInfo.email);
		// Only one of the two buttons is given a pressed background; the other keeps its layout
		// default.
		if (userInfo.sex)
			maleBtn.setBackgroundResource(R.drawable.left_btn_pressed);
		else
			femaleBtn.setBackgroundResource(R.drawable.right_btn_pressed);

		if (userInfo.logo != null) {
			// The full image URL is the IMAGE_FRINT string prefixed to logo.url, and that same
			// string is used for both the view's tag and the load task.
			String httpUrl = getString(R.string.IMAGE_FRINT);
			loadImg = LoadImage.getInstance();
			headImg.setTag(httpUrl + userInfo.logo.url);
			loadImg.addTask(httpUrl + userInfo.logo.url, headImg);
			loadImg.doTask();
		}
	}

	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.editmyinfo_back_btn:
			back();
			break;
		case R.id.editmyinfo_save_btn:
			updateUserInfo();
			break;
		case R.id.editmyinfo_headimg:
			choosePictures();
			break;
		}
	}

	private void choosePictures() {
		// Index 0 is the gallery and 1 the camera; index 2 matches no case, so choosing it just
		// closes the dialog.
		final CharSequence[] items = {"相册", "拍照", "取消 "};
		AlertDialog dlg = new AlertDialog.Builder(this).setTitle("选择图片")
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						switch (item) {
						case 0:
							PictureService.choosePictureOne(
									EditMyInfoActivity.this,
									PictureService.IMAGE_FROM_GALLERY);
							break;
						case 1:
							PictureService.photoFromCamera(
									EditMyInfoActivity.this,
									PictureService.IMAGE_FROM_CAMERA);
							break;
						}
					}
				}).create();
		dlg.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only successful results for the two picture request codes are handled here; every result
		// still reaches the superclass.
		if (resultCode == RESULT_OK
				&& (requestCode == PictureService.IMAGE_FROM_CAMERA || requestCode == PictureService.IMAGE_FROM_GALLERY)) {
			try {
				// If resizing throws after this line, imgPath is cleared below, so the unseen
				// picture is not uploaded on save.
				imgPath = PictureService.dealPhotoData(this, data);
				Bitmap bitmap = Utils.changeImageSize(imgPath, 1000);
				headImg.setImageBitmap(bitmap);
			} catch (Exception e) {
				System.out.println(e.getMessage());
				imgPath = null;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Decodes twice: the first pass with inJustDecodeBounds only reads the dimensions and returns
	 * no bitmap. The second decodes with sample size 10, which Android rounds down to 8, so a
	 * 4000x3000 image comes back as 500x375.
	 */
	public static Bitmap decodeFileOutOfMemory(String pathName) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;// 32bit
		BitmapFactory.decodeFile(pathName, opts);
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = 10;
		return BitmapFactory.decodeFile(pathName, opts);
	}

	private void updateUserInfo() {
		String mail = etMail.getText().toString();
		// Only a non-empty email is checked, and only for an '@'. For example "ab" is rejected,
		// "a@b" passes and an empty field is sent as "".
		if (mail != null && !"".equals(mail)) {
			if (!mail.contains("@")) {
				ShowMessage.showToast(this, "邮箱格式不合法");
				return;
			}
		}

		UpdateUserParams params = new UpdateUserParams();
		// The same id fills the URL template via String.format below.
		params.id = UserAcountInfo.instance()._id;
		params.nickname = etNick.getText().toString();
		params.email = etMail.getText().toString();

		// A null map sends no file part; a picture goes under the "logo" key.
		Map<String, String> imgsMap = null;
		if (imgPath != null && !"".equals(imgPath)) {
			imgsMap = new HashMap<String, String>();
			imgsMap.put("logo", imgPath);
		}

		// The progress shown here is dismissed at the start of the callback, before any result
		// handling.
		this.show();

		Requestor.request(EditMyInfoActivity.this, "PUT", String.format(getString(R.string.UPDATE_USER_INFO_URL), params.id), params, imgsMap,
				new TypeToken<Responses<UserAcountInfo, UpdateUserParams>>() {
				}, new Requestor.OnRequestFinishListener() {
					@Override
					public void onFinish(final Responses responses) {
						EditMyInfoActivity.this.dismiss();
						// Result handling is posted through the inherited handler so views and
						// toasts are touched there and not on the callback's thread.
						handler.post(new Runnable() {
							public void run() {
								// A null response does nothing, leaving the screen open; any other
								// response shows a toast and goes back.
								if (responses != null) {
									String result = responses.getResult();
									UserAcountInfo userinfo = (UserAcountInfo) responses.getData();
									if (result != null && "1".equals(result)) {
										UserAcountInfo instance = UserAcountInfo.instance();
										instance.nickname = etNick.getText().toString();
										instance.email = etMail.getText().toString();
										// On success the nickname and email come from the form,
										// but the logo comes from the server's data and may be
										// null.
										instance.logo = userinfo.logo;
										if (instance.logo != null)
											Log.e(TAG, "instance.logo.url:"+instance.logo.url);
										ShowMessage.showToast(EditMyInfoActivity.this, "修改成功！");
									} else {
										ShowMessage.showToast(EditMyInfoActivity.this, "服务器连接失败！");
									}
									back();
								}
							}
						});
					}
				});
	}
}
