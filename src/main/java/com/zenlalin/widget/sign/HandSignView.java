/*
 * Collects a handwritten signature by drawing touches as smoothed strokes onto an offscreen bitmap
 * and recording their coordinates, pressure and timing in parallel lists. Lifting the finger
 * schedules a 100 ms timer, and a new touch-down cancels it, so validation runs only once the
 * writer pauses. The timer posts to the internal handler; getResult then counts the recorded
 * points and reports pass or failure to the Handler given through setHandler. setWidthHeight,
 * called from onLayout, must run before any touch because it creates the path, bitmap and canvas.
 */
package com.zenlalin.widget.sign;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class HandSignView extends View {
    static byte template[];
    final int stokenWidth = 12;
    final int paintColor = 0xff888888;
    final Bitmap.Config config = Bitmap.Config.ARGB_8888;
    /* Handler */
    public static final int HANDLER_FAILED = 0;
    /**
     * Message.what codes sent to the external handler; every message carries a debug text under
     * HANDLER_KEY, and only a success also carries a SignTranedEntity in obj.
     */
    public static final int HANDLER_SUCESSED = 1;
    public static final int HANDLER_CLEAR_DATE = 9;
    public static final String HANDLER_KEY = "handler key";
    /**
     * Becomes true only when getResult accepts the signature, and goes back to false in clearView.
     */
    public boolean ifUpload;
    /* 样本所需点数 */
    private final int MIN_PATH_POINT = 100;
    private final int PAINTING_DELAY = MIN_PATH_POINT;
    public Paint mPaint;
    public int mWidth;
    public int mHeight;
    public Canvas canvas;
    private boolean ifDraw = false;
    /* 构造器参数 */
    private Context mContext;
    /* 绘制针对参数 */
    private Path mPath;
    private Bitmap bmp;
    /* 逻辑控制参数 */
    private Handler mHandler;
    /**
     * A move smaller than 4 px on both axes is not added to the path but is still recorded in the
     * lists.
     */
    private final float TOUCH_TOLERANCE = 4;
    boolean mIsMove = false;
    float mX, mY;
    /**
     * Created up front, but each ACTION_DOWN cancels and nulls it, so the following ACTION_UP
     * finds null and schedules a fresh timer.
     */
    Timer ttimerTimer = new Timer(true);
    //定时

    ArrayList<Short> timeTickList = new ArrayList<Short>();
    /**
     * Parallel sample lists that grow across strokes until clearView. A -1 in each list marks the
     * end of a stroke. ACTION_DOWN adds only to xList and yList, so those two gain one extra entry
     * per stroke.
     */
    ArrayList<Short> xList = new ArrayList<Short>();
    ArrayList<Short> yList = new ArrayList<Short>();
    ArrayList<Short> pressureList = new ArrayList<Short>();
    long ttick = 0;
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the view; this moves getResult off the Timer's background thread.
     */
    final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                getResult();
                if (ttimerTimer != null) {
                    ttimerTimer.cancel();
                    ttimerTimer = null;
                }
            }
            super.handleMessage(msg);
        }
    };

    public HandSignView(Context context) {
        super(context);
        init(context);
    }

    public HandSignView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        ifUpload = false;
        this.mContext = context;

        mPaint = new Paint(Paint.DITHER_FLAG);
        mPaint.setDither(true);
        mPaint.setColor(paintColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(stokenWidth);
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Every layout pass calls setWidthHeight and so replaces the bitmap with a blank one;
        // drawn strokes are lost, while the recorded lists keep their points.
        int w = right - left;
        int h = bottom - top;
        Log.e("HandSignView onLayout", "w=" + w + "|h=" + h);
        setWidthHeight(w, h);
        super.onLayout(changed, left, top, right, bottom);
    }

    public void setWidthHeight(int w, int h) {
        mWidth = w;
        mHeight = h;
        mPath = new Path();
        // A zero width or height makes Bitmap.createBitmap throw, so this needs a laid-out size.
        bmp = Bitmap.createBitmap(mWidth, mHeight, config);
        canvas = new Canvas();
        canvas.setBitmap(bmp);
    }

    /* --------------------------让外部感知输出---------------------------- */

    /**
     * 设置handler接口
     */
    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }


    /**
     * 数据输出
     */
    private void callBackHandler(String debugInfo, int resultType) {
        if (mHandler == null) {
            return;
        }

        Message msg = new Message();
        msg.what = resultType;

        if (resultType == HANDLER_SUCESSED) {
            msg.obj = getCurrentPixel();
        }

        Bundle bundle = new Bundle();
        bundle.putString(HANDLER_KEY, debugInfo);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    private SignTranedEntity getCurrentPixel() {
        // Passes the view's own xList and yList instances to the entity; the pressure and time
        // lists are not passed.
        SignTranedEntity resultEntity = new SignTranedEntity(mWidth, mHeight, xList, yList);
        return resultEntity;
    }


    /**
     * 开始触碰
     */
    private void touch_down(float x, float y) {
        // Set on the first touch and never reset here or in clearView; saveSignPng refuses to
        // write until it is true.
        ifDraw = true;
        mPath.reset();
        mPath.moveTo(x, y);
        mX = x;
        mY = y;

    }

    /**
     * 移动
     */
    private void touch_move(float x, float y) {
        float dx = Math.abs(x - mX);
        float dy = Math.abs(y - mY);
        if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {

            // Curves to the midpoint of the previous and new points, with the previous point as
            // control; e.g. from (10,10) to (20,14) the curve ends at (15,12).
            mPath.quadTo(mX, mY, (x + mX) / 2, (y + mY) / 2);

            mX = x;
            mY = y;
        }
    }

    /**
     * 结束
     */
    private void touch_up() {
        mPath.lineTo(mX, mY);

        canvas.drawPath(mPath, mPaint);
        // kill this so we don't double draw
        mPath.reset();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        float pre = event.getPressure();
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Coordinates are truncated to short and pressure is scaled by 1024, so 0.5 becomes
            // 512. Time is milliseconds since this stroke's ACTION_DOWN and wraps once it passes
            // 32767.
            xList.add((short) x);
            yList.add((short) y);
            pressureList.add((short) (pre * 1024));
            timeTickList.add((short) (SystemClock.elapsedRealtime() - ttick));

            touch_move(x, y);
            invalidate();

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            xList.add((short) -1);
            yList.add((short) -1);
            pressureList.add((short) -1);
            timeTickList.add((short) -1);
            if (ttimerTimer == null) {
                ttimerTimer = new Timer(true);
                this.setTimerTask();
            }
            touch_up();
            invalidate();

        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            /* 清空显示 */
            callBackHandler("", HANDLER_CLEAR_DATE);
            //保证第一次落点是正常的
            ttick = SystemClock.elapsedRealtime();
            // Each touch-down asks the listener to clear its display and restarts this stroke's
            // time base, yet points recorded in earlier strokes are kept.
            touch_down(x, y);
            xList.add((short) x);
            yList.add((short) y);
            invalidate();
            // Cancelling here means a stroke begun within 100 ms of the last lift postpones
            // validation until the next lift.
            if (ttimerTimer != null) {
                ttimerTimer.cancel();
                ttimerTimer = null;
            }
        }
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The bitmap holds the finished strokes; mPath adds the stroke still in progress on top.
        canvas.drawBitmap(bmp, 0, 0, mPaint);
        canvas.drawPath(mPath, mPaint);
    }


    /* -------------------------线程相关操作 ------------------------------ */
    private void setTimerTask() {
        if (ttimerTimer == null) {
            return;
        }

        ttimerTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                handler.sendMessage(msg);
            }
        }, PAINTING_DELAY);

    }

    /**
     * 根据点数判定签名是否有效
     */
    private void getResult() {
        // Counts every xList entry, including touch-down points and -1 stroke ends; e.g. three
        // strokes of 30 moves give 3 + 90 + 3 = 96, below MIN_PATH_POINT of 100, so the signature
        // fails.
        if (xList.size() < MIN_PATH_POINT) {
            callBackHandler("签名笔画太少，请输入符合要求的签名", HANDLER_FAILED);
        } else {
            ifUpload = true;
            callBackHandler("签名笔画合法", HANDLER_SUCESSED);
        }

    }

    /* -------------------------外部操作---------------------------------- */

    @SuppressLint("WrongThread")
    public boolean saveSignPng(String dirPath, String dirName) {
        if (bmp == null || !ifDraw) {
            return false;
        }
        boolean ifSaved = true;
        // Copies the whole bitmap at its current size; e.g. dirPath "a" and dirName "sign" write
        // a/sign.png.
        Bitmap scaleBitmap = Bitmap.createBitmap(bmp, 0, 0, mWidth, mHeight);
        File f = new File(dirPath + File.separator + dirName + ".png");
        // Both streams are closed by try-with-resources; a missing directory raises
        // FileNotFoundException, and the method then returns false.
        try (FileOutputStream fos = new FileOutputStream(f); BufferedOutputStream bos = new BufferedOutputStream(fos)) {// 编码成功判定
            scaleBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            bos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            ifSaved = false;
        } catch (IOException e) {
            e.printStackTrace();
            ifSaved = false;
        }
        return ifSaved;
    }

    /**
     * 清空并且重新要求初始化
     */
    public void clearView() {
        // Swaps in a blank bitmap of the current size; ifDraw and any pending validation timer are
        // left unchanged.
        bmp = Bitmap.createBitmap(mWidth, mHeight, config);
        canvas.setBitmap(bmp);
        // 设置显示
        canvas.drawBitmap(bmp, 0, 0, mPaint);
        canvas.drawPath(mPath, mPaint);
        invalidate();
        /* 清空数据 */
        xList.clear();
        yList.clear();
        pressureList.clear();
        timeTickList.clear();
        /* 逻辑控制 */
        ifUpload = false;
    }

}
