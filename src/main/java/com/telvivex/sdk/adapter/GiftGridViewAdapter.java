/*
 * Binds Gift objects into grid cells and lets the user pick one by tapping, or by long-pressing
 * and dragging it upward. The RoomBaseActivity holds the selection as a stage id plus the cell
 * view showing the marker, and getView and setSelect both read and write that pair. ACTION_DOWN
 * records the raw press point. The long-click listener then places a snapshot of the gift image
 * there in a floating window through WindowManager, MOVE events reposition it, and UP or CANCEL
 * removes it. A release in the upper half of the screen calls the registered OnGiftDragListener.
 */
package com.telvivex.sdk.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvivex.sdk.R;
import com.telvivex.sdk.RoomBaseActivity;
import com.telvivex.sdk.dal.Gift;
import com.telvivex.sdk.util.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GiftGridViewAdapter extends BaseAdapter {

    /**
     * Values kept in dragImageView's tag to record whether the floating image is currently added
     * to the window manager, so it is removed only when attached and is not added twice.
     */
    private static final int DRAG_IMG_NOT_SHOW = 0;
    private static final int DRAG_IMG_SHOW = 1;
    // 拖拽view的放大倍数
    private static final float AMP_FACTOR = 1.2f;
    private static final String LOG_TAG = "DragGridView";
    // 手指按下点为拖拽item中心点
    private int downRawX; // 指手指按下时x坐标相对于整个屏幕位置
    private int downRawY;// 指手指按下时y坐标相对于整个屏幕位置

    // 用于拖拽分享的ImageView
    private ImageView dragImageView;

    // 用于拖拽分享的ImageView的触摸参数
    private WindowManager.LayoutParams dragImageViewParams;
    // 长按后产生震动提示
    private Vibrator mVibrator;

    /**
     * Owns the selection state shared by all cells: the selected stage id and the view whose
     * marker is visible.
     */
    private RoomBaseActivity instance;

    // 送礼物回调借口
    private OnGiftDragListener mListener;
    // 是否在拖拽状态
    private boolean isViewOnDrag = false;
    // 系统window管理器，用于添加拖拽view到整个视图中，解决item无法超出屏幕问题
    private WindowManager windowManager;

    private float screenDensity;

    DisplayImageOptions options;

    private List<Gift> giftList = new ArrayList<Gift>();

    /**
     * The activity must be a RoomBaseActivity, or the cast throws ClassCastException; the drag
     * overlay and system services are prepared once here through initView.
     */
    public GiftGridViewAdapter(Activity frag) {
        this.instance = (RoomBaseActivity) frag;
        options = new DisplayImageOptions.Builder()
                // 设置图片加载或解码过程中发生错误显示的图片
                .showImageOnFail(0)
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        initView();
    }

    private void initView() {
        // 准备拖拽分享imageview
        dragImageView = new ImageView(instance);
        dragImageView.setBackgroundResource(R.drawable.qipao);
        dragImageView.setTag(DRAG_IMG_NOT_SHOW);
        // 准备分享imageview的触摸参数
        dragImageViewParams = new WindowManager.LayoutParams();
        // Density converts dp to pixels: at density 2.0 the drag image is 46 × 2 = 92 px square.
        screenDensity = instance.getResources().getDisplayMetrics().density;
        // 拖拽图片的宽高
        dragImageViewParams.width = (int) (46 * screenDensity);
        dragImageViewParams.height = (int) (46 * screenDensity);
        // 获取window管理器
        windowManager = (WindowManager) instance
                .getSystemService(Context.WINDOW_SERVICE);
        // 获取震动服务
        mVibrator = (Vibrator) instance.getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public int getCount() {
        return giftList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the Gift; callers needing the gift must index the list
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Gift gift = giftList.get(position);
        final ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(instance).inflate(
                    R.layout.xiu_item_room_gift, null);
            holder = new ViewHolder();
            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.gift_view);
            holder.imageSel = (ImageView) convertView
                    .findViewById(R.id.gift_selected);
            holder.priceTextView = (TextView) convertView
                    .findViewById(R.id.price_view);
            holder.nameTextView = (TextView) convertView
                    .findViewById(R.id.to_who);
            holder.moneyIcon = (ImageView) convertView
                    .findViewById(R.id.money_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 复用的view也要指向当前的礼物
        holder.gift = gift;

        // Marker visibility is rebound on every call because a recycled cell may still show the
        // previous gift's marker.
        if (gift.getStageid() == instance.getStageId()) {
            holder.imageSel.setVisibility(View.VISIBLE);
        } else {
            holder.imageSel.setVisibility(View.INVISIBLE);
        }
        // A stage id of 0 means nothing is selected yet, so the cell at position 0 becomes the
        // default selection and registers itself with the activity; the check below then sees a
        // match and marks that cell selected.
        if (instance.getStageId() == 0) {
            if (position == 0) {
                holder.imageSel.setVisibility(View.VISIBLE);
                instance.setStageId(gift);
                instance.setSelGiftView(convertView);
            }
        }
        
        if (gift.getStageid() == instance.getStageId()) {
            convertView.setSelected(true);
        } else {
            holder.imageSel.setVisibility(View.INVISIBLE);
            convertView.setSelected(false);
        }

        // 加载礼物图片
        ImageLoader.getInstance().displayImage(gift.getImageurl(),
                holder.imageView, options);
        // 音符替换，判断当前礼物等级
        if (gift.getStagetype() == 10) {
            // For stagetype 10 the count from getNum is shown instead of the price and the
            // currency icon is hidden; the other branch restores VISIBLE because cells are
            // recycled.
            holder.priceTextView.setText(String.valueOf(gift.getNum()));
            holder.moneyIcon.setVisibility(View.GONE);
        } else {
            holder.priceTextView.setText(String.valueOf(gift.getPrice()));
            holder.moneyIcon.setVisibility(View.VISIBLE);
        }

        // 加载礼物名称
        holder.nameTextView.setText(gift.getStagename());
        // Stores the most recently bound cell for each stage id in a shared cache, overwriting any
        // earlier entry for the same id.
        Utility.giftViewCache.put(gift.getStageid(), convertView);

        // 长按拖动礼物
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                // A long press first makes the pressed cell the selection, so the gift sent on
                // drop is the dragged one.
                setSelect(v);
                // 长按开始拖拽流程
                // 提示用户已经开始拖拽流程
                mVibrator.vibrate(50);
                // The drawing cache gives a bitmap of the gift image as currently shown; if it is
                // null, no drag starts and isViewOnDrag stays false.
                holder.imageView.setDrawingCacheEnabled(true);
                Bitmap dragBitmap = holder.imageView.getDrawingCache();
                if (dragBitmap != null) {
                    // 获取鼠标按下坐标为进入拖拽状态时拖拽view中心点。
                    dragImageViewParams.gravity = Gravity.LEFT | Gravity.TOP;
                    // Centres the overlay horizontally on the press point and lifts it 1.5 heights
                    // above: with a 92 px square and a press at (300, 1000), x = 300 − 46 = 254
                    // and y = 1000 − 138 = 862.
                    dragImageViewParams.x = downRawX - dragImageViewParams.width / 2;
                    // 竖向有偏移量
                    dragImageViewParams.y = downRawY - (dragImageViewParams.height * 3) / 2;
                    // NOT_TOUCHABLE and NOT_FOCUSABLE keep the overlay from taking touches, so
                    // MOVE and UP events still reach the cell's touch listener.
                    dragImageViewParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                            | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                    dragImageViewParams.format = PixelFormat.TRANSLUCENT;
                    dragImageViewParams.windowAnimations = 0;
                    // Any overlay still attached from an earlier drag is removed first, so the
                    // same view is not added to the window manager twice.
                    if ((Integer) (dragImageView.getTag()) == DRAG_IMG_SHOW) {
                        windowManager.removeView(dragImageView);
                        dragImageView.setTag(DRAG_IMG_NOT_SHOW);
                    }
                    // 调用window管理器创正在拖动的view
                    dragImageView.setImageBitmap(dragBitmap);
                    // 设置拖拽图片的padding
                    int padding = (int) (5 * screenDensity);
                    dragImageView.setPadding(padding, padding, padding, padding);
                    windowManager.addView(dragImageView, dragImageViewParams);
                    dragImageView.setTag(DRAG_IMG_SHOW);
                    isViewOnDrag = true;
                }
                return false;
            }
        });

        // 拖动并放下礼物的监听
        convertView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    // ev.getX() ev.getY()是按下的点到自己边界的坐标
                    // 而rawX是距离屏幕左上角的坐标，因为WindowManager的坐标是基于屏幕左上角的
                    downRawX = (int) ev.getRawX();
                    downRawY = (int) ev.getRawY();
                } else if (ev.getAction() == MotionEvent.ACTION_MOVE
                        && isViewOnDrag) {
                    // 停止down事件传递
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    Log.i(LOG_TAG, ev.getRawX() + " " + ev.getRawY());
                    // 基于鼠标落点更新view
                    dragImageViewParams.x = (int) (ev.getRawX() - dragImageView.getWidth() / 2);
                    dragImageViewParams.y = (int) (ev.getRawY() - (dragImageView.getHeight() * 3) / 2);
                    // 更新实际view
                    windowManager.updateViewLayout(dragImageView,
                            dragImageViewParams);
                } else if ((ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)
                        && isViewOnDrag) {
                    float rawY = ev.getRawY();
                    // 手指放下的这个位置在上半屏幕，可以送礼物
                    if (ev.getAction() == MotionEvent.ACTION_UP && rawY < Utility.screenHeight / 2) {
                        if (mListener != null) {
                            mListener.onFinishDrag();
                        }
                    }
                    // 拖拽分享的清除
                    if ((Integer) (dragImageView.getTag()) == DRAG_IMG_SHOW) {
                        WindowManager wm = (WindowManager) instance.getSystemService(Context.WINDOW_SERVICE);
                        wm.removeView(dragImageView);
                        dragImageView.setTag(DRAG_IMG_NOT_SHOW);
                    }
                    // Cleared even for a release in the lower half or a cancel, so later moves on
                    // any row no longer reposition the image.
                    isViewOnDrag = false;
                }else if(ev.getAction() == MotionEvent.ACTION_UP) {
                    // A release with no drag in progress is a plain tap, which just selects this
                    // cell.
                    setSelect(v);
                    
                }
                // Returning false lets the view's own touch handling still run, which is what
                // detects the long press that starts a drag.
                return false;
            }
        });

        return convertView;
    }

    /**
     * Moves the selection to v: the stage id is updated first, then the old cell's marker is
     * hidden and v's is shown and stored. v must carry a ViewHolder tag. An exception during the
     * view swap is swallowed, leaving the new stage id already set.
     */
    private void setSelect(final View v) {
        ViewHolder viewHolder = (ViewHolder) v.getTag();
        Gift gift = viewHolder.gift;
        instance.setStageId(gift);
        
        try {
            View selViewold = instance.getSelGiftView();
            if (selViewold != null) {
                ViewHolder vOld = (ViewHolder) selViewold.getTag();
                vOld.imageSel.setVisibility(View.INVISIBLE);
                selViewold.setSelected(false);
            }
            viewHolder.imageSel.setVisibility(View.VISIBLE);
            v.setSelected(true);
            instance.setSelGiftView(v);
        } catch (Exception e) {
        }
    }

    static class ViewHolder {
        ImageView imageView;
        ImageView imageSel;
        TextView priceTextView;
        TextView nameTextView;
        ImageView moneyIcon;
        Gift gift;
    }

    /**
     * Replaces the list by reference without notifying; callers must call notifyDataSetChanged for
     * the grid to redraw.
     */
    public void setGiftList(List<Gift> giftList) {
        this.giftList = giftList;
    }

    // 送礼物回调接口
    public interface OnGiftDragListener {
        /**
         * Called once per drag released in the upper half of the screen, after setSelect has made
         * the dragged gift current.
         */
        void onFinishDrag();
    }

    // 设置送礼回调方法
    public void setOnGiftDragListener(OnGiftDragListener l) {
        mListener = l;
    }

}
