/*
 * Shows the egg-smashing panel: the views are sized from the screen width, and a logged-in user
 * with enough coupons can pick one of three hammers. A hammer click locks the buttons with
 * isHammerProcess and plays the hammer and egg GIFs while GetDataTask sends the smash request over
 * TCP. onPostExecute then unlocks the buttons and fades in the prize text. It also writes the new
 * balance into Utility.amount, posts a system message to the activity's handler and broadcasts a
 * package change. smashCount keeps each smash's delayed GIF hide from touching a later smash.
 */
package com.telvivex.sdk;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.sdk.bo.PackageBo;
import com.telvivex.sdk.room.EggInterface;
import com.telvivex.sdk.util.Constants;
import com.telvivex.sdk.util.ParterEnum;
import com.telvivex.sdk.util.RoomCmd;
import com.telvivex.sdk.util.TcpUtil;
import com.telvivex.sdk.util.Utility;

import java.util.Date;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * The hosting activity must implement EggInterface, and the hammer listeners also cast it to
 * RoomBaseActivity.
 */
public class RoomEggFragment2 extends Fragment {

    private GifImageView eggGifView;
    private GifImageView hammerGifView;
    private ImageView eggView;
    private ImageView eggGiftView;
    private ImageView againView;
    private ImageView eggProcessView;
    private ImageView eggTipsView;
    private TextView giftTextView;
    private RelativeLayout eggLayout;
    private TextView amountText;
    private ImageView goldBtn;
    private ImageView silverBtn;
    private ImageView woodBtn;
    /**
     * Built once in onCreateView and started on both the gift image and the gift text after each
     * winning reply; its end listener puts the egg back.
     */
    private AnimationSet animation;
    private RelativeLayout mLayout;
    private EggInterface instance;

