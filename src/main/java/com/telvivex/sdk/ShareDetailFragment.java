/*
 * Shows one share's details in a list header, above a paged list of other shares from the same
 * host, with like and share actions in that header. onCreateView builds the layout once, fills the
 * header from the ShareBo in the arguments, and asks for page 1. Each response comes back to
 * apiHandler, which replaces the rows on page 1 and appends them on later pages. The scroll
 * listener, doGetShareData and apiHandler share pager, loadfinish and isMaxPage. A further page is
 * asked for only when the footer shows, no request is in flight and no later page has yet come
 * back empty. The host activity can register a handler that raises the shown play count.
 */
package com.telvivex.sdk;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.sdk.adapter.ShareDetailTab1Adapter;
import com.telvivex.sdk.bo.ShareBo;
import com.telvivex.sdk.dal.ReturnMessage;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.data.ApiViewHandler;
import com.telvivex.sdk.handler.ShareDetalTab1Handler;
import com.telvivex.sdk.intent.LoginInterface;
import com.telvivex.sdk.intent.ShareDetalTab1Interface;
import com.telvivex.sdk.intent.SnsShareInterface;
import com.telvivex.sdk.util.NumUtils;
import com.telvivex.sdk.util.ShareUtils;
import com.telvivex.sdk.util.Utility;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareDetailFragment extends Fragment {
	private PullToRefreshListView mPullRefreshListView;
	private ListView mainListView;

	/**
	 * 1-based number of the last page asked for. It is raised before each further request and
	 * lowered again when a request fails, but never below 1.
	 */
	private int pager = 1;
	private ShareDetailTab1Adapter mListAdapter;
	private LinearLayout addPageLayout;
	private ApiHandler apiHandler;

	private LinearLayout headerView;
	private LinearLayout loadingView;

	private ShareBo shareBo;
	private RelativeLayout mainLayout;
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.xiu_room_default_bg)
			.showImageForEmptyUri(R.drawable.xiu_room_default_bg)
			.showImageOnFail(R.drawable.xiu_room_default_bg).cacheInMemory(true)
			.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	private RelativeLayout likeTextLay;
	private TextView playText;

	private Animation plusOneAni;

	/**
	 * Starts true, so scrolling asks for nothing until page 1 has loaded. Any page-1 response sets
	 * it false, and a later page that comes back empty or null sets it true again.
	 */
	private boolean isMaxPage = true;

	/**
	 * Cleared by doGetShareData and set again when a response reaches onSuccess or onFailure, so
	 * repeated onScroll calls do not start a second request.
	 */
	private boolean loadfinish = true;

	public static ShareDetailFragment newInstance(ShareBo bo) {
		ShareDetailFragment f = new ShareDetailFragment();
		f.shareBo = bo;
		// Kept in the arguments too, so a fragment the system recreates still has it.
		Bundle args = new Bundle();
		args.putSerializable("shareBo", bo);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Read from the arguments on every call, so shareBo is set even after the system recreates
		// the fragment through its no-argument constructor.
		shareBo = (ShareBo) getArguments().getSerializable("shareBo");
		// On a later call the layout built before is returned again. It is first removed from its
		// old parent, because a view can have only one parent and adding it to the new container
		// would otherwise throw.
		if (mainLayout != null) {
			ViewGroup parent = (ViewGroup) mainLayout.getParent();
			if (parent != null) {
				parent.removeView(mainLayout);
			}
		} else {
			mainLayout = (RelativeLayout) inflater.inflate(
					R.layout.xiu2_frag_share_tab1, container, false);

			loadingView = (LinearLayout) mainLayout
					.findViewById(R.id.loading_view);
			loadingView.setVisibility(View.GONE);
			plusOneAni = AnimationUtils.loadAnimation(getActivity(),
					R.anim.xiu_plus_one);
			// Must run after shareBo is read, since the header is filled from it, and before the
			// header is added to the list below.
			initHeaderView();

			mPullRefreshListView = (PullToRefreshListView) mainLayout
					.findViewById(R.id.homeShareList);
			mainListView = mPullRefreshListView.getRefreshableView();
			// Header and footer are both added before setAdapter, which older Android versions
			// require.
			mainListView.addHeaderView(headerView);

			mainListView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
			// The two true flags pause image loading while the list is scrolled or flung; onScroll
			// is overridden to add paging on top of that.
			mainListView.setOnScrollListener(new PauseOnScrollListener(
					ImageLoader.getInstance(), true, true) {
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					int lastItemid = mainListView.getLastVisiblePosition();
					// Positions count the header and footer too, so this holds once the footer is
					// on screen. Example: header, 10 shares and footer give totalItemCount 12;
					// with position 11 visible, 11 + 1 == 12, so page 2 is asked for if loadfinish
					// is true and isMaxPage is false.
					if (lastItemid + 1 == totalItemCount) {
						if (totalItemCount > 0) {
							if (loadfinish) {
								if (!isMaxPage) {
									addPageLayout.setVisibility(View.VISIBLE);
									pager = pager + 1;
									doGetShareData(String.valueOf(pager));
								}
							}
						}
					}
				}
			});
			// Progress footer, shown while a further page loads and hidden when that page returns
			// with rows or empty.
			addPageLayout = Utility.addPageProgressBarLayout(getActivity());
			mainListView.addFooterView(addPageLayout);
			mListAdapter = new ShareDetailTab1Adapter(getActivity(), shareBo);
			mainListView.setAdapter(mListAdapter);

			// One handler serves every page request; pager tells it whether the response belongs
			// to page 1 or to a further page.
			apiHandler = new ApiHandler() {
				@Override
				public void onSuccess(String response) {
					loadfinish = true;
					List<ShareBo> shareBoList = ApiData.getInstance()
							.doParseUserBoList(response);

					mPullRefreshListView.onRefreshComplete();
					loadingView.setVisibility(View.GONE);
					// Page 1 replaces the adapter's rows and turns paging on, even when it holds
					// no rows.
					if (pager == 1) {
						mListAdapter.setShareBoList(shareBoList);
						mListAdapter.notifyDataSetChanged();
						isMaxPage = false;
					} else {
						addPageLayout.setVisibility(View.GONE);
						if (shareBoList != null && shareBoList.size() > 0) {
							mListAdapter.addShareBoList(shareBoList);
							mListAdapter.notifyDataSetChanged();
							addPageLayout.setVisibility(View.GONE);
						} else {
							isMaxPage = true;
						}
					}

				}

				@Override
				public void onFailure(Throwable error, String content) {
					// The failed page is asked for again on the next scroll to the end; the footer
					// stays, since hiding it lays the list out again and would ask at once.
					loadfinish = true;
					if (pager > 1) {
						pager--;
					}
					mPullRefreshListView.onRefreshComplete();
					Utility.closeProgressDialog();
				}
			};
			// First request; loadfinish stays false until its response arrives, so scrolling
			// cannot start paging before then.
			doGetShareData("1");

			// Registered only if the activity implements ShareDetalTab1Interface. playNumPlusOne
			// shows the stored play count plus one without changing shareBo, so with a count of 7
			// it shows 8 however often it is called.
			ShareDetalTab1Handler hadler = new ShareDetalTab1Handler() {
				@Override
				public void playNumPlusOne() {
					int num = shareBo.getPlayCount() + 1;
					playText.setText("播放:" + num);
				}
			};
			if (getActivity() instanceof ShareDetalTab1Interface) {
				((ShareDetalTab1Interface) getActivity())
						.setShareDetalTab1Handler(hadler);
			}

		}

		return mainLayout;
	}

	/**
	 * Inflates the header and fills it from shareBo. playText and likeTextLay are kept in fields
	 * for the play-count handler and the like callback.
	 */
	private void initHeaderView() {
		headerView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
				R.layout.xiu2_frag_share_detail1, null);

		ImageView userPic = (ImageView) headerView.findViewById(R.id.user_pic);
		TextView usernameText = (TextView) headerView
				.findViewById(R.id.user_name);

		// Without user info the loader gets a null URI, which shows the empty-URI drawable set in
		// options, and fixed text replaces the name.
		if (shareBo.getUser() != null) {
			ImageLoader.getInstance().displayImage(
					shareBo.getUser().getPicUrl(), userPic, options);
			usernameText.setText(shareBo.getUser().getNickName() + "("
					+ shareBo.getUser().getUserId() + ")");
		} else {
			ImageLoader.getInstance().displayImage(null, userPic, options);
			usernameText.setText("暂无主播信息");
		}

		TextView shareTitleText = (TextView) headerView
				.findViewById(R.id.share_title);
		shareTitleText.setText(shareBo.getTitle());
		TextView shareTime = (TextView) headerView.findViewById(R.id.share_time);
		shareTime.setText(ShareUtils.getTimeDesc(shareBo.getCreateTime()));

		TextView shareDetailText = (TextView) headerView
				.findViewById(R.id.share_detail_text);
		shareDetailText.setText("简介:" + shareBo.getContent());

		playText = (TextView) headerView.findViewById(R.id.play_num);
		playText.setText("播放:" + shareBo.getPlayCount());

		TextView likeText = (TextView) headerView.findViewById(R.id.like_count);
		likeText.setText(String.valueOf(shareBo.getLikeCount()));

		likeTextLay = (RelativeLayout) headerView
				.findViewById(R.id.like_count_lay);
		// An isLike value of 1 marks the share as liked; the selected state drives the button's
		// look.
		if (shareBo.getIsLike() == 1) {
			likeTextLay.setSelected(true);
		} else {
			likeTextLay.setSelected(false);
		}

		// A user who is not logged in gets the activity's login alert, or only a log line if the
		// activity lacks LoginInterface. An earlier like gets a toast and no request. Otherwise
		// shareId and userId go to doLikeAction.
		likeTextLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (!Utility.IS_LOGIN) {
					if (getActivity() instanceof LoginInterface) {
						((LoginInterface) getActivity()).showLoginAlert();
					} else {
						Log.e("ShareDetailFragment",
								"LoginInterface is not impl");
					}
				} else {
					if (shareBo.getIsLike() == 1) {
						Utility.showToast(getActivity(), "您已经喜欢过!");
					} else {
						Map<String, String> params = new HashMap<String, String>();
						params.put("shareId", String.valueOf(shareBo.getId()));
						params.put("userId",
								String.valueOf(Utility.user.getUserid()));
						ApiClient.getInstance().doLikeAction(
								new ApiViewHandler(v) {
									@Override
									public void onFailure(Throwable error,
											String content) {
									}

									@Override
									public void onSuccess(String response,
											View v) {
										ReturnMessage rm = ApiData
												.getInstance()
												.doGetReturnMessage(response);
										// Return code 0 means the like was stored; any other code
										// shows the same toast as an earlier like.
										if (rm.getReturnCode() == 0) {
											v.setSelected(true);

											final TextView plusOneText = (TextView) v
													.findViewById(R.id.plus_one);
											final TextView likeCountText = (TextView) v
													.findViewById(R.id.like_count);

											plusOneText
													.setVisibility(View.VISIBLE);
											plusOneText
													.startAnimation(plusOneAni);

											// After 1000 ms the plus-one label is hidden and the
											// shown count is raised by one, so the number changes
											// when the animation ends.
											new Handler().postDelayed(
													new Runnable() {
														@Override
														public void run() {
															plusOneText
																	.setVisibility(View.GONE);
															if (likeCountText
																	.getText() != null) {
																likeCountText
																		.setText(String
																				.valueOf(NumUtils
																						.stringToInt(
																								likeCountText
																										.getText()
																										.toString())
																						.intValue() + 1));
															}
														}
													}, 1000);

											shareBo.setIsLike(1);
											// Reads the count text now, before the delayed task
											// raises it, so shareBo gets the new count at once.
											// Example: text "12" stores 13 here, and the label
											// shows 13 a second later.
											shareBo.setLikeCount(NumUtils
													.stringToInt(
															likeCountText
																	.getText()
																	.toString())
													.intValue() + 1);
											likeTextLay.setSelected(true);
										} else {
											Utility.showToast(getActivity(),
													"您已经喜欢过!");
										}
									}
								}, params);
					}
				}
			}
		});

		TextView shareText = (TextView) headerView
				.findViewById(R.id.share_text_lay);
		// Needs a login like the like button; after that it asks the activity, through
		// SnsShareInterface, to show its share panel.
		shareText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utility.IS_LOGIN) {
					if (getActivity() instanceof LoginInterface) {
						((LoginInterface) getActivity()).showLoginAlert();
					} else {
						Log.e("ShareDetailFragment",
								"LoginInterface is not impl");
					}
				} else {
					if (getActivity() instanceof SnsShareInterface) {
						((SnsShareInterface) getActivity()).popShareView();
					} else {
						Log.e("ShareDetailFragment",
								"SnsShareInterface is not impl");
					}
				}
			}
		});
	}

	/**
	 * Asks for one page of 10 shares by the host whose id is shareBo's user id. Clearing
	 * loadfinish keeps onScroll from starting another request until apiHandler runs.
	 */
	private void doGetShareData(String pageNo) {
		loadfinish = false;
		Map<String, String> pas = new HashMap<String, String>();
		pas.put("pageNo", pageNo);
		pas.put("pageSize", "10");
		pas.put("hostId", String.valueOf(shareBo.getUserId()));
		ApiClient.getInstance().getUserShareList(apiHandler, pas);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Works only after onCreateView has set loadingView; apiHandler hides the view again on
	 * success.
	 */
	public void showLoadingView() {
		loadingView.setVisibility(View.VISIBLE);
	}

	public void hideLoadingView() {
		loadingView.setVisibility(View.GONE);
	}

}
