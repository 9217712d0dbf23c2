/*
 * Draws a map that can be zoomed, dragged and rotated, showing coloured grid points, a track path,
 * a robot icon and an optional charging-base icon. Callers supply the data through setPointList,
 * setTrackPath and setCharge, and then ask for a redraw; some setters redraw by themselves and the
 * others need notifyDate. Grid points and the charging base use map units from 0 to
 * mapCoefficient, which are scaled to pixels by the view size, while the track path and the robot
 * position are drawn as given. Touch gestures, toBig and toSmall change the shared scale, dx, dy
 * and rotate fields, and onDraw applies these to every frame. release frees the icon bitmaps once
 * the view is finished with.
 */
package com.renvazo.renvazo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.module.deviceinfor.bean.FloatPoint;

import java.util.ArrayList;
import java.util.List;

public class ESMapView extends View {

    /**
     * Holds the caller's own list object, so setCanvasReset and release clear that same list.
     */
    private List<FloatPoint> pointList = new ArrayList<>();
    private List<FloatPoint> lineList = new ArrayList<>();
    //移动
    private Paint paintLine = null;

    private Paint _paint1 = null;
    private Paint _paint = null;

    private Path trackPath = new Path();

    private Bitmap mRobotBitmap = null;
    private Bitmap mChargingBitmap = null;
    private Bitmap mEmptyChargingBitmap = null;

    private boolean isHaveCharge = false;
    private boolean isEmptyCharge;
    private float charge_x = 0f;
    private float charge_y = 0f;
    /**
     * The translation is in pre-scale canvas units, because onDraw applies it after scaling.
     */
    private float dx = 0f;
    private float dy = 0f;
    /**
     * Kept between 1.0 and 2.0 by the pinch code, toBig and toSmall.
     */
    private float scale = 1.0f;

    //触屏模式   NONE:无模式    DRAG：拖动
    private final int DRAG = 1, ZOOM = 2, NONE = 0;
    //记录当前模式
    private int mode = NONE;

    /**
     * Holds the last touch position divided by scale, so drag deltas are in the same units as dx
     * and dy.
     */
    private float old_x_down = 0;
    private float old_y_down = 0;
    private float old_translate_x = 0;
    private float old_translate_y = 0;

    private PointF mid = new PointF();
    private float oldScale = 1f;
    private float oldDist = 1f;

    private float oldAngle = 0f;
    private float oldRotation = 0;

    /**
     * Canvas rotation in degrees, built up from the angle changes of two-finger gestures.
     */
    private float rotate = 0f;

    private int Height = 0;
    private int Width = 0;
    private int degree = 0;
    /**
     * The robot position in canvas pixels; while either value is 0, onDraw places the robot at the
     * view centre instead.
     */
    private float maxX = 0, maxY = 0;
    /**
     * Map units per view width; for example, x = 50 on a 1080-pixel-wide view maps to 50 * 1080 /
     * 100 = 540 pixels.
     */
    private int mapCoefficient = 100;
    private CanvasSizeChangeListener sizeChangeListener;
    private ViewOnMeasureListener onMeasureListener;

    public ESMapView(Context context) {
        super(context);
        init(context);
    }

