/*
 * Lists the accounts kept by UserListKeeper and lets the user switch to, delete, add, edit or log
 * out of them. onCreate wires the nav bar, the action rows and the list, and builds apiHandler;
 * onResume reloads userList from storage into the adapter. Tapping a row either deletes that
 * account (edit mode) or logs in as it through doLoginAction, whose reply reaches apiHandler.
 * Login state lives in the shared Utility fields user, amount and IS_LOGIN, and every path here
 * that changes them also sends broadcasts limited to this app's package so other screens can
 * refresh.
 */
package th.telrilio.ishowapp;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.sdk.TelvivexBaseActivity;
import com.telvivex.sdk.UserEditActivity;
import com.telvivex.sdk.adapter.UserManagerAdapter;
import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.sharedpref.IShowUserKeeper;
import com.telvivex.sdk.sharedpref.UserListKeeper;
import com.telvivex.sdk.util.Utility;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telrilio.login.LoginDialog;
import com.telrilio.login.WinnerPrefs;

import java.util.ArrayList;
import java.util.List;

public class UserManagerActivity extends TelvivexBaseActivity {
	private UserManagerActivity instance;
	private UserManagerAdapter mListAdapter;
	private TextView rightBtn;
	private ImageButton leftBtn;
	private LinearLayout navBar;
	private PullToRefreshListView mPullRefreshListView;
	private ListView mainListView;
	private LinearLayout headerView;
	private ApiHandler apiHandler;
	private User changeUser;
	/**
	 * Edit mode flag; while true a row tap deletes instead of switching, and the adapter gets the
	 * same value through setIsModify.
	 */
	private Boolean isModify = false;
	/**
	 * Replaced with a fresh list from UserListKeeper on each reload or deletion rather than edited
	 * in place, then handed to the adapter.
	 */
	private List<User> userList = new ArrayList<User>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity2_user_manager);
		navBar = (LinearLayout) findViewById(R.id.nav_bar);
		TextView titleText = (TextView) navBar.findViewById(R.id.home_tag_title);
		titleText.setText(R.string.userAccountManager);
		leftBtn = (ImageButton) navBar.findViewById(R.id.nav_left_btn);
		rightBtn = (TextView) navBar.findViewById(R.id.logig_right_text);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setText(R.string.edit);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		rightBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// With no accounts there is nothing to delete, so edit mode cannot be entered.
				if (userList.size() == 0) {
					return;
				}
				isModify = !isModify;
				if (isModify) {
					rightBtn.setText(R.string.finish);
				} else {
					rightBtn.setText(R.string.edit);
				}
				mListAdapter.setIsModify(isModify);
				mListAdapter.notifyDataSetChanged();
			}
		});

		// Must run before addFooterView below, which needs headerView already inflated.
		initHeaderView();

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.homeShareList);
		mainListView = mPullRefreshListView.getRefreshableView();
		mainListView.addFooterView(headerView);
		mListAdapter = new UserManagerAdapter(instance);
		mainListView.setAdapter(mListAdapter);

		mPullRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				// The click position runs one above the userList index, so it is shifted down by
				// one; position 1 maps to the first account.
				User user = userList.get(pos - 1);
				if (isModify) {
					// 删除用户
					UserListKeeper.delUser(instance, user);
					// Reloaded from storage after the delete so the list and adapter match what
					// was saved.
					userList = UserListKeeper.getUserList(instance);
					mListAdapter.setUserList(userList);
					if (userList.size() == 0) { // 删除完所有用户
						// Only reached in edit mode, so the toggle always turns it off and
						// restores the Edit label once the last account is gone.
						isModify = !isModify;
						if (isModify) {
							rightBtn.setText(R.string.finish);
						} else {
							rightBtn.setText(R.string.edit);
						}
						mListAdapter.setIsModify(isModify);
					}
					mListAdapter.notifyDataSetChanged();
					// 判断当前删除时是否是当前账户
					if (user.getUserid() == Utility.user.getUserid()) {
						// 删除当前账户，设置为未登陆状态
						Utility.releaseAvaterBitmapTemp();
						IShowUserKeeper.clear(instance);
						// A blank User(0) rather than null keeps the later
						// Utility.user.getUserid() comparisons from throwing.
						Utility.user = new User(0);
						Utility.amount = 0;
						Utility.IS_LOGIN = false;

						try {
							// setPackage limits each broadcast to receivers in this app's own
							// package.
							String packName = instance.getPackageName();
							Intent intent = new Intent("com.telvivex.refreshUserInfo");
							intent.setPackage(packName);
							instance.sendBroadcast(intent);

							Intent intent4 = new Intent("com.telvivex.attchange");
							intent4.setPackage(packName);
							instance.sendBroadcast(intent4);

							Intent intent2 = new Intent("com.telvivex.user.PACKAGECHANGE");
							intent2.setPackage(packName);
							instance.sendBroadcast(intent2);
						} catch (Exception e) {
						}
					}
				} else {
					// Tapping the account already logged in does nothing; any other starts a login
					// behind a progress dialog that apiHandler closes on either outcome.
					if (user.getUserid() != Utility.user.getUserid()) { // 切换用户
						String accountChanging = getString(R.string.accountChanging);
						Utility.showProgressDialog(instance, accountChanging, accountChanging);
						doLoginAction(user);
					}
				}
			}
		});
		// Handles the reply to doLoginAction and relies on changeUser having been set there before
		// the request.
		apiHandler = new ApiHandler() {
			@Override
			public void onFailure(Throwable error, String content) {
				Utility.closeProgressDialog();
				Utility.showToast(instance, getString(R.string.loginException));
			}

			@Override
			public void onSuccess(String response) {
				Utility.closeProgressDialog();
				User user = ApiData.getInstance().doParseUser(response);
				if (user.getReturnCode() == 0) {
					// The parsed user takes kind, username and password from the stored entry
					// being switched to, so what keepUserInfo and addUser save holds the
					// credentials used for this login.
					user.setUserKind(changeUser.getUserKind());
					user.setUsername(changeUser.getUsername());
					user.setPassword(changeUser.getPassword());
					IShowUserKeeper.keepUserInfo(instance, user);
					UserListKeeper.addUser(instance, user);
					// Looks up the winner id stored for this user id and makes it the current one.
					String winnerId = WinnerPrefs.getWinnerId(instance, String.valueOf(user.getUserid()));
					WinnerPrefs.saveCurWinnerId(instance, winnerId);
					Utility.clearGiftFast();
					Utility.releaseAvaterBitmapTemp();
					Utility.user = user;
					Utility.amount = user.getAmount();
					Utility.IS_LOGIN = true;

					 mListAdapter.setUserList(userList);
					 mListAdapter.notifyDataSetChanged();
					
					try {
						String packName = instance.getPackageName();
						Intent intent = new Intent("com.telvivex.refreshUserInfo");
						intent.setPackage(packName);
						instance.sendBroadcast(intent);

						Intent intent1 = new Intent("com.telvivex.attchange");
						intent1.setPackage(packName);
						instance.sendBroadcast(intent1);

						Intent intent2 = new Intent("com.telvivex.user.PACKAGECHANGE");
						intent2.setPackage(packName);
						instance.sendBroadcast(intent2);
					} catch (Exception e) {
						Log.e("com.telvivex.USER_INFO_CHANGE", "error");
					}
				} else {
					// A non-zero return code means the switch was refused, so a login dialog is
					// offered instead.
					Utility.showToast(instance, getString(R.string.changeException));
					new LoginDialog().show(instance, null);
				}
			}
		};

	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on every resume picks up accounts added or changed while another screen was on
		// top.
		refreshUserList();
	}

	private void refreshUserList() {
		userList = UserListKeeper.getUserList(instance);
		mListAdapter.setUserList(userList);
		mListAdapter.notifyDataSetChanged();
	}

	private void doLoginAction(User user) {
		// Kept for apiHandler, which copies its credentials onto the parsed reply.
		changeUser = user;
		String snsKind = user.getUserKind();
		// Switching reuses the stored user kind, username and nickname in an SNS login call.
		ApiClient.getInstance().doSnsLoginAction(this, apiHandler, snsKind, user.getUsername(), user.getNickname());
	}

	private void initHeaderView() {
		// Inflated without a parent; onCreate adds it below the list rows as a footer.
		headerView = (LinearLayout) LayoutInflater.from(instance).inflate(R.layout.xiu2_header_user_manager, null);

		RelativeLayout editLay = (RelativeLayout) headerView.findViewById(R.id.UserManager_layout_alterNameCard);
		editLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Editing the profile needs a logged-in user; otherwise the login dialog opens.
				if (!Utility.IS_LOGIN) {
					
					new LoginDialog().show(instance, null);
					return;
				}
				final Intent intent = new Intent(instance, UserEditActivity.class);
				startActivity(intent);
			}
		});

		RelativeLayout addLay = (RelativeLayout) headerView.findViewById(R.id.UserManager_layout_addAccount);
		addLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				// After a successful login from this dialog the list is reloaded so the new
				// account appears.
				LoginDialog.OnLoginSuccessListener onLoginSuccessListener = new LoginDialog.OnLoginSuccessListener() { 
					@Override
					public void onLoginSuccess() {
						refreshUserList();
					}
				};
				new LoginDialog().show(instance, onLoginSuccessListener);
			}
		});

		RelativeLayout logoutLay = (RelativeLayout) headerView.findViewById(R.id.UserManager_layout_logoutCurAccount);
		logoutLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (!Utility.IS_LOGIN) {
					new LoginDialog().show(instance, null);
				} else {
					// Logging out clears the same shared state as deleting the current account,
					// plus the gift cache, but sends only two of the three broadcasts and then
					// closes this screen.
					Utility.releaseAvaterBitmapTemp();
					Utility.clearGiftFast();
					IShowUserKeeper.clear(instance);
					Utility.user = new User(0);
					Utility.amount = 0;
					Utility.IS_LOGIN = false;

					
					try {
						String packName = instance.getPackageName();
						Intent intent = new Intent("com.telvivex.refreshUserInfo");
						intent.setPackage(packName);
						instance.sendBroadcast(intent);

						//退出后刷新界面
						Intent intent2 = new Intent("com.telvivex.user.PACKAGECHANGE");
						intent2.setPackage(packName);
						instance.sendBroadcast(intent2);
					} catch (Exception e) {
						Log.e("com.telvivex.refreshMoney", "error");
					}
					
					instance.finish();
				}
			}
		});
	}
}
