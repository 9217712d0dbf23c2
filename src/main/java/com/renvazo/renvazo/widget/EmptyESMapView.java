/*
 * A custom View that plots map cells and a travelled path, given in map coordinates that
 * mapCoefficient scales onto the view's width and height. It places a robot icon at the path's
 * last point, with an optional charger icon. Callers pass in point and path lists through
 * setPointList and setLineList, then call notifyDate to redraw, because the setters do not
 * invalidate. One finger pans and two fingers pinch-zoom, keeping scale between 1.0 and 2.0, and
 * toBig and toSmall step the same scale by 0.5. setLineList derives a heading from the last two
 * path points and builds a turned robot bitmap that onDraw uses. setRecovery, setCanvasReset and
 * release restore the default pan and zoom; the last two also empty the lists, and release frees
 * the bitmaps.
 */
package com.renvazo.renvazo.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.renvazo.renvazo.R;
import com.renvazo.renvazo.module.deviceinfor.bean.FloatPoint;

import java.util.ArrayList;
import java.util.List;

public class EmptyESMapView extends View {
    /**
     * Map cells; only types 1 and 10 are drawn, each with its own paint.
     */
    private List<FloatPoint> pointList = new ArrayList<>();
    /**
     * Path points in travel order; each consecutive pair is joined by a line, and the robot icon
     * sits on the last one.
     */
    private List<FloatPoint> lineList = new ArrayList<>();
    private Paint paintBot = null;
    private Paint paintLine = null;
    private Paint _paint1 = null;
    private Paint _paint = null;
    private Bitmap mRobotBitmap = null;
    /**
     * Copy of mRobotBitmap turned to the current heading, used when isRotate is false; each
     * setLineList call with two or more points recycles the previous copy and builds a new one.
     */
    private Bitmap mNewRobotBitmap = null;
    private Bitmap mChargingBitmap = null;
    private boolean isHaveCharge = false;
    private float charge_x = 0;
    private float charge_y = 0;
    /**
     * Pan offset in unscaled canvas units, applied after the zoom in onDraw.
     */
    private float dx, dy;
    private float scale = 1.0f;
    private final int DRAG = 1;
    private final int ZOOM = 2;
    private final int NONE = 0;
    /**
     * Current gesture: DRAG after the first finger goes down, ZOOM after a second finger, NONE
     * after any finger lifts; onDraw reports scale to the listener only in NONE.
     */
    private int mode = NONE;
    private float old_x_down = 0;
    private float old_y_down = 0;
    /**
     * Pan offset at the last move event, the base that the next drag delta is added to.
     */
    private float old_translate_x = 0;
    private float old_translate_y = 0;
    private PointF start = new PointF();
    private PointF mid = new PointF();
    private float oldScale = 1.0f;
    /**
     * Finger spacing at the previous pinch event; each move scales relative to it and then
     * replaces it.
     */
    private float oldDist = 1.0f;
    private float oldAngle = 0f;
    private float oldRotation = 0;
    private int Height = 0;
    private int Width = 0;
    private CanvasSizeChangeListener sizeChangeListener;
    private Matrix degreeMatrix;
    /**
     * Heading from the last two path points: 0 up, 90 right, 180 down, 270 left, in screen
     * coordinates where y grows downward.
     */
    private int degree = 0;
    private int robotDegree = 0;// the heading mRobotBitmap itself points at (turned in rotation mode)
    private boolean isRotate = false;
    /**
     * Map coordinates are multiplied by the view width or height and divided by this value, so
     * with 100 and a 1080 pixel width, x = 50 lands at 540.
     */
    private int mapCoefficient = 100;


    public EmptyESMapView(Context context) {
        super(context);
        init(context);
    }

