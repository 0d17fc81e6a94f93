/*
 * Lets the signed-in user change their nickname, sex and avatar, reading the current values from
 * Utility.user and writing confirmed changes back to it. Nickname and sex edits share two pending
 * fields, _nick and _sex, and one handler. Every update request sends both fields, so changing one
 * keeps the other. The handler commits the pending values on a zero code and resets them
 * otherwise. Avatar images come from the camera, which is then cropped, or from the gallery with
 * cropping. onActivityResult uploads the bitmap, and avaterHander stores the returned URL and
 * shows the bitmap only after the server confirms.
 */
package com.telvivex.sdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.sharedpref.UserListKeeper;
import com.telvivex.sdk.util.MyLog;
import com.telvivex.sdk.util.Utility;
import com.telvivex.sdk.views.MyAlertDialog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UserEditActivity extends TelvivexBaseActivity {

	protected static final String TAG = "UserEditActivity";
	/**
	 * Holds the activity so the anonymous listeners can pass it as a Context, since `this` inside
	 * them is the listener.
	 */
	private UserEditActivity instance;
	private LinearLayout navBar;
	private ImageButton leftBtn;
	private ImageView avatarView;
	private TextView nickNameView, userNameView;
	private RelativeLayout nickLayout, sexLayout;
	private ImageView sexImageView;
	private FrameLayout avatarLayout;
	/**
	 * Request codes for startActivityForResult; the gallery and crop results are handled by the
	 * same branch in onActivityResult.
	 */
	private final static int ACTIVITY_GET_IMAGE = 0;
	private final static int ACTIVITY_TAKE_IMAGE = 1;
	private final static int ACTIVITY_IMAGE_CROP = 2;
	/**
	 * hander handles nickname and sex updates and avaterHander handles avatar uploads; both are
	 * built at the end of onCreate, before any click can send a request.
	 */
	private AsyncHttpResponseHandler hander, avaterHander;
	/**
	 * Keeps the picked bitmap from upload until the response arrives; as a soft reference it can
	 * be cleared under memory pressure.
	 */
	private SoftReference<Bitmap> mSoftBitmap;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Pending nickname and sex (0 is shown as male, any other value as female), set by the dialogs
	 * and either committed or reset by hander.
	 */
	private String _nick;
	private int _sex;

	protected DisplayImageOptions options;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		instance = this;
		setContentView(R.layout.xiu_activity_mynamecard_edit);
		// Starts the pending values from the committed user so the first request of either kind
		// carries the unchanged other field.
		_nick = Utility.user.getNickname();
		_sex = Utility.user.getSex();

		navBar = (LinearLayout) this.findViewById(R.id.nav_bar);
		TextView titleView = (TextView) navBar.findViewById(R.id.home_tag_title);
		titleView.setText(R.string.myNameCard);

		leftBtn = (ImageButton) navBar.findViewById(R.id.nav_left_btn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Shows the default avatar while loading, for an empty URI and on failure, caches in
		// memory and on disk, and decodes as RGB_565 at 2 bytes per pixel.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.xiu_default_avatar)
				.showImageForEmptyUri(R.drawable.xiu_default_avatar).showImageOnFail(R.drawable.xiu_default_avatar)
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		avatarView = (ImageView) this.findViewById(R.id.avatar);
		// A bitmap kept from an earlier successful upload takes precedence over loading the avatar
		// URL.
		if (Utility.getAvaterBitmapTemp() != null) {
			avatarView.setImageBitmap(Utility.getAvaterBitmapTemp());
		} else {
			MyLog.i(TAG, "Avarter path="+Utility.user.getAvarter());
			ImageLoader.getInstance().displayImage(Utility.user.getAvarter(), avatarView, options);
		}

		// nick
		userNameView = (TextView) this.findViewById(R.id.user_name);
		userNameView.setText(Utility.user.getNickname());

		// nick
		nickNameView = (TextView) this.findViewById(R.id.nick_name);
		nickNameView.setText(Utility.user.getNickname());

		// sex
		sexImageView = (ImageView) this.findViewById(R.id.sex);
		if (Utility.user.getSex() == 0) {
			sexImageView.setImageResource(R.drawable.xiu_sex_man);
		} else {
			sexImageView.setImageResource(R.drawable.xiu_sex_woman);
		}

		nickLayout = (RelativeLayout) this.findViewById(R.id.nick_name_layout);
		nickLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final EditText editText = new EditText(instance);
				editText.setHint(R.string.input2_16chars);
				new AlertDialog.Builder(instance).setTitle(R.string.alterNickname)
						.setIcon(android.R.drawable.ic_dialog_info).setView(editText)
						.setPositiveButton(R.string.ishow_ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								String _text = editText.getText().toString();
								// Blank input, or input equal to the current nickname after
								// trimming, closes the dialog without a request.
								if ((_text == null) || _text.trim().equals("") || _text.trim().equals(Utility.user.getNickname())) {
									return;
								}
								// Length is checked on the untrimmed text, so " abc" (4 chars)
								// passes while "abc" (3) shows a toast and sends nothing.
								if(_text.length() < 4 || _text.length() > 16){
									Utility.showToast(instance, getString(R.string.nickLengthWrong));
									return;
								}
								// Replaces apostrophes, ASCII colons and full-width colons with
								// spaces one character for one, so the length stays the same:
								// "a:b'c" becomes "a b c".
								_nick = _text.replaceAll("'|:|\uff1a", " ");
								String alterring = getString(R.string.alterring);
								Utility.showProgressDialog(instance, "alterring", alterring);

								// Sends the pending sex along with the new nickname, and the
								// literal "address" on every request.
								Map<String, String> paramsForSign = new HashMap<String, String>();
								paramsForSign.put("userId", String.valueOf(Utility.user.getUserid()));
								paramsForSign.put("usersign", Utility.user.getSign());
								paramsForSign.put("sex", String.valueOf(_sex));
								paramsForSign.put("address", "address");
								paramsForSign.put("nickname", _nick);
								
								ApiClient.getInstance().doUpdateUserPost(hander, paramsForSign);
							}
						}).setNegativeButton(R.string.cancel, null).show();
			}
		});

		sexLayout = (RelativeLayout) this.findViewById(R.id.sex_layout);
		sexLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Preselects the list row: index 0 (male) when the committed sex is 0, otherwise
				// index 1. The array order must match the sex codes.
				int _sex_index = 1;
				if (Utility.user.getSex() == 0) {
					_sex_index = 0;
				}

				String male = getString(R.string.male);
				String female = getString(R.string.female);

				new AlertDialog.Builder(instance).setTitle(R.string.alterGender)
						.setIcon(android.R.drawable.ic_dialog_info)
						.setSingleChoiceItems(new String[] { male, female }, _sex_index, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The tapped row index becomes the pending sex directly, and a
								// request is sent even when the already-selected row is tapped.
								_sex = which;
								dialog.dismiss();
								
								String alterring = getString(R.string.alterring);
								Utility.showProgressDialog(instance, "alterring", alterring);

								Map<String, String> paramsForSign = new HashMap<String, String>();
								paramsForSign.put("userId", String.valueOf(Utility.user.getUserid()));
								paramsForSign.put("usersign", Utility.user.getSign());
								paramsForSign.put("sex", String.valueOf(_sex));
								paramsForSign.put("address", "address");
								paramsForSign.put("nickname", _nick);
								
								ApiClient.getInstance().doUpdateUserPost(hander, paramsForSign);
							}
						}).setNegativeButton(R.string.cancel, null).show();

			}
		});

		avatarLayout = (FrameLayout) this.findViewById(R.id.avatar_layout);
		avatarLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyAlertDialog.Builder avatarDialog = new MyAlertDialog.Builder(instance);
				avatarDialog.setTitle(R.string.alterAvatar);
				avatarDialog.setMessage(R.string.alterAvatar);

				avatarDialog.setPositiveButton(R.string.takePics, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The camera writes its photo to temp.jpg in external storage; the
						// ACTIVITY_TAKE_IMAGE branch reads the same path, so the two must stay in
						// sync.
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						/**
						 * 下面这句指定调用相机拍照后的照片存储的路径
						 */
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
						startActivityForResult(intent, ACTIVITY_TAKE_IMAGE);
						dialog.dismiss();
					}
				});

				avatarDialog.setNegativeButton(R.string.album, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Gallery pick with crop extras asking for a 1:1, 100 by 100 bitmap
						// returned inline in the "data" extra.
						Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
						intent.addCategory(Intent.CATEGORY_OPENABLE);
						intent.setType("image/jpeg");
						intent.putExtra("crop", "true");
						//设置剪裁的时候为1:1 防止不是 1：1的时候图片变形
						intent.putExtra("aspectX", 1);  
                        intent.putExtra("aspectY", 1);  
                        intent.putExtra("outputX", 100);
                        intent.putExtra("outputY", 100);
                        //是否返回
                        intent.putExtra("return-data", true);
						startActivityForResult(intent, ACTIVITY_GET_IMAGE);
						dialog.dismiss();
					}
				});
				avatarDialog.show();

			}
		});

		hander = new AsyncHttpResponseHandler() {
			public void onFailure(Throwable error, String content) {
				Utility.closeProgressDialog();
				Utility.showToast(instance, "Request timeout!");
				// The pending values go back to the committed ones.
				_nick = Utility.user.getNickname();
				_sex = Utility.user.getSex();
			}

			@Override
			public void onSuccess(String response) {
				MyLog.i(TAG, "alter result="+response);
				Utility.closeProgressDialog();
				// The return code defaults to 1, so a response that is not JSON or lacks "code" is
				// treated as a failure.
				User user = new User();
				user.setReturnCode(1);
				try {
					JSONObject jsonObj = new JSONObject(response);
					user.setReturnCode(jsonObj.getInt("code"));
					user.setMessage(jsonObj.getString("message"));
				} catch (Exception ex) {
				}

				// On code 0 the pending values are committed to the shared user, persisted through
				// UserListKeeper and shown, and the menu is flagged for refresh.
				if (user.getReturnCode() == 0) {
					Utility.user.setNickname(_nick);
					Utility.user.setSex(_sex);
					UserListKeeper.addUser(instance, Utility.user);

					userNameView.setText(_nick);
					nickNameView.setText(_nick);
					if (_sex == 0) {
						sexImageView.setImageResource(R.drawable.xiu_sex_man);
					} else {
						sexImageView.setImageResource(R.drawable.xiu_sex_woman);
					}
					Utility.showToast(instance, getString(R.string.alterInfoSuccess));
					Utility.IS_NEED_REFRESH_MENU = true;
				} else {
					// Every nonzero code shows the nickLengthWrong message, whichever field was
					// changed. The pending values go back to the committed ones.
					Utility.showToast(instance, getString(R.string.nickLengthWrong));
					_nick = Utility.user.getNickname();
					_sex = Utility.user.getSex();
				}
			}
		};

		avaterHander = new AsyncHttpResponseHandler() {
			public void onFailure(Throwable error, String content) {
				Utility.closeProgressDialog();
				Utility.showToast(instance, "Request timeout!");
			}

			@Override
			public void onSuccess(String response) {
				Utility.closeProgressDialog();
				MyLog.i("avater", "avater response=" + response);
				try {
					JSONObject jsonObj = new JSONObject(response);
					if (jsonObj.getInt("code") == 0) {
						// The kept bitmap replaces the temp avatar only after the server reports
						// code 0.
						if (mSoftBitmap != null) {
							Utility.setAvaterBitmapTemp(mSoftBitmap);
							avatarView.setImageBitmap(Utility.getAvaterBitmapTemp());
						}

						JSONObject _info = jsonObj.getJSONObject("info");
						String picUrl = _info.getString("picUrl");
						// A non-empty URL is stored and removed from both image caches, so later
						// loads of that URL fetch the new image instead of a cached copy.
						if((picUrl != null) && picUrl.length() > 0){
							Utility.user.setAvarter(picUrl);
							UserListKeeper.addUser(instance, Utility.user);
							imageLoader.getDiskCache().remove(picUrl);
							imageLoader.getMemoryCache().remove(picUrl);
						}
						

					} else {
						Utility.showToast(instance, getString(R.string.uploadFailure));
					}
				} catch (Exception ex) {
					// Parse errors are only printed; the progress dialog is already closed at this
					// point.
					System.out.println("avaterHandler=" + ex.getMessage());
				}
			}
		};

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed results are ignored for every request code.
		if (resultCode == RESULT_OK) {
			// 判断requestCode 值确定是哪。
			switch (requestCode) {
			case ACTIVITY_GET_IMAGE:
			case ACTIVITY_IMAGE_CROP: {
				if ((data != null) && !"".equals(data)) {
					Bitmap cameraBitmap;
					Utility.IS_NEED_REFRESH_MENU = true;
		            // The bitmap comes from the "data" extra when extras exist; otherwise it is
		            // loaded synchronously from the returned URI on the calling thread.
		            if(data.getExtras() != null) {   
		            	cameraBitmap = (Bitmap) data.getExtras().get("data");
		            	
            		} else {
            			String _uri = data.getData().toString();
            			cameraBitmap = ImageLoader.getInstance().loadImageSync(_uri);
            		} 
		            mSoftBitmap = new SoftReference<Bitmap>(cameraBitmap);
					
					RequestParams params = new RequestParams();
					params.put("userId", String.valueOf(Utility.user.getUserid()));
					// The upload carries userId, the image stream and a sign computed over userId
					// alone.
					params.put("image", Utility.Bitmap2InputStream(cameraBitmap));
					
					Map<String, String> paramsForSign = new HashMap<String, String>();
					paramsForSign.put("userId", String.valueOf(Utility.user.getUserid()));
					
					params.put("sign", ApiClient.getInstance().getSignParam(paramsForSign));

					String uploading = getString(R.string.avaterUploading);
					Utility.showProgressDialog(instance, uploading, uploading);

					ApiClient.getInstance().doUploadAvatar(params, avaterHander);

				}
				break;
			}
			case ACTIVITY_TAKE_IMAGE: {
				// The camera photo is not uploaded directly; it is sent to a crop activity with
				// the same 1:1, 100-pixel settings, whose result returns as ACTIVITY_IMAGE_CROP.
				Uri imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg"));
				Log.e("ACTIVITY_TAKE_IMAGE", "ACTIVITY_TAKE_IMAGE" + imageUri);
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(imageUri, "image/*");
				intent.putExtra("crop", "true");
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
                intent.putExtra("outputX", 100);
                intent.putExtra("outputY", 100);
                intent.putExtra("return-data", true);
				startActivityForResult(intent, ACTIVITY_IMAGE_CROP);
				break;
			}
			}

		}
	}
}
