/*
 * Draws a bitmap sticker through a single transform matrix and lets the user move, pinch-scale,
 * rotate, mirror, delete or raise it by touch, showing a frame and four corner controls while in
 * edit mode. setBitmap must be called first, because it resets the matrix, sets the scale limits
 * and loads the control icons. onDraw maps the bitmap's corners through the matrix and stores the
 * control hit boxes, and onTouchEvent tests touches against those stored boxes, so hit tests use
 * the positions from the last draw. Gestures change only the matrix and a few gesture flags, and
 * the listener hears about delete, raise and every handled touch.
 */
package autoc.utoutp.hotoeditor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.core.view.MotionEventCompat;

import autoc.utoutp.hotoeditor.R;

public class CustomTextView extends TextView {
    /**
     * Finger gap at the moment the second finger went down. Pinch scale is measured against it for
     * the whole gesture.
     */
    private float initialPinchDistance;
    /**
     * Only one flag drives ACTION_MOVE, checked in the order scaling, rotating, dragging. A second
     * finger clears the other two, and lift or cancel clears all three.
     */
    private boolean scaling;
    private boolean dragging;
    private boolean rotating;

    public interface OperationListener
    {
        void onDeleteClicked();
        void onTouched(CustomTextView imageTextView);
        void onTopIconClicked(CustomTextView imageTextView);
    }

    /**
     * These are defaults only, because loadIconsAndScale replaces min and max for each bitmap.
     */
    private static final float MAX_SCALE_SIZE=1.2f;
    private static final float MIN_SCALE_SIZE=0.5f;
    private float maxScale=MAX_SCALE_SIZE;
    private float minScale=MIN_SCALE_SIZE;
    private boolean flipped=false;

    private Bitmap bitmap;
    private Paint paint;
    private Bitmap deleteIcon;
    private Bitmap resizeIcon;
    private Bitmap flipIcon;
    private Bitmap topIcon;

    private boolean inEdit=true;

    private int screenWidth;
    private int screenHeight;
    private DisplayMetrics displayMetrics;

    private int deleteIconWidth;
    private int deleteIconHeight;
    private int resizeIconWidth;
    private int resizeIconHeight;
    private int flipIconWidth;
    private int flipIconHeight;
    private int topIconWidth;
    private int topIconHeight;

    /**
     * Maps bitmap pixels to view coordinates. Every corner position, hit test and gesture goes
     * through it.
     */
    private Matrix imageMatrix=new Matrix();

    private float lastX;
    private float lastY;
    private float lastAngle;
    private float lastDistance;
    /**
     * Centre for rotation and scaling, set when a resize or pinch gesture starts.
     */
    private PointF pivot=new PointF();


    /**
     * Hit boxes for the four corner controls, rewritten by every onDraw.
     */
    private Rect deleteRect;
    private Rect resizeRect;
    private Rect flipRect;
    private Rect topRect;

    /**
     * Unscaled bitmap width, used as the base in the pinch limit check.
     */
    private float initialWidth=0;
    /**
     * Base for the scale limits of the resize corner; a 300x400 bitmap gives 250.
     */
    private double halfDiagonal;
    private OperationListener operationListener;


    public CustomTextView(Context context) {
        super(context);
        init();
    }

    /**
     * Sets up the frame paint as a 2-pixel anti-aliased black stroke and records the screen size
     * used for the scale limits and the first placement.
     */
    private void init() {
        deleteRect=new Rect();
        resizeRect=new Rect();
        flipRect=new Rect();
        topRect=new Rect();

        paint=new Paint();
        paint.setColor(getResources().getColor(R.color.black));
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2f);