    public ESMapView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ESMapView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Decodes the three icons and shrinks each to 70% with filtering. It also sets up the track
     * paint and the two point paints, whose widths are replaced once onSizeChanged knows the view
     * size.
     */
    public void init(Context context) {
        mRobotBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_map_robot);
        mChargingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_map_home);
        mEmptyChargingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_maphome_green);
        Matrix matrix = new Matrix();
        matrix.setScale(0.7f, 0.7f);
        mRobotBitmap = Bitmap.createBitmap(mRobotBitmap, 0, 0, mRobotBitmap.getWidth(), mRobotBitmap.getHeight(), matrix, true);
        mChargingBitmap = Bitmap.createBitmap(mChargingBitmap, 0, 0, mChargingBitmap.getWidth(), mChargingBitmap.getHeight(), matrix, true);
        mEmptyChargingBitmap = Bitmap.createBitmap(mEmptyChargingBitmap, 0, 0, mEmptyChargingBitmap.getWidth(), mEmptyChargingBitmap.getHeight(), matrix, true);

        paintLine = new Paint();
        paintLine.setColor(getResources().getColor(R.color.map_bj));
        paintLine.setStrokeWidth(14f);
        paintLine.setStyle(Paint.Style.STROKE);
        paintLine.setStrokeCap(Paint.Cap.SQUARE);
        paintLine.setStrokeJoin(Paint.Join.ROUND);
        paintLine.setAntiAlias(true);

        _paint = new Paint();
        _paint.setStrokeJoin(Paint.Join.MITER);
        _paint.setStrokeCap(Paint.Cap.SQUARE);
        _paint.setAntiAlias(true);
        _paint.setColor(getResources().getColor(R.color.es_map));
        _paint.setStrokeWidth(13f * scale);

        _paint1 = new Paint();
        _paint1.setColor(getResources().getColor(R.color.es_map_no));
        _paint1.setStrokeWidth(13f * scale);
        _paint1.setStrokeJoin(Paint.Join.MITER);
        _paint1.setStrokeCap(Paint.Cap.SQUARE);
        _paint1.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Height is taken from the width as well, so the map area is square and points scale the
        // same on both axes.
        Width = w;
        Height = w;
        // This uses integer division, so a 1080-pixel width gives 1080 / 100 + 2 = 12 pixels, and
        // any width below 100 gives 2.
        paintLine.setStrokeWidth(Width / mapCoefficient + 2);
        _paint.setStrokeWidth(Width / mapCoefficient + 2);
        _paint1.setStrokeWidth(Width / mapCoefficient + 2);
        if(onMeasureListener!=null){
            onMeasureListener.onListener(Width,Height);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The order matters: the canvas is scaled about the centre, then shifted by dx and dy,
        // then rotated about the centre. The translation is therefore multiplied by scale on
        // screen.
        canvas.scale(scale, scale, Width / 2.0f, Height / 2.0f);
        canvas.translate(dx, dy);
        canvas.rotate(rotate, Width / 2.0f, Height / 2.0f);
        if (pointList != null && pointList.size() > 0) {
            for (FloatPoint fp : pointList) {
                // Points of type 1 use _paint, points of type 10 use _paint1, and points of any
                // other type are not drawn.
                if (fp.getType() == 1) {
                    canvas.drawPoint(fp.x * Width / mapCoefficient, fp.y * Height / mapCoefficient, _paint);
                } else if (fp.getType() == 10) {
                    canvas.drawPoint(fp.x * Width / mapCoefficient, fp.y * Height / mapCoefficient, _paint1);
                }
            }
        }
        if (!trackPath.isEmpty()) {
            canvas.drawPath(trackPath, paintLine);
        }
        if (mRobotBitmap != null && !mRobotBitmap.isRecycled()) {
            if (maxX != 0 && maxY != 0) {
                // The robot icon is centred on maxX and maxY. The fallback call puts the icon's
                // top-left corner, not its centre, at the view centre.
                canvas.drawBitmap(mRobotBitmap, maxX - mRobotBitmap.getWidth() / 2.0f, maxY - mRobotBitmap.getHeight() / 2.0f, null);
            } else {
                canvas.drawBitmap(mRobotBitmap, Width / 2.0f, Height / 2.0f, null);
            }
        }
        if (isHaveCharge) {
            if (isEmptyCharge) {
                if (mEmptyChargingBitmap != null && !mEmptyChargingBitmap.isRecycled()) {
                    canvas.drawBitmap(mEmptyChargingBitmap, charge_x - mEmptyChargingBitmap.getWidth() / 2.0f, charge_y - mEmptyChargingBitmap.getHeight() / 2.0f, null);
                }
            } else if (mChargingBitmap != null && !mChargingBitmap.isRecycled()) {
                canvas.drawBitmap(mChargingBitmap, charge_x - mChargingBitmap.getWidth() / 2.0f, charge_y - mChargingBitmap.getHeight() / 2.0f, null);
            }
        }
        // The listener is only told the scale while no gesture is running, so it is not called on
        // every frame of a drag or pinch.
        if (sizeChangeListener != null && mode == NONE) {
            sizeChangeListener.onSizeChangeListener(scale);
        }
    }

    /**
     * 设置充电基座位置
     *
     * @param isCharge
     * @param x
     * @param y
     */
    public void setCharge(boolean isCharge, float x, float y) {
        // The position is turned into pixels using the current Width and Height. Called before
        // onSizeChanged, while both are 0, it puts the base at (0, 0) and does not update it
        // later.
        isHaveCharge = isCharge;
        if (isHaveCharge) {
            charge_x = x * Width / mapCoefficient;
            charge_y = y * Height / mapCoefficient;
        }

        invalidate();
    }

    /**
     * 设置基座位置是否有充电
     *
     * @param _isEmptyCharge
     */
    public void setEmptyChargingBitmap(boolean _isEmptyCharge) {
        isEmptyCharge = _isEmptyCharge;
        invalidate();
    }


    /**
     * 还原起始位置
     */
    public void setRecovery() {
        // The scale is not changed here, so the view is re-centred on the robot at the current
        // zoom.
        if (mRobotBitmap != null && !mRobotBitmap.isRecycled() && maxX > 0 && maxY > 0) {
            // The translation is derived from the robot position, which onDraw centres the icon on.
            // The old_* values are set to match so the next drag continues from here.
            dx = Width / 2.0f - maxX;
            dy = Height / 2.0f - maxY;
        } else {
            dx = 0f;
            dy = 0f;
        }
        // Only the old_translate_* values feed the next drag, because ACTION_DOWN overwrites
        // old_x_down and old_y_down.
        old_x_down = dx;
        old_y_down = dy;
        old_translate_x = dx;
        old_translate_y = dy;

        rotate = 0f;
        oldRotation = 0;
        oldAngle = 0f;
        invalidate();
    }

    /**
     * 放大
     */
    public void toBig() {
        // Steps up by 0.5 and stops at 2.0, for example 1.0 to 1.5 to 2.0, after which it stays at
        // 2.0. oldScale is updated to match so that a later pinch starts from the new zoom.
        scale = scale + 0.5f;
        if (scale > 2.0f)
            scale = 2.0f;
        oldScale = scale;
        invalidate();
    }

    /**
     * 缩小
     */
    public void toSmall() {
        // Steps down by 0.5 and stops at 1.0, so the map can never be zoomed out below its fitted
        // size.
        scale = scale - 0.5f;
        if (scale < 1.0f)
            scale = 1.0f;
        oldScale = scale;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            //单点触控
            case MotionEvent.ACTION_DOWN:
                mode = DRAG;
                //记录开始坐标
                old_x_down = event.getX() / scale;
                old_y_down = event.getY() / scale;
                break;
            //双点触控
            case MotionEvent.ACTION_POINTER_DOWN:
                mode = ZOOM;

                // The starting distance and angle of the two fingers are the baselines for the
                // scale ratio and rotation change in ACTION_MOVE.
                oldDist = spacing(event);
                oldAngle = angle(event);

                midPoint(mid, event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == ZOOM) {
                    //缩放
                    float rScale = spacing(event) / oldDist;
                    float newScale = oldScale * rScale;
                    if (newScale > 2.0f)
                        newScale = 2.0f;
                    if (newScale < 1.0f)
                        newScale = 1.0f;
                    scale = newScale;
                    oldDist = spacing(event);
                    oldScale = newScale;
                    //旋转
                    float newAngle = angle(event);
                    // Each move adds the angle change since the previous move to the rotation
                    // built up so far.
                    rotate = newAngle - oldAngle + oldRotation;
                    oldRotation = rotate;
                    oldAngle = newAngle;
                } else if (mode == DRAG) {
                    // Adds the finger movement since the last event to the translation so far.
                    // Both baselines are then moved to the current values, so each event adds only
                    // its own step.
                    float newx = event.getX() / scale - old_x_down + old_translate_x;
                    float newy = event.getY() / scale - old_y_down + old_translate_y;
                    dx = newx;
                    dy = newy;
                    //new translate -> old translate
                    old_x_down = event.getX() / scale;
                    old_y_down = event.getY() / scale;
                    old_translate_x = dx;
                    old_translate_y = dy;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any finger ends the gesture, so a later ACTION_MOVE changes neither the
                // translation nor the scale until the next ACTION_DOWN.
                mode = NONE;
                break;
        }
        invalidate();
        // Returning true claims the whole gesture, so later ACTION_MOVE and ACTION_UP events keep
        // arriving at this view.
        return true;
    }

    // 取两点距离
    private float spacing(MotionEvent event) {
        // Reads pointers 0 and 1, so it must only be called while two fingers are down.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    // 取两点中点
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    private float angle(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        // atan2 gives the direction of the line between the two fingers, which is then converted
        // to degrees in the range -180 to 180.
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * 设置点
     * @param pList 点集合
     */
    public void setPointList(List<FloatPoint> pList) {
        // The view is not redrawn here; call notifyDate afterwards.
        pointList = pList;
    }

    /**
     * 重置画布
     */
    public void setCanvasReset() {
        // This resets the View's own rotation and the canvas rotation held in rotate.
        setRotation(0);
        rotate = 0f;
        oldRotation = 0;
        oldAngle = 0f;

        dx = 0f;
        dy = 0f;
        old_x_down = 0;
        old_y_down = 0;
        old_translate_x = 0;
        old_translate_y = 0;
        // Unlike setRecovery, this also resets the zoom and clears the points and the charging
        // base; the track path is kept.
        scale = 1.0f;

        oldScale = 1.0f;
        oldDist = 1.0f;
        isHaveCharge = false;
        pointList.clear();
        lineList.clear();
        invalidate();
    }

    /**
     * 设置运动轨迹
     *
     * @param path
     */
    public void setTrackPath(Path path, float _maxX, float _maxY) {
        trackPath.reset();
        // The given path is copied into trackPath, and the new robot position appears only on the
        // next redraw.
        trackPath.addPath(path);
        maxX = _maxX;
        maxY = _maxY;
    }

    /**
     * 通知更新ui
     */
    public void notifyDate() {
        invalidate();
    }

    /**
     * Recycles and nulls the icon bitmaps; onDraw skips icons that are null or recycled, so after
     * this only points can be drawn until init is called again. Rotation is not reset here.
     */
    public void release() {
        dx = 0f;
        dy = 0f;
        old_x_down = 0;
        old_y_down = 0;
        old_translate_x = 0;
        old_translate_y = 0;
        scale = 1.0f;

        oldScale = 1.0f;
        oldDist = 1.0f;
        isHaveCharge = false;
        trackPath.reset();
        if (mRobotBitmap != null && !mRobotBitmap.isRecycled()) {
            mRobotBitmap.recycle();
            mRobotBitmap = null;
        }
        if (mChargingBitmap != null && !mChargingBitmap.isRecycled()) {
            mChargingBitmap.recycle();
            mChargingBitmap = null;
        }

        if (mEmptyChargingBitmap != null && !mEmptyChargingBitmap.isRecycled()) {
            mEmptyChargingBitmap.recycle();
            mEmptyChargingBitmap = null;
        }

        if (pointList != null && pointList.size() > 0) {
            pointList.clear();
        }
        if (lineList != null && lineList.size() > 0) {
            lineList.clear();
        }
    }


    public void setSizeChangeListener(CanvasSizeChangeListener listener) {
        sizeChangeListener = listener;
    }
    public void setViewOnMeasureListener(ViewOnMeasureListener listener) {
        onMeasureListener = listener;
    }
    /**
     * Despite its name, it is called from onSizeChanged, and it receives Width and Height, which
     * are both the new width.
     */
    public interface ViewOnMeasureListener {
        void onListener(int w,int h);
    }
}