    /**
     * 1 = gold, 2 = silver, 3 = wood, matching the hammer listeners and the cmd choice in
     * GetDataTask.
     */
    private int hammerKind = 0;
    /**
     * Set in clickHammerAction and cleared in onPostExecute; while true, every hammer click is
     * ignored and the fade-out does not bring the egg back.
     */
    private Boolean isHammerProcess = false;
    /** Counts smashes, so the hide timer of an earlier smash leaves a later smash's GIFs alone. */
    private int smashCount = 0;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Walks the whole inflated tree so each background bitmap is recycled when the fragment
		// goes away.
		unbindDrawables(mLayout);
	}
	
	/**
	 * Depth-first: a view's own background is detached, cleared and its bitmap recycled, then each
	 * child is handled the same way before the group's children are removed. Any exception, such
	 * as a background that is not a BitmapDrawable, ends the walk of that branch with nothing
	 * reported.
	 */
	private void unbindDrawables(View view) {
		try 
		{
			if (view.getBackground() != null)
            {
            	// Detaching the callback first keeps the drawable from invalidating the view once
            	// its bitmap is recycled.
            	view.getBackground().setCallback(null);
            	BitmapDrawable bd=(BitmapDrawable)view.getBackground();
	            view.setBackgroundResource(0);
	            bd.getBitmap().recycle();
            }
	        if (view instanceof ViewGroup)
	        {
	            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) 
	            {
	                unbindDrawables(((ViewGroup) view).getChildAt(i));
	            }
	            ((ViewGroup) view).removeAllViews();
	        }
		}
		catch(Exception e)
		{

		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Kept for the pay, hide and handler calls, so the activity must implement EggInterface or
		// this cast fails.
		instance = (EggInterface)getActivity();
		
        mLayout = (RelativeLayout) 
        		inflater.inflate(R.layout.xiu_pop_room_egg, container, false);
        
        /**
         * 初始化主布局
         */
        eggLayout = (RelativeLayout)mLayout.findViewById(R.id.egg_layout);
        // Every size and margin below is derived from screen width with integer division. For a
        // 640 px screen the panel is 520 px high, and _margin is 520 * 21 / 52 = 210.
        int _height = Utility.screenWidth * 52 / 64;
        int _margin = (_height * 21 /52);
        eggLayout.getLayoutParams().height = _height;

        eggLayout.setBackgroundDrawable(Utility.getBitMapDrawableFromId(R.drawable.xiu_egg_bg, this.getActivity()));

        /**
         * 初始化蛋图片
         */
        eggView = (ImageView)mLayout.findViewById(R.id.egg_img);
        eggGifView = (GifImageView)mLayout.findViewById(R.id.egg_gif);
        hammerGifView = (GifImageView)mLayout.findViewById(R.id.egg_hammer_gif);
        eggGiftView = (ImageView)mLayout.findViewById(R.id.egg_gift_lay);
        RelativeLayout.LayoutParams eggGiftViewP = (RelativeLayout.LayoutParams)eggGiftView.getLayoutParams();
        // For a 640 px screen the prize image is 480 x 270 and sits 210 px above the panel's
        // bottom.
        eggGiftViewP.width = Utility.screenWidth * 480 / 640;
        eggGiftViewP.height = Utility.screenWidth * 270 / 640;
        eggGiftViewP.setMargins(0,0,0,_margin);
        eggGiftView.setLayoutParams(eggGiftViewP);

        againView = (ImageView)mLayout.findViewById(R.id.egg_gift_again);
        RelativeLayout.LayoutParams againViewP = (RelativeLayout.LayoutParams)againView.getLayoutParams();
        // For a 640 px screen this is 520 * 228 / 520 = 228 px.
        int _marginAgain = (_height * 228 / 520);
        againViewP.setMargins(0,0,0,_marginAgain);
        againView.setLayoutParams(againViewP);
        // Returns the panel to the plain egg after a prize, hiding the prize image, its text and
        // this button.
        againView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                eggView.setVisibility(View.VISIBLE);
                eggGiftView.setVisibility(View.GONE);
                giftTextView.setVisibility(View.GONE);
                againView.setVisibility(View.GONE);
            }
        });

        amountText = (TextView)mLayout.findViewById(R.id.egg_amount_text);
        amountText.setText("Coupon:" + Utility.amount);

        giftTextView = (TextView)mLayout.findViewById(R.id.egg_gift_text);
        RelativeLayout.LayoutParams giftTextViewP = (RelativeLayout.LayoutParams)giftTextView.getLayoutParams();
        // For a 640 px screen the prize text sits 520 * 29 / 52 = 290 px up.
        int _marginText = (_height * 29 /52);
        giftTextViewP.setMargins(0,0,0,_marginText);
        giftTextView.setLayoutParams(giftTextViewP);

        eggProcessView = (ImageView)mLayout.findViewById(R.id.egg_process_lay);
        RelativeLayout.LayoutParams eggProcessViewP = (RelativeLayout.LayoutParams)eggProcessView.getLayoutParams();
        eggProcessViewP.width = Utility.screenWidth * 296 / 640;
        eggProcessViewP.height = Utility.screenWidth * 158 / 640;
        eggProcessView.setLayoutParams(eggProcessViewP);

        eggTipsView = (ImageView)mLayout.findViewById(R.id.egg_tips_lay);
        RelativeLayout.LayoutParams eggTipsViewP = (RelativeLayout.LayoutParams)eggTipsView.getLayoutParams();
        eggTipsViewP.width = Utility.screenWidth * 296 / 640;
        eggTipsViewP.height = Utility.screenWidth * 158 / 640;
        // For a 640 px screen the tips image sits 520 * 17 / 52 = 170 px up.
        int _marginTips = (_height * 17 /52);
        eggTipsViewP.setMargins(0,0,0,_marginTips);
        eggTipsView.setLayoutParams(eggTipsViewP);

        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams)eggView.getLayoutParams();
        // For a 640 px screen the egg is 134 x 178 px, placed at the same 210 px margin as the
        // prize image.
        lp1.width = Utility.screenWidth * 134 / 640;
        lp1.height = Utility.screenWidth * 178 / 640;
        lp1.setMargins(0,0,0,_margin);
        eggView.setLayoutParams(lp1);

        RelativeLayout.LayoutParams lpGif = (RelativeLayout.LayoutParams)eggGifView.getLayoutParams();
        // For a 640 px screen both GIFs sit 150 px up. The two GIF views are given one shared
        // LayoutParams object, so a later change to it moves both.
        int _marginGif = (_height * 15 /52);
        lpGif.setMargins(0,0,0,_marginGif);
        eggGifView.setLayoutParams(lpGif);
        hammerGifView.setLayoutParams(lpGif);

        RelativeLayout.LayoutParams lp2 = (RelativeLayout.LayoutParams)eggGiftView.getLayoutParams();
        lp2.setMargins(0,0,0,_margin);
        eggGiftView.setLayoutParams(lp2);

        /**
         * 初始化金锤子，银锤子，木锤子
         */
        goldBtn = (ImageView)mLayout.findViewById(R.id.gold_lay);
        silverBtn = (ImageView)mLayout.findViewById(R.id.silver_lay);
        woodBtn = (ImageView)mLayout.findViewById(R.id.wood_lay);

        // Gold needs at least 5000 coupons. Without login the activity's login alert shows, and
        // with too few coupons the pay screen opens. Only with enough coupons is the button marked
        // selected and the smash started.
        goldBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isHammerProcess) {
                    if (!Utility.IS_LOGIN) {
                        ((RoomBaseActivity)getActivity()).showLoginAlert();
                    } else if (Utility.amount < 5000) {
                        instance.gotoPayActivity();
                    } else {
                        hammerKind = 1;
                        v.setSelected(true);
                        clickHammerAction(hammerKind);
                    }
                }
            }
        });
        // Silver follows the gold rules with a 2000-coupon minimum.
        silverBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isHammerProcess) {
                    if (!Utility.IS_LOGIN) {
                        ((RoomBaseActivity)getActivity()).showLoginAlert();
                    } else if (Utility.amount < 2000) {
                        instance.gotoPayActivity();
                    } else {
                        hammerKind = 2;
                        v.setSelected(true);
                        clickHammerAction(hammerKind);
                    }
                }
            }
        });
        // Wood follows the gold rules with a 1000-coupon minimum.
        woodBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isHammerProcess) {
                    if (!Utility.IS_LOGIN) {
                        ((RoomBaseActivity)getActivity()).showLoginAlert();
                    } else if (Utility.amount < 1000) {
                        instance.gotoPayActivity();
                    } else {
                        hammerKind = 3;
                        v.setSelected(true);
                        clickHammerAction(hammerKind);
                    }
                }
            }
        });

        Button spaceBtn = (Button)mLayout.findViewById(R.id.space_touming_btn);
        // A transparent button outside the panel; tapping it asks the activity to hide this
        // fragment.
        spaceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                instance.hideEggFragment();
            }
        });

        // Fades in over the first second.
        Animation fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setInterpolator(new AccelerateInterpolator());
        fadeIn.setDuration(1000);

        // Starts 2000 ms in and fades out over the next second, so the prize is shown fully from 1
        // s to 2 s and gone at 3 s.
        Animation fadeOut = new AlphaAnimation(1, 0);
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setStartOffset(2000);
        fadeOut.setDuration(1000);

        // false lets each child keep its own accelerate interpolator.
        animation = new AnimationSet(false);
        animation.addAnimation(fadeIn);
        animation.addAnimation(fadeOut);
        animation.setRepeatCount(1);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {

            }
            @Override
            public void onAnimationEnd(Animation animation) {
                eggGiftView.setVisibility(View.GONE);
                giftTextView.setVisibility(View.GONE);
                if (!isHammerProcess) {
                    eggView.setVisibility(View.VISIBLE);
                }
            }
        });

        return mLayout;
	}

    /**
     * reset rewinds each GIF so the next smash plays from its first frame. The try block lets a
     * drawable that is not a GifDrawable pass without an error.
     */
    private void hideGifView() {
        eggGifView.setVisibility(View.GONE);
        hammerGifView.setVisibility(View.GONE);
        try
        {
            ((GifDrawable)eggGifView.getDrawable()).reset();
            ((GifDrawable)hammerGifView.getDrawable()).reset();
        }
        catch(Exception e){

        }
    }

    /**
     * Clears the selected look of all three hammers, since the clicked one was marked selected.
     */
    private void refreshHammer(){
        goldBtn.setSelected(false);
        silverBtn.setSelected(false);
        woodBtn.setSelected(false);
    }

    /**
     * Resets the panel to the bare egg, then locks the hammers and shows the progress image. The
     * request is started before the GIFs appear; the egg is swapped for the GIF views at the end.
     * Only kinds 1 to 3 come in from the listeners; any other kind leaves hammerId at 0.
     */
    private void clickHammerAction(int _hammerKind){
        eggView.setVisibility(View.VISIBLE);
        eggGiftView.setVisibility(View.GONE);
        giftTextView.setVisibility(View.GONE);
        againView.setVisibility(View.GONE);
        eggTipsView.setVisibility(View.GONE);
        isHammerProcess = true;
        eggProcessView.setVisibility(View.VISIBLE);
        int hammerId = 0;
        if (_hammerKind == 1){
            hammerId = R.drawable.xiu_egg_gold_gif_animation;
        }else if (_hammerKind == 2){
            hammerId = R.drawable.xiu_egg_sliver_gif_animation;
        }else if (_hammerKind == 3){
            hammerId = R.drawable.xiu_egg_wood_gif_animation;
        }
        GetDataTask task = new GetDataTask();
        task.execute(String.valueOf(_hammerKind));
        hammerGifView.setImageResource(hammerId);
        // The GIFs are hidden after 1400 ms whether or not the reply has arrived, unless another
        // smash has started by then. onPostExecute hides them too, and hiding twice does no harm.
        final int smash = ++smashCount;
        hammerGifView.postDelayed(new Runnable() {

            @Override
            public void run()
            {
                if (smash == smashCount)
                    hideGifView();
            }

        }, 1400);
        eggView.setVisibility(View.GONE);
        hammerGifView.setVisibility(View.VISIBLE);
        eggGifView.setVisibility(View.VISIBLE);
    }

    /**
     * Runs one smash request off the main thread. The reply string, or "" after any failure, goes
     * back to onPostExecute on the main thread.
     */
    private class GetDataTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            String result = "";
            try {
                long startTime = System.currentTimeMillis();
                JSONObject json = new JSONObject();
                // Kind 1 (gold) sends cmd 1003, kind 2 (silver) 1002 and kind 3 (wood) 1001; any
                // other kind sends no cmd.
                if(params[0].equals("1"))
                    json.put("cmd", 1003);
                else if(params[0].equals("2"))
                    json.put("cmd", 1002);
                else if(params[0].equals("3"))
                    json.put("cmd", 1001);
                json.put("sign", Utility.user.getSign());
                json.put("pid", ParterEnum.getCurrentParter().getKind());
                // The current time in milliseconds goes into num.
                json.put("num", new Date().getTime());
                result = TcpUtil.getResultFromTcpServer(json);
                long endTime = System.currentTimeMillis();
                long useTime = endTime - startTime;
                // Pads each request to at least 1024 ms so the GIFs have time to play. A reply in
                // 300 ms sleeps another 724 ms; a reply in 1500 ms adds nothing.
                if (useTime < 1024) {
                    Thread.sleep(1024 - useTime);
                }
            } catch (Exception e) {
                // Any failure, including a JSON, network or sleep error, leaves result as "",
                // which onPostExecute shows as a timeout.
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // These resets come before the isAdded check, so the hammers are unlocked even when
            // the fragment has left its activity.
            hideGifView();
            refreshHammer();
            isHammerProcess = false;
            eggProcessView.setVisibility(View.GONE);
            Log.e("onPostExecute result", result);
            // The room closed during the request: no screen is left to show the reply on.
            if (!isAdded()) {
                return;
            }
            // An empty string means the request failed or returned nothing.
            if (result.equals("")) {
                Utility.showToast(getActivity(), "Request Timeout!");
            } else {
                String youHit = getString(R.string.youHit);
                String gongXi_youHit = getString(R.string.gongXi_youHit);
                try {
                    JSONObject json = new JSONObject(result);
                    // Only success == 1 counts as a win; a missing key or any other value shows
                    // the exception toast.
                    if (json.has("success")
                            && json.getInt("success") == 1) {
                        String messStr = "";
                        // A positive getamount means coupons were won. Otherwise stageid names a
                        // gift looked up in Utility.packageBoMap, and an unknown or non-positive
                        // id falls back to generic gift texts.
                        if (json.getInt("getamount") > 0) {
                            giftTextView.setText(youHit
                                    + json.getInt("getamount")
                                    + Constants.unit);
                            messStr = gongXi_youHit
                                    + json.getInt("getamount")
                                    + " " + Constants.unit + "!";
                        } else {
                            int giftId = json.getInt("stageid");
                            if (giftId > 0
                                    && Utility.packageBoMap
                                    .get(giftId) != null) {
                                PackageBo gift = Utility.packageBoMap
                                        .get(giftId);
                                int giftNum = json
                                        .getInt("stagenum");
                                giftTextView.setText(youHit
                                        + giftNum
                                        + gift.getPackageUnit()
                                        + gift.getPackageName());
                                messStr = getString(
                                        R.string.hitXXXGiftIntoPackage,
                                        giftNum + gift.getPackageUnit() + gift.getPackageName());
                            } else {
                                giftTextView.setText(R.string.youHitXXXGift);
                                messStr = getString(R.string.youHitGiftIntoPackage);
                            }
                        }
                        // 发送消息，显示砸中礼物
                        Message msg = new Message();
                        Bundle b = new Bundle();// 存放数据
                        b.putInt("code", RoomCmd.APP_SYSTEM_MESS);
                        b.putString("message", messStr);
                        msg.setData(b);
                        instance.getHandler().sendMessage(msg);

                        // upoint is taken as the new balance, replacing the local one rather than
                        // adding to it.
                        Utility.amount = json.getInt("upoint");
                        amountText.setText("Coupon:" + Utility.amount);

                        try {
                            Intent intent = new Intent(
                                    "com.telvivex.user.PACKAGECHANGE");
                            // Limits the package-change broadcast to this app's own package.
                            intent.setPackage(MyApplication.getPName());
                            getActivity().sendBroadcast(intent);
                        } catch (Exception e1) {
                            Log.e("com.telvivex.eggBroken", "error");
                        }
                        Utility.IS_NEED_REFRESH_MENU = true;
                        eggGiftView.setImageResource(R.drawable.xiu_room_egg_gift);
                        // The views are made visible after the fade starts, so they appear already
                        // under the animation.
                        eggGiftView.startAnimation(animation);
                        giftTextView.startAnimation(animation);
                        eggGiftView.setVisibility(View.VISIBLE);
                        giftTextView.setVisibility(View.VISIBLE);
                    } else {
                        Utility.showToast(
                                getActivity(),
                                "An Exception Happen!");
                    }
                } catch (Exception e1) {
                    Utility.showToast(getActivity(),
                            "An Exception Happen!");
                }
            }
        }
    }
}