        displayMetrics = getResources().getDisplayMetrics();
        screenWidth = displayMetrics.widthPixels;
        screenHeight = displayMetrics.heightPixels;
    }

    /**
     * Distance from the first finger to the pivot. A resize drag compares it between events to get
     * the scale.
     */
    private float distanceToPivot(MotionEvent event){
        return (float) Math.hypot(event.getX(0) - pivot.x, event.getY(0) - pivot.y);
    }

    /**
     * Sets the point to the midpoint of the mapped top-left and bottom-right corners. Any matrix
     * built from translate, scale, rotate and mirror maps the bitmap's centre to that midpoint.
     * Needs a bitmap.
     */
    private void mapCenter(PointF centerPoint){
        float[] f=new float[9];
        imageMatrix.getValues(f);
        float x1= f[Matrix.MSCALE_X] * 0.0F + f[Matrix.MSKEW_X] * 0.0F + f[Matrix.MTRANS_X];
        float y1= f[Matrix.MSKEW_Y] * 0.0F + f[Matrix.MSCALE_Y] * 0.0F + f[Matrix.MTRANS_Y];

        float x2= f[Matrix.MSCALE_X] * bitmap.getWidth() + f[Matrix.MSKEW_X] * bitmap.getHeight() + f[Matrix.MTRANS_X];
        float y2= f[Matrix.MSKEW_Y] * bitmap.getWidth() + f[Matrix.MSCALE_Y] * bitmap.getHeight() + f[Matrix.MTRANS_Y];

        float centerX=(x1+x2)/2;
        float centerY=(y1+y2)/2;
        centerPoint.set(centerX,centerY);
    }

    /**
     * Inclusive bounds test that looks at the first finger only.
     */
    private boolean isInsideRect(MotionEvent event,Rect rect){
        return rect.left<=event.getX(0) && event.getX(0)<=rect.right && rect.top<=event.getY(0) && event.getY(0)<=rect.bottom;
    }

    /**
     * Splits the quad into four triangles that share the touch point as apex, gets each area by
     * Heron's formula, and compares the sum with a*b, the first two side lengths multiplied, which
     * is the area when the corners are a rectangle's in perimeter order. Example: a 100x50
     * rectangle with the point at its centre gives four triangles of 1250 each, 5000 in all, equal
     * to 100*50, so the point is inside. A point outside adds extra area, and the 0.5 margin
     * absorbs float error.
     */
    private boolean isPointInQuad(float[] x, float[] y, float px, float py) {
        double a, b, c, d, sp, s1, s2, s3, s4, area1, area2, area3, area4;

        a = Math.hypot(x[0] - x[1], y[0] - y[1]);
        b = Math.hypot(x[1] - x[2], y[1] - y[2]);
        c = Math.hypot(x[3] - x[2], y[3] - y[2]);
        d = Math.hypot(x[0] - x[3], y[0] - y[3]);

        s1 = Math.hypot(px - x[0], py - y[0]);
        s2 = Math.hypot(px - x[1], py - y[1]);
        s3 = Math.hypot(px - x[2], py - y[2]);
        s4 = Math.hypot(px - x[3], py - y[3]);

        sp = (a + s1 + s2) / 2;
        area1 = Math.sqrt(sp * (sp - a) * (sp - s1) * (sp - s2));

        sp = (b + s2 + s3) / 2;
        area2 = Math.sqrt(sp * (sp - b) * (sp - s2) * (sp - s3));

        sp = (c + s3 + s4) / 2;
        area3 = Math.sqrt(sp * (sp - c) * (sp - s3) * (sp - s4));

        sp = (d + s4 + s1) / 2;
        area4 = Math.sqrt(sp * (sp - d) * (sp - s4) * (sp - s1));

        // The point is inside when the four triangle areas add up to the quad's area
        return Math.abs(a * b - (area1 + area2 + area3 + area4)) < 0.5;
    }

    /**
     * L is the bitmap's longer side. min is screenWidth/8 divided by L, or 1 when L is below
     * screenWidth/8. max is screenWidth divided by L, or 1 when L is wider than the screen.
     * Example: a screen width of 1080 and a 200x400 bitmap give 135/400 = 0.3375 and 1080/400 =
     * 2.7, and screenWidth/8 is integer division.
     */
    private void loadIconsAndScale() {
        // Scale limits from the screen width and the bitmap's longer side
        if(bitmap.getWidth()<bitmap.getHeight()){
            if(bitmap.getHeight()<screenWidth/8){
                minScale=1f;
            }else{
                minScale=(float)(screenWidth/8)/bitmap.getHeight();
            }
            if(bitmap.getHeight()<=screenWidth){
                maxScale=(float)screenWidth*1.0f/bitmap.getHeight();
            }else{
                maxScale=1f;
            }
        }else{
            if(bitmap.getWidth()<screenWidth/8){
                minScale=1f;
            }else{
                minScale=(float)(screenWidth/8)/bitmap.getWidth();
            }
            if(bitmap.getWidth()<=screenWidth){
                maxScale=(float)screenWidth*1 / bitmap.getWidth();
            }else{
                maxScale=1f;
            }
        }

        topIcon=BitmapFactory.decodeResource(getResources(), R.mipmap.icon_top_enable);
        deleteIcon=BitmapFactory.decodeResource(getResources(), R.mipmap.icon_delete);
        flipIcon=BitmapFactory.decodeResource(getResources(), R.mipmap.icon_flip);
        resizeIcon=BitmapFactory.decodeResource(getResources(),R.mipmap.icon_resize);

        // Control icons are drawn at 70% of their decoded size, so a 100-pixel icon gets a
        // 70-pixel hit box.
        deleteIconWidth=(int)(deleteIcon.getWidth()*0.7f);
        deleteIconHeight=(int)(deleteIcon.getHeight()*0.7f);
        resizeIconWidth=(int)(resizeIcon.getWidth()*0.7f);
        resizeIconHeight=(int)(resizeIcon.getHeight()*0.7f);
        flipIconWidth=(int)(flipIcon.getWidth()*0.7f);
        flipIconHeight=(int)(flipIcon.getHeight()*0.7f);
        topIconWidth=(int)(topIcon.getWidth()*0.7f);
        topIconHeight=(int)(topIcon.getHeight()*0.7f);
    }

    /**
     * Maps the four bitmap corners and passes them in perimeter order, top-left, top-right,
     * bottom-right, bottom-left, which isPointInQuad needs. With no bitmap or a zero size, the
     * other three corners are set to (0,0).
     */
    private boolean isInsideBitmap(MotionEvent event){
        float[] f=new float[9];
        imageMatrix.getValues(f);

        float x1= f[Matrix.MSCALE_X] * 0.0F + f[Matrix.MSKEW_X] * 0.0F + f[Matrix.MTRANS_X];
        float y1= f[Matrix.MSKEW_Y] * 0.0F + f[Matrix.MSCALE_Y] * 0.0F + f[Matrix.MTRANS_Y];
        float x2,y2;
        float x3,y3;
        float x4,y4;
        if(bitmap==null||bitmap.getWidth()==0||bitmap.getHeight()==0){
            x2=0;y2=0;
            x3=0;y3=0;
            x4=0;y4=0;
        }else {
            x2 = f[Matrix.MSCALE_X] * bitmap.getWidth() + f[Matrix.MSKEW_X] * 0.0F + f[Matrix.MTRANS_X];
            y2 = f[Matrix.MSKEW_Y] * bitmap.getWidth() + f[Matrix.MSCALE_Y] * 0.0F + f[Matrix.MTRANS_Y];
            x3 = f[Matrix.MSCALE_X] * 0.0F + f[Matrix.MSKEW_X] * bitmap.getHeight() + f[Matrix.MTRANS_X];
            y3 = f[Matrix.MSKEW_Y] * 0.0F + f[Matrix.MSCALE_Y] * bitmap.getHeight() + f[Matrix.MTRANS_Y];
            x4 = f[Matrix.MSCALE_X] * bitmap.getWidth() + f[Matrix.MSKEW_X] * bitmap.getHeight() + f[Matrix.MTRANS_X];
            y4 = f[Matrix.MSKEW_Y] * bitmap.getWidth() + f[Matrix.MSCALE_Y] * bitmap.getHeight() + f[Matrix.MTRANS_Y];
        }

        float[] x=new float[]{x1,x2, x4, x3};
        float[] y=new float[]{y1,y2, y4, y3};

        return isPointInQuad(x,y,event.getX(0),event.getY(0));
    }

    private void computeHalfDiagonal(){
        double diagonal= Math.hypot(bitmap.getWidth(),bitmap.getHeight());//对角线
        halfDiagonal=diagonal/2;//1/2对角线
    }

    /**
     * Same test as isInsideRect on the resize box, widened by 20 pixels on every side so the small
     * corner control is easier to grab.
     */
    private boolean isInResizeArea(MotionEvent event){
        return resizeRect.left-20<=event.getX(0) && event.getX(0)<=resizeRect.right+20 && resizeRect.top-20<=event.getY(0) && event.getY(0)<=resizeRect.bottom+20;
    }

    /**
     * Puts the pivot halfway between the mapped top-left corner and the first finger. With the
     * finger on the resize corner, that point is near the bitmap centre. Pinch start also uses
     * this method, with the first finger's position.
     */
    private void rememberTouchPivot(MotionEvent event) {
        float[] f=new float[9];
        imageMatrix.getValues(f);
        float x1= f[Matrix.MSCALE_X] * 0.0F + f[Matrix.MSKEW_X] * 0.0F + f[Matrix.MTRANS_X];
        float y1= f[Matrix.MSKEW_Y] * 0.0F + f[Matrix.MSCALE_Y] * 0.0F + f[Matrix.MTRANS_Y];
        float centerX=(x1+event.getX(0))/2;
        float centerY=(y1+event.getY(0))/2;
        pivot.set(centerX,centerY);
    }

    /**
     * Angle in degrees, from -180 to 180, of the first finger as seen from the mapped top-left
     * corner.
     */
    private float calcAngle( MotionEvent event){
        float[] f=new float[9];
        imageMatrix.getValues(f);
        float x1= f[Matrix.MSCALE_X] * 0.0F + f[Matrix.MSKEW_X] * 0.0F + f[Matrix.MTRANS_X];
        float y1= f[Matrix.MSKEW_Y] * 0.0F + f[Matrix.MSCALE_Y] * 0.0F + f[Matrix.MTRANS_Y];
        return (float)Math.toDegrees(Math.atan2(event.getY(0) - y1, event.getX(0) - x1));
    }

    /**
     * Gap between the first two fingers, or 0 unless exactly two fingers are down.
     */
    private float pinchDistance(MotionEvent event) {
        if (event.getPointerCount() != 2)
            return 0f;
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if(bitmap==null){
            return;
        }

        // Corners 1 to 4 are the bitmap's top-left, top-right, bottom-left and bottom-right,
        // mapped through the matrix by hand.
        float[] f=new float[9];
        imageMatrix.getValues(f);
        float x1= f[Matrix.MSCALE_X] * 0.0F + f[Matrix.MSKEW_X] * 0.0F + f[Matrix.MTRANS_X];
        float y1= f[Matrix.MSKEW_Y] * 0.0F + f[Matrix.MSCALE_Y] * 0.0F + f[Matrix.MTRANS_Y];

        float x2= f[Matrix.MSCALE_X] * bitmap.getWidth() + f[Matrix.MSKEW_X] * 0.0F + f[Matrix.MTRANS_X];
        float y2= f[Matrix.MSKEW_Y] * bitmap.getWidth() + f[Matrix.MSCALE_Y] * 0.0F + f[Matrix.MTRANS_Y];

        float x3= f[Matrix.MSCALE_X] * 0.0F + f[Matrix.MSKEW_X] * bitmap.getHeight() + f[Matrix.MTRANS_X];
        float y3= f[Matrix.MSKEW_Y] * 0.0F + f[Matrix.MSCALE_Y] * bitmap.getHeight() + f[Matrix.MTRANS_Y];

        float x4= f[Matrix.MSCALE_X] * bitmap.getWidth() + f[Matrix.MSKEW_X] * bitmap.getHeight() + f[Matrix.MTRANS_X];
        float y4= f[Matrix.MSKEW_Y] * bitmap.getWidth() + f[Matrix.MSCALE_Y] * bitmap.getHeight() + f[Matrix.MTRANS_Y];

        canvas.save();

        canvas.drawBitmap(bitmap,imageMatrix,null);

        // Each box is centred on its corner: delete on top-right, resize on bottom-right, raise on
        // top-left and mirror on bottom-left.
        deleteRect.left= (int)(x2-deleteIconWidth/2);
        deleteRect.right=(int)(x2+deleteIconWidth/2);
        deleteRect.top=(int)(y2-deleteIconHeight/2);
        deleteRect.bottom=(int)(y2+deleteIconHeight/2);

        resizeRect.left= (int)(x4-resizeIconWidth/2);
        resizeRect.right=(int)(x4+resizeIconWidth/2);
        resizeRect.top=(int)(y4-resizeIconHeight/2);
        resizeRect.bottom=(int)(y4+resizeIconHeight/2);

        topRect.left = (int) (x1 - topIconWidth / 2);
        topRect.right = (int) (x1 + topIconWidth / 2);
        topRect.top = (int) (y1 - topIconHeight / 2);
        topRect.bottom = (int) (y1 + topIconHeight / 2);

        flipRect.left = (int) (x3 - flipIconWidth / 2);
        flipRect.right = (int) (x3 + flipIconWidth / 2);
        flipRect.top = (int) (y3 - flipIconHeight / 2);
        flipRect.bottom = (int) (y3 + flipIconHeight / 2);

        if(inEdit) {
            // Frame runs top-left, top-right, bottom-right, bottom-left and back to the start.
            canvas.drawLine(x1,y1,x2,y2,paint);
            canvas.drawLine(x2,y2,x4,y4,paint);
            canvas.drawLine(x3,y3,x4,y4,paint);
            canvas.drawLine(x3,y3,x1,y1,paint);

            canvas.drawBitmap(deleteIcon, null, deleteRect, null);
            canvas.drawBitmap(resizeIcon, null, resizeRect, null);
            canvas.drawBitmap(flipIcon, null, flipRect, null);
            canvas.drawBitmap(topIcon, null, topRect, null);
        }

        canvas.restore();

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled=true;

        switch (MotionEventCompat.getActionMasked(event)){
            case MotionEvent.ACTION_DOWN:{

                if(isInsideRect(event,deleteRect)){
                    handled=true;
                    if(null!=operationListener){
                        operationListener.onDeleteClicked();
                    }
                }else if(isInResizeArea(event)){
                    handled=true;
                    rotating =true;
                    lastAngle =calcAngle(event);
                    rememberTouchPivot(event);
                    lastDistance =distanceToPivot(event);
                }else if(isInsideRect(event,flipRect)){
                    handled=true;
                    // A local point hides the pivot field, so mirroring leaves the rotate and
                    // scale pivot unchanged. The matrix is mirrored across the vertical line
                    // through the bitmap centre.
                    PointF pivot=new PointF();
                    mapCenter(pivot);
                    imageMatrix.postScale(-1f,1f,pivot.x,pivot.y);
                    flipped=!flipped;
                }else if(isInsideRect(event,topRect)){
                    handled=true;
                    // Raises this view above its siblings in the parent, then tells the listener.
                    bringToFront();
                    if(null!=operationListener){
                        operationListener.onTopIconClicked(this);
                    }
                }
                else if(isInsideBitmap(event)){
                    handled=true;
                    dragging =true;
                    lastX=event.getX(0);
                    lastY=event.getY(0);
                }else{
                    handled=false;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:{
                rotating =false;
                dragging =false;
                scaling =false;
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN:{
                // Starts a pinch only when the fingers are more than 20 pixels apart. A second
                // finger always ends any drag or resize.
                if (pinchDistance(event) > 20f) {
                    initialPinchDistance = pinchDistance(event);
                    scaling =true;
                    rememberTouchPivot(event);
                }else {
                    scaling =false;
                }
                dragging =false;
                rotating =false;
                break;
            }
            case MotionEvent.ACTION_MOVE:{
                // For a drag, scale stays 1, so the postScale after the branches leaves the size
                // unchanged.
                float scale=1;
                if(scaling){
                    float distance = pinchDistance(event);
                    if (distance == 0 || distance < 20f)
                        scale = 1;
                    else {
                        // Damps the pinch: scale is 1 plus 9% of the stretch since the start, and
                        // it is applied on every move, so the effect compounds. Example: a start
                        // gap of 200 that is now 300 gives 1 + 0.09*0.5 = 1.045 for this event.
                        final float K = 0.09f;
                        float diff = distance / initialPinchDistance - 1f;
                        diff *= K;
                        scale = 1+diff;
                    }
                    // Predicts the width after this event from the gap between the mirror and
                    // resize boxes, which follows the mapped bottom edge, divided by the unscaled
                    // width. At or past a limit, the break skips the postScale and the
                    // lastDistance update below.
                    float newScale=scale * Math.abs(flipRect.left - resizeRect.left) / initialWidth;
                    if(newScale<=minScale||newScale>=maxScale){
                        break;
                    }
                }else if(rotating){
                    // The rotation applied is twice the change in the finger's angle as seen from
                    // the top-left corner. Scale is the finger's distance to the pivot now divided
                    // by the distance at the last event, so 220 after 200 gives 1.1.
                    imageMatrix.postRotate(2*(calcAngle(event)- lastAngle),pivot.x,pivot.y);
                    lastAngle =calcAngle(event);
                    scale=distanceToPivot(event)/ lastDistance;
                    // Past a limit, this event's scale is dropped, and the gesture ends once the
                    // finger has left the resize slop area.
                    if(distanceToPivot(event)/halfDiagonal<=minScale&&scale<1||distanceToPivot(event)/halfDiagonal>=maxScale&&scale>1){
                        scale=1;
                        if(!isInResizeArea(event)){
                            rotating =false;
                        }
                    }
                }else if(dragging){
                    float x=event.getX(0);
                    float y=event.getY(0);
                    // Moves by the change since the last event, so the bitmap follows the finger
                    // without jumping to it.
                    imageMatrix.postTranslate(x- lastX,y- lastY);
                    lastX=x;
                    lastY=y;
                }
                // Stored for the next resize event, and updated on every move that reaches here.
                lastDistance =distanceToPivot(event);
                imageMatrix.postScale(scale, scale,pivot.x,pivot.y);
                break;
            }
        }
        // Redraws after every event, which also refreshes the hit boxes.
        invalidate();

        // onTouched fires for every handled event, including move and up.
        if(handled&&null!=operationListener){operationListener.onTouched(this);}

        return handled;
    }

    /**
     * Resets the transform, computes the limits and loads the icons, then places the bitmap at 1.5
     * times its size. Example: on a 1080x1920 screen, a 200x100 bitmap is scaled about (540,960)
     * and then shifted by (440,910), which puts its top-left at (170,430) and its bottom-right at
     * (470,580).
     */
    public void setBitmap(Bitmap bitmap) {
        imageMatrix.reset();
        this.bitmap=bitmap;
        computeHalfDiagonal();
        loadIconsAndScale();

        int w = this.bitmap.getWidth();
        int h = this.bitmap.getHeight();
        initialWidth =w;
        imageMatrix.postScale(1.5f, 1.5f, screenWidth / 2, screenHeight / 2);
        imageMatrix.postTranslate(screenWidth / 2 - w / 2, screenHeight / 2 - h / 2);

        invalidate();
    }

    /**
     * Decodes the resource and passes it to setBitmap, which replaces both the current sticker and
     * its transform.
     */
    public void setImageResource(int imageResource) {
        setBitmap(BitmapFactory.decodeResource(getResources(), imageResource));
    }

    /**
     * Shows or hides the frame and icons, then redraws.
     */
    public void setInEdit(boolean inEdit) {
        this.inEdit=inEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }
}
