/*
 * Shows the gifts sent to one share and lets a logged-in user send a chosen number of one gift to
 * the share's host. onCreateView builds the layout once: it loads gifts of type 8 from the local
 * table and uses the first, fills a count picker from the Constants arrays, and wires the send
 * button and a paged list. Paging rests on pager, loadfinish and isMaxPage, which the scroll
 * listener, doGetShareCommentData and apiHandler share. A list page is asked for only when the
 * footer shows, no request is in flight and no later page has come back empty. A successful send
 * reloads page 1, tells the activity and broadcasts a user-info refresh.
 */
package com.telvivex.sdk;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.sdk.adapter.ShareDetailTab3Adapter;
import com.telvivex.sdk.bo.ShareBo;
import com.telvivex.sdk.bo.ShareGiftBo;
import com.telvivex.sdk.dal.Gift;
import com.telvivex.sdk.dal.ReturnMessage;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.intent.ShareDetalTab3Interface;
import com.telvivex.sdk.quickaction.ActionItem;
import com.telvivex.sdk.quickaction.QuickAction;
import com.telvivex.sdk.sqllite.Gift55TableManager;
import com.telvivex.sdk.util.Constants;
import com.telvivex.sdk.util.ParterEnum;
import com.telvivex.sdk.util.Utility;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShareDetailFragment3 extends Fragment {
	private PullToRefreshListView mPullRefreshListView;
	private ListView mainListView;

	private int pager = 1;
	/**
	 * Page size sent with every list request.
	 */
	private int number = 20;
	private ShareDetailTab3Adapter mListAdapter;
	private LinearLayout addPageLayout;
	private ApiHandler apiHandler;
	private LinearLayout loadingView;

	private ShareBo shareBo;
	private RelativeLayout mainLayout;
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.xiu_room_default_bg)
			.showImageForEmptyUri(R.drawable.xiu_room_default_bg)
			.showImageOnFail(R.drawable.xiu_room_default_bg).cacheInMemory(true)
			.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	private boolean isMaxPage = true;

	private boolean loadfinish = true;

	private QuickAction numAction;
	private TextView numSpinner;
	private TextView accountText;

	/**
	 * Number of gifts to send; it stays 1 until an item in the count picker is chosen.
	 */
	private int num = 1;
	private Gift gift;
	private List<Gift> giftList;

	public static ShareDetailFragment3 newInstance(ShareBo bo) {
		ShareDetailFragment3 f = new ShareDetailFragment3();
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
		// Read on every call, so shareBo is set even in a fragment the system recreated.
		shareBo = (ShareBo) getArguments().getSerializable("shareBo");
		// The layout is built only on the first call; later calls detach the same layout from its
		// old parent and return it.
		if (mainLayout == null) {
			mainLayout = (RelativeLayout) inflater.inflate(
					R.layout.xiu2_frag_share_tab3, container, false);
			// giftList.get(0) below needs at least one gift of type 8 in the local table.
			giftList = Gift55TableManager.getInstance().getGiftListByType(8);

			loadingView = (LinearLayout) mainLayout
					.findViewById(R.id.loading_view);
			loadingView.setVisibility(View.GONE);

			mPullRefreshListView = (PullToRefreshListView) mainLayout
					.findViewById(R.id.homeShareList);

			numAction = new QuickAction(getActivity(), 1);
			// Adds one picker item for each entry of Constants.GIFT_DES, using its index as the
			// action id.
			for (int i = 0; i < Constants.GIFT_DES.length; i++) {
				numAction.addActionItem(new ActionItem(i,
						Constants.GIFT_DES[i], null));
			}
			numAction
					.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
						@Override
						public void onItemClick(QuickAction source, int pos,
								int actionId) {
							// pos indexes GIFT_NUMS in step with GIFT_DES, so GIFT_NUMS needs at
							// least as many entries. The chosen item's title is shown on
							// numSpinner.
							num = Constants.GIFT_NUMS[pos];
							numSpinner.setText(source.getActionItem(pos)
									.getTitle());
						}
					});

			ImageView giftImg = (ImageView) mainLayout
					.findViewById(R.id.send_gift_img);
			gift = giftList.get(0);
			ImageLoader.getInstance().displayImage(gift.getImageurl(), giftImg,
					options);

			numSpinner = (TextView) mainLayout.findViewById(R.id.num_spinner);
			numSpinner.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					numAction.show(v);
					numAction.setAnimStyle(4);
				}
			});

			accountText = (TextView) mainLayout.findViewById(R.id.myAccount);
			accountText.setText(Utility.amount + "点券");
			Button giftSendBtn = (Button) mainLayout
					.findViewById(R.id.gift_send_btn);
			giftSendBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The login alert goes through a cast to HomeBaseActivity, so a logged-out
					// send needs that activity as host.
					if (!Utility.IS_LOGIN) {
						((HomeBaseActivity) getActivity()).showLoginAlert();
					} else {
						// Sends the sender, the host, the chosen gift's stage id, the count, the
						// share and the current partner kind.
						Map<String, String> params = new HashMap<String, String>();
						params.put("userId",
								String.valueOf(Utility.user.getUserid()));
						params.put("toUserId", String.valueOf(shareBo.getUserId()));
						params.put("stageId", String.valueOf(gift.getStageid()));
						params.put("stageNum", String.valueOf(num));
						params.put("shareId", String.valueOf(shareBo.getId()));
						params.put("parterId", String.valueOf(ParterEnum
								.getCurrentParter().getKind()));
						ApiClient.getInstance().doGiftSendAction(
								new ApiHandler() {
									@Override
									public void onSuccess(String response) {
										ReturnMessage rm = ApiData
												.getInstance()
												.doGiftSendAction(response);
										// Return code 0 means the gift was sent. The account label
										// is rebuilt from Utility.amount, and the activity gets
										// the gift and count if it implements
										// ShareDetalTab3Interface.
										if (rm.getReturnCode() == 0) {
											Utility.showToast(getActivity(),
													"发送成功!");
											accountText.setText(Utility.amount
													+ "点券");

											if (getActivity() instanceof ShareDetalTab3Interface) {
												((ShareDetalTab3Interface) getActivity())
														.sucessSendGift(gift,
																num);
											}

											// Setting pager to 1 makes apiHandler replace the
											// rows, so the new gift appears. If the fragment is
											// detached by the time the response arrives,
											// getActivity() returns null and the catch logs
											// instead of crashing.
											try {
												pager = 1;
												doGetShareCommentData(pager);

												Intent intent = new Intent(
														"com.telvivex.refreshUserInfo");
												getActivity().sendBroadcast(
														intent);
											} catch (Exception e) {
												Log.e("com.telvivex.USER_INFO_CHANGE",
														"error");
											}
										} else {
											// Any other code shows the server's message.
											Utility.showToast(getActivity(),
													rm.getMessage());
										}
									}
								}, params);
					}
				}
			});

			mainListView = mPullRefreshListView.getRefreshableView();

			mainListView.setOnScrollListener(new PauseOnScrollListener(
					ImageLoader.getInstance(), true, true) {
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
					int lastItemid = mainListView.getLastVisiblePosition();
					// This list has no header, so totalItemCount is the rows plus the footer.
					// Example: 20 gifts and the footer give 21, and a visible position of 20 asks
					// for page 2.
					if (lastItemid + 1 == totalItemCount) {
						if (totalItemCount > 0) {
							if (loadfinish) {
								if (!isMaxPage) {
									addPageLayout.setVisibility(View.VISIBLE);
									pager = pager + 1;
									doGetShareCommentData(pager);
								}
							}
						}
					}
				}
			});
			addPageLayout = Utility.addPageProgressBarLayout(getActivity());
			mainListView.addFooterView(addPageLayout);
			mListAdapter = new ShareDetailTab3Adapter(getActivity());
			mainListView.setAdapter(mListAdapter);

			// Page 1 replaces the rows and turns paging on. A later empty or null page sets
			// isMaxPage, so scrolling stops asking.
			apiHandler = new ApiHandler() {
				@Override
				public void onSuccess(String response) {
					loadfinish = true;
					List<ShareGiftBo> commentBoList = ApiData.getInstance()
							.doParseShareGiftList(response);

					mPullRefreshListView.onRefreshComplete();
					loadingView.setVisibility(View.GONE);
					if (pager == 1) {
						mListAdapter.setShareGiftBoList(commentBoList);
						mListAdapter.notifyDataSetChanged();
						isMaxPage = false;
					} else {
						addPageLayout.setVisibility(View.GONE);
						if (commentBoList != null && commentBoList.size() > 0) {
							mListAdapter.addShareGiftBoList(commentBoList);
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
			doGetShareCommentData(pager);
		} else {
			ViewGroup parent = (ViewGroup) mainLayout.getParent();
			if (parent != null) {
				parent.removeView(mainLayout);
			}
		}

		return mainLayout;
	}

	/**
	 * Asks for one page of 20 gifts for this share. Clearing loadfinish blocks onScroll from
	 * starting another request until apiHandler runs.
	 */
	private void doGetShareCommentData(int pageNo) {
		loadfinish = false;
		Map<String, String> params = new HashMap<String, String>();
		params.put("shareId", String.valueOf(shareBo.getId()));
		params.put("pageNo", String.valueOf(pageNo));
		params.put("pageSize", String.valueOf(number));
		ApiClient.getInstance().getShareGiftList(apiHandler, params);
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
	 * Works only after onCreateView has set loadingView.
	 */
	public void showLoadingView() {
		loadingView.setVisibility(View.VISIBLE);
	}

	public void hideLoadingView() {
		loadingView.setVisibility(View.GONE);
	}

}