    public EmptyESMapView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EmptyESMapView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {

        mRobotBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.device_jqr);
        mChargingBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.device_cdq);
        Matrix matrix = new Matrix();
        matrix.setScale(0.7f, 0.7f);
        degreeMatrix = new Matrix();
        // Both icons are shrunk to 70% once here, and later turned copies start from these scaled
        // bitmaps.
        mRobotBitmap = Bitmap.createBitmap(mRobotBitmap, 0, 0, mRobotBitmap.getWidth(), mRobotBitmap.getHeight(), matrix, true);
        mChargingBitmap = Bitmap.createBitmap(mChargingBitmap, 0, 0, mChargingBitmap.getWidth(), mChargingBitmap.getHeight(), matrix, true);

        paintLine = new Paint();
        paintLine.setColor(getResources().getColor(R.color.map_bj));
        // scale is still 1.0 here, so the width is 13; zooming later enlarges strokes through
        // canvas.scale, not through this width.
        paintLine.setStrokeWidth(13 * scale);  // 画笔宽度
        paintLine.setStrokeJoin(Paint.Join.ROUND);// 结合处为圆弧
        paintLine.setStrokeCap(Paint.Cap.SQUARE);// 笔触为方形
        paintLine.setAntiAlias(true);

        paintBot = new Paint();
        paintBot.setAntiAlias(true);
        paintBot.setDither(true);
        paintBot.setFilterBitmap(true);
        paintBot.setColor(getResources().getColor(R.color.black));

        _paint = new Paint();
        _paint.setStrokeJoin(Paint.Join.MITER);// 结合处为尖角
        _paint.setStrokeCap(Paint.Cap.SQUARE);// 笔触为方形
        _paint.setAntiAlias(true);
        _paint.setColor(getResources().getColor(R.color.es_map));
        _paint.setStrokeWidth(13 * scale);  // 画笔宽度

        _paint1 = new Paint();
        _paint1.setColor(getResources().getColor(R.color.es_map_no));
        _paint1.setStrokeWidth(13 * scale);  // 画笔宽度
        _paint1 .setStrokeJoin(Paint.Join.MITER);// 结合处为尖角
        _paint1 .setStrokeCap(Paint.Cap.SQUARE);// 笔触为方形
        _paint1 .setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Width = getMeasuredWidth();
        Height = getMeasuredWidth();
        // Before a width is measured, a 1080 by 1080 area is used so coordinate conversion has a
        // nonzero size.
        if (Width == 0) {
            Width = 1080;
            Height = 1080;
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Zoom is applied about the centre before the translation, so dx and dy are in unscaled
        // units and a drag moves scale times as many pixels.
        canvas.scale(scale, scale, Width / 2, Height / 2);// 画布缩放
        canvas.translate(dx, dy);// 画布平移
        if (pointList.size() > 0) {
            for (FloatPoint p : pointList) {
                // Types other than 1 and 10 are skipped.
                if (p.getType() == 1)
                    canvas.drawPoint(p.x * Width / mapCoefficient, p.y * Height / mapCoefficient, _paint);
                else if (p.getType() == 10)
                    canvas.drawPoint(p.x * Width / mapCoefficient, p.y * Height / mapCoefficient, _paint1);
            }
        }

        if (lineList.size() > 0) {
            // Stops one short of the end because each step joins point i to point i + 1; a single
            // point draws no line.
            for (int i = 0; i < lineList.size() - 1; i++) {
                canvas.drawLine(lineList.get(i).x * Width / mapCoefficient, lineList.get(i).y * Height / mapCoefficient, lineList.get(i + 1).x * Width / mapCoefficient, lineList.get(i + 1).y * Height / mapCoefficient, paintLine);
            }
            // In rotation mode setLineList has already turned mRobotBitmap; subtracting half its
            // size centres the icon on the last path point.
            if (isRotate) {
                if (mRobotBitmap != null && !mRobotBitmap.isRecycled())
                    canvas.drawBitmap(mRobotBitmap, lineList.get(lineList.size() - 1).x * Width / mapCoefficient - mRobotBitmap.getWidth() / 2, lineList.get(lineList.size() - 1).y * Height / mapCoefficient - mRobotBitmap.getHeight() / 2, paintBot);
            } else {
                try {
                    // Prefers the turned copy and falls back to the unturned icon, for example
                    // before setLineList has seen two points.
                    if (mNewRobotBitmap != null && !mNewRobotBitmap.isRecycled())
                        canvas.drawBitmap(mNewRobotBitmap, lineList.get(lineList.size() - 1).x * Width / mapCoefficient - mNewRobotBitmap.getWidth() / 2, lineList.get(lineList.size() - 1).y * Height / mapCoefficient - mNewRobotBitmap.getHeight() / 2, paintBot);
                    else if (mRobotBitmap != null && !mRobotBitmap.isRecycled())
                        canvas.drawBitmap(mRobotBitmap, lineList.get(lineList.size() - 1).x * Width / mapCoefficient - mRobotBitmap.getWidth() / 2, lineList.get(lineList.size() - 1).y * Height / mapCoefficient - mRobotBitmap.getHeight() / 2, paintBot);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The charger is drawn only when a path exists, centred on its map position.
            if (isHaveCharge && mChargingBitmap != null && !mChargingBitmap.isRecycled())
                canvas.drawBitmap(mChargingBitmap, charge_x * Width / mapCoefficient - mChargingBitmap.getWidth() / 2, charge_y * Height / mapCoefficient - mChargingBitmap.getHeight() / 2, paintBot);
        } else {
            // With no path, the icon's top-left corner is placed at the centre of the drawing
            // area.
            if (mRobotBitmap != null && !mRobotBitmap.isRecycled())
                canvas.drawBitmap(mRobotBitmap, Width / 2, Height / 2, paintBot);
        }
        // Runs on every redraw outside a gesture, including the one triggered when a finger lifts,
        // so the listener sees the final scale.
        if (sizeChangeListener != null && mode == NONE)
            sizeChangeListener.onSizeChangeListener(scale);
    }

    /**
     * When isHaveCharge is false, the previous coordinates are kept but not drawn.
     */
    public void setCharge(boolean isHaveCharge, float x, float y) {
        this.isHaveCharge = isHaveCharge;
        if (this.isHaveCharge) {
            this.charge_x = x;
            this.charge_y = y;
        }
    }

    /**
     * Restores the default pan and zoom but keeps the lists and the charger.
     */
    public void setRecovery() {
        // setRotation is the View's own rotation property, separate from the robot heading.
        setRotation(0);
        dx = dy = 0;
        old_x_down = 0;
        old_y_down = 0;
        old_translate_x = 0;
        old_translate_y = 0;
        scale = 1.0f;
        oldScale = 1.0f;
        oldDist = 1.0f;
        invalidate();
    }

    public void toBig() {
        scale += 0.5;
        if (scale > 2.0f) {
            scale = 2.0f;
        }
        // oldScale is synced so a following pinch continues from the button's value; from 1.0, two
        // presses reach 2.0 and further presses stay there.
        oldScale = scale;
        invalidate();
    }

    public void toSmall() {
        scale -= 0.5;
        // Clamping at 1.0 keeps the zoom from going below the original size.
        if (scale < 1.0f) {
            scale = 1.0f;
        }
        oldScale = scale;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                mode = DRAG;
                // Stored in unscaled units so drag deltas match the canvas translation.
                old_x_down = event.getX() / scale;
                old_y_down = event.getY() / scale;
                break;

            case MotionEvent.ACTION_MOVE:
                if (mode == ZOOM) {
                    float newDist = spacing(event);// 获取移动后的两指间距
                    // Incremental ratio: with oldDist 200, newDist 300 and oldScale 1.0 the result
                    // is 1.5, then clamped to 1.0 through 2.0.
                    float newScale = (newDist / oldDist) * oldScale;
                    if (newScale > 2.0f) {
                        newScale = 2.0f;
                    }
                    if (newScale < 1.0f) {
                        newScale = 1.0f;
                    }
                    Log.i("map缩放", "onTouchEvent: " + newScale + "  ");
                    this.scale = newScale;
                    // Updating both bases makes the next move scale from this event rather than
                    // from the pinch start.
                    oldDist = newDist;
                    oldScale = newScale;
                } else if (mode == DRAG) {
                    // Example: at scale 2, a finger down at x = 400 stores 200; moving to 440
                    // gives 220 - 200 + 0 = 20 units, which the canvas scale turns into 40 pixels,
                    // so the map follows the finger.
                    float newDx = event.getX() / scale - old_x_down + old_translate_x;
                    float newDy = event.getY() / scale - old_y_down + old_translate_y;
                    Log.i("map平移", "onTouchEvent: " + newDx + "  " + newDy);
                    this.dx = newDx;
                    this.dy = newDy;
                    // Resetting the base on each move keeps the deltas incremental.
                    old_x_down = event.getX() / scale;
                    old_y_down = event.getY() / scale;
                    old_translate_x = dx;
                    old_translate_y = dy;
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting either finger ends the gesture; the remaining finger does not drag again
                // until a new ACTION_DOWN.
                mode = NONE;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                mode = ZOOM;
                // spacing reads pointer indices 0 and 1, and this event has at least two pointers.
                oldDist = spacing(event);

                midPoint(mid, event);
                break;
        }
        // Every event redraws, and returning true keeps the rest of the gesture coming to this
        // view.
        invalidate();
        return true;
    }

    /**
     * Euclidean distance between the first two pointers.
     */
    private float spacing(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    public void setPointList(List<FloatPoint> pointList) {
        // The list is stored by reference, so setCanvasReset and release clear this same list;
        // nothing redraws until notifyDate.
        this.pointList = pointList;
    }

    public void setCanvasReset() {
        setRotation(0);
        dx = dy = 0;
        old_x_down = 0;
        old_y_down = 0;
        old_translate_x = 0;
        old_translate_y = 0;
        scale = 1.0f;
        oldScale = 1.0f;
        oldDist = 1.0f;
        isHaveCharge = false;
        // Clears the lists passed in through the setters, which are the callers' own objects.
        pointList.clear();
        lineList.clear();
        invalidate();
    }

    public void setLineList(List<FloatPoint> lineLis) {
        lineList = lineLis;
        // A heading needs at least two points; with fewer, degree and the bitmaps stay as they
        // were.
        if (lineList.size() > 1) {
            float nxt_x = lineLis.get(lineLis.size() - 2).x;
            float nxt_y = lineLis.get(lineLis.size() - 2).y;
            float now_x = lineLis.get(lineLis.size() - 1).x;
            float now_y = lineLis.get(lineLis.size() - 1).y;
          // Axis-aligned moves are settled directly; identical last two points count as stopped
          // and face up.
          if (now_y==nxt_y){//水平状态
              if (now_x>nxt_x){
                  degree=90;//向右
              }else if (now_x==nxt_x){
                  degree=0;//停止时
              }else {
                  degree=270;//向左方向
              }
          }else if (now_x==nxt_x){
              if (now_y>nxt_y){
                  degree=180;//向下
              }else {
                  degree=0;//向上
              }
          }else {
              // atan2 with y growing downward gives 0 for right and positive angles for downward
              // moves: from (10,10) to (20,15) it is about 26.6 and maps to 90, and to (12,20)
              // about 78.7 and maps to 180.
              double tan = Math.atan2(now_y-nxt_y, now_x-nxt_x) * 180 / Math.PI;
              // At exactly 135, -45 or -135 none of the ranges match, so degree keeps its previous
              // value.
              if ((tan <= 45 && tan > 0) || (tan < 0 && tan > -45)){ //第一象限  第四象限
                  degree=90;//向右
              } else if ((tan > 45&& tan < 90  ) || (tan<135&&tan>90)){
                  degree=180;//向下
              } else if ((tan > 135 && tan < 180) ||( tan> -180 && tan < -135)){//第三象限  第二象限
                  degree=270;//向左
              }else if ((tan <-45 && tan > -90) ||( tan<-90&& tan > -135)){
                  degree=0;
              }
          }
            //做转向处理
            degreeMatrix.reset();
            // Positive angles turn clockwise on screen; robotDegree only changes in rotation mode,
            // so otherwise the turn is the full heading from the unturned icon.
            degreeMatrix.postRotate(degree - robotDegree);
            // The rotated copy is built from mRobotBitmap, turned from the heading it points at
            // (robotDegree), so degree is an absolute heading and not added to the last one.
            if (!isRotate) {
                if (mNewRobotBitmap != null) {
                    boolean recycled = mNewRobotBitmap.isRecycled();
                    // createBitmap may return its source unchanged when no transform is needed, so
                    // the identity check keeps mRobotBitmap from being recycled.
                    if (!recycled && mNewRobotBitmap != mRobotBitmap) mNewRobotBitmap.recycle();
                    mNewRobotBitmap = null;
                }
                if (mRobotBitmap != null && !mRobotBitmap.isRecycled())
                    mNewRobotBitmap = Bitmap.createBitmap(mRobotBitmap, 0, 0, mRobotBitmap.getWidth(), mRobotBitmap.getHeight(), degreeMatrix, true);
            } else {
                Bitmap old = mRobotBitmap;
                // Example: with robotDegree 90 and a new degree of 180, the current icon turns by
                // another 90.
                mRobotBitmap = Bitmap.createBitmap(mRobotBitmap, 0, 0, mRobotBitmap.getWidth(), mRobotBitmap.getHeight(), degreeMatrix, true);
                robotDegree = degree;
                // The recycle is skipped when createBitmap returned the same object.
                if (old != mRobotBitmap) old.recycle();
            }
        }

    }

    public void noRotateBitmap(boolean isRot) {
        // When true, onDraw draws mRobotBitmap directly, and setLineList replaces mRobotBitmap
        // with a copy of itself turned to the new heading.
        isRotate = isRot;
    }

    public void notifyDate() {
        // The setters do not invalidate, so this triggers the redraw after new data.
        invalidate();
    }

    public void release() {
        // Unlike the reset methods, this leaves the view rotation unchanged and requests no
        // redraw.
        dx = dy = 0;
        old_x_down = 0;
        old_y_down = 0;
        old_translate_x = 0;
        old_translate_y = 0;
        scale = 1.0f;
        oldScale = 1.0f;
        oldDist = 1.0f;
        isHaveCharge = false;
        // Each field is nulled after recycling so the null checks in onDraw skip it.
        if (mRobotBitmap != null && !mRobotBitmap.isRecycled()) {
            mRobotBitmap.recycle();
            mRobotBitmap = null;
        }
        if (mChargingBitmap != null && !mChargingBitmap.isRecycled()) {
            mChargingBitmap.recycle();
            mChargingBitmap = null;
        }
        if (mNewRobotBitmap != null && !mNewRobotBitmap.isRecycled()) {
            mNewRobotBitmap.recycle();
            mNewRobotBitmap = null;
        }
        if (pointList != null && pointList.size() > 0) {
            pointList.clear();
        }
        if (lineList != null && lineList.size() > 0) {
            lineList.clear();
        }
    }

    public void setSizeChangeListener(CanvasSizeChangeListener sizeChangeListener) {
        // Receives the scale from onDraw whenever no gesture is in progress.
        this.sizeChangeListener = sizeChangeListener;
    }
}
