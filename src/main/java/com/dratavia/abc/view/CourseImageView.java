/*
 * Displays a course image loaded through Glide, adds a red highlight border and pulse, show and
 * disappear animations, and reports its on-screen geometry. Images load through loadImage or
 * loadSized; applySrcImageSize and applyDstImageSize pass a stored ImageAndrSize to loadSized to
 * resize and reload. onAttachedToWindow records the first laid-out bounds in srcRect, while
 * getCurrentRect, getViewPoints and the four-point methods read the live position from getX/getY,
 * so they follow any translation. highlight sets the border flags that onDraw reads. Animation
 * methods report completion through Function0 callbacks wrapped by AnimatorEndAction,
 * ShowEndAction and FinishAction.
 */
package com.dratavia.abc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.github.florent37.viewanimator.ViewAnimator;
import com.dratavia.abc.R;
import com.dratavia.abc.bean.DisappearEffect;
import com.dratavia.abc.bean.ImageSize;
import com.dratavia.abc.bean.pojo.DstObjs;
import com.dratavia.abc.bean.pojo.ShowEffects;
import com.dratavia.abc.extensions.ExtensionsKt;
import com.dratavia.abc.extensions.ViewExtensionsKt;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.util.ArrayList;

public final class CourseImageView
  extends ImageView
{
  private int inCiralePoints;
  private boolean canCircle;
  private boolean match;
  private DstObjs matchDstObjs;
  private ImageSize size;
  private boolean circleShape;
  private boolean borderVisible;
  private ImageAndrSize srcImageSize;
  private ImageAndrSize dstImageSize;
  private String resourceID = "";
  /**
   * Reused by onDraw, which resets it on every draw before setting colour, style and stroke width.
   */
  private final Paint paint = new Paint();
  /**
   * Filled once, by a task posted after attach, with the bounds from the first layout; until that
   * task runs it stays zeroed.
   */
  private final RectF srcRect;
  /**
   * Cache for getViewPoints; an empty list means the grid still has to be built, and it must be
   * non-null when getViewPoints runs.
   */
  private ArrayList<PointF> viewPoints;
  
  public CourseImageView(Context context)
  {
    this(context, null, 0);
  }
  
  public CourseImageView(Context context, AttributeSet attributeSet)
  {
    this(context, attributeSet, 0);
  }
  
  public CourseImageView(Context context, AttributeSet attributeSet, int defStyleAttr)
  {
    super(context, attributeSet, defStyleAttr);
    // FIT_XY stretches the loaded image to the exact view size, so the width and height that
    // loadSized sets decide the displayed aspect.
    setScaleType(ImageView.ScaleType.FIT_XY);
    srcRect = new RectF();
    viewPoints = new ArrayList<>();
  }
  
  public final int getInCiralePoints()
  {
    return inCiralePoints;
  }
  
  public final void setInCiralePoints(int inCiralePoints)
  {
    this.inCiralePoints = inCiralePoints;
  }
  
  public final String getResourceID()
  {
    return resourceID;
  }
  
  public final void setResourceID(String resourceID)
  {
    this.resourceID = resourceID;
  }
  
  public final boolean getCanCircle()
  {
    return canCircle;
  }
  
  public final void setCanCircle(boolean canCircle)
  {
    this.canCircle = canCircle;
  }
  
  public final boolean isMatch()
  {
    return match;
  }
  
  public final void setMatch(boolean match)
  {
    this.match = match;
  }
  
  public final DstObjs getMatchDstObjs()
  {
    return matchDstObjs;
  }
  
  public final void setMatchDstObjs(DstObjs matchDstObjs)
  {
    this.matchDstObjs = matchDstObjs;
  }
  
  public final ImageSize getSize()
  {
    return size;
  }
  
  public final void setSize(ImageSize size)
  {
    this.size = size;
  }
  
  @Override
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    if (borderVisible)
    {
      paint.reset();
      paint.setColor(Color.RED);
      paint.setAntiAlias(true);
      paint.setStyle(Paint.Style.STROKE);
      // The stroke is 2 dp converted to pixels; at density 3.0 it is 6 px.
      paint.setStrokeWidth(getResources().getDisplayMetrics().density * 2);
      if (circleShape)
      {
        if (canvas != null) {
          // The radius is half the shorter side minus half the stroke, so the stroke stays inside
          // the view; for 200 x 100 with a 6 px stroke the radius is 50 - 3 = 47.
          canvas.drawCircle(getMeasuredWidth() / 2, getMeasuredHeight() / 2, Math.min(getMeasuredWidth(), getMeasuredHeight()) / 2 - paint.getStrokeWidth() / 2, paint);
        }
      }
      else if (canvas != null) {
        // Each edge is inset by half the stroke width, because a stroke is centred on its path and
        // would otherwise be half clipped at the view edge.
        canvas.drawRect(paint.getStrokeWidth() / 2, paint.getStrokeWidth() / 2, getMeasuredWidth() - paint.getStrokeWidth() / 2, getMeasuredHeight() - paint.getStrokeWidth() / 2, paint);
      }
    }
  }
  
  public final void loadImage(String path, String resourceID)
  {
    borderVisible = false;
    this.resourceID = resourceID;
    String url = ExtensionsKt.appendAbcSuffix(path);
    if (url != null) {
      // Disk caching is turned off, so Glide fetches the source again on each load instead of
      // reusing a disk copy; a null URL from appendAbcSuffix skips the load and keeps the current
      // drawable.
      Glide.with(getContext()).load(url).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)).into(this);
    }
  }
  
  // Shows the red border (circle or rectangle) and pulses the view once.
  public final void highlight(boolean circle)
  {
    borderVisible = true;
    circleShape = circle;
    invalidate();
    // Two chained 300 ms steps: up to 1.2x, then back to 1.0x, 600 ms in total.
    ViewAnimator.animate(new View[] { this }).scale(1.2F).duration(300L).thenAnimate(new View[] { this }).scale(1.0F).duration(300L).start();
  }
  
  public final void animatePulse(float from, long duration, float to, Function0<Unit> action)
  {
    // Scales to from, then to to, each step taking duration ms; AnimatorEndAction runs action on
    // stop, and a null action is allowed.
    ViewAnimator.animate(new View[] { this }).scale(from).duration(duration).thenAnimate(new View[] { this }).scale(to).duration(duration).onStop(new AnimatorEndAction(action)).start();
  }
  
  public final void playShowEffect(final ShowEffects showEffects, final Function0<Unit> callback)
  {
    if (showEffects != null)
    {
      String type = showEffects.showEffectsType;
      // A null effect, a null or empty type, or "Static_" falls through to the immediate callback
      // at the end, with no animation.
      if (type != null && type.length() != 0 && !"Static_".equals(showEffects.showEffectsType))
      {
        if (!"Amazing_".equals(showEffects.showEffectsType))
        {
          String effectType = showEffects.showEffectsType;
          int animRes;
          if (effectType != null)
          {
            switch (effectType)
            {
            case "Amazing_": 
              animRes = R.anim.enter_amazing;
              break;
            case "Up_": 
              animRes = R.anim.push_down_to_top;
              break;
            case "Down_": 
              animRes = R.anim.push_top_to_down;
              break;
            case "LEntry_": 
              animRes = R.anim.push_left_to_right;
              break;
            case "REntry_": 
              animRes = R.anim.push_right_to_left;
              break;
            default: 
              animRes = R.anim.is_static;
              break;
            }
          }
          else
          {
            animRes = R.anim.is_static;
          }
          String duration = showEffects.duration;
          // A null duration falls back to 300 ms; a non-numeric string makes Long.parseLong throw
          // NumberFormatException before any animation starts.
          ViewExtensionsKt.playAnimationThen(this, animRes, duration != null ? Long.parseLong(duration) : 300L, new ShowEndAction(callback));
          return;
        }
        // Posted so the pivot reads width and height after layout; scaling from 0 to 1 around the
        // centre with OvershootInterpolator briefly grows the view past full size, and
        // setFillAfter keeps the final frame.
        post(new Runnable()
        {
          @Override
          public final void run()
          {
            ScaleAnimation animation = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, CourseImageView.this.getWidth() / 2.0F, CourseImageView.this.getHeight() / 2.0F);
            String duration = showEffects.duration;
            animation.setDuration(duration != null ? Long.parseLong(duration) : 300L);
            animation.setFillAfter(true);
            animation.setInterpolator(new OvershootInterpolator());
            ExtensionsKt.setOnAnimationEnd(animation, new Function0<Unit>()
            {
              @Override
              public Unit invoke()
              {
                if (callback != null) {
                  callback.invoke();
                }
                return Unit.INSTANCE;
              }
            });
            CourseImageView.this.startAnimation(animation);
          }
        });
        return;
      }
    }
    // Reached whenever no animation is played, so the caller still continues; a null callback is
    // skipped.
    if (callback != null) {
      callback.invoke();
    }
  }
  
  public final void playDisappearEffect(DisappearEffect effect, Function0<Unit> finish)
  {
    if (effect != null)
    {
      String type = effect.getType();
      if (type != null && type.length() != 0 && !"Static_".equals(effect.getType()))
      {
        // Raises the view above its siblings so the slide-out is drawn over them rather than
        // behind them.
        bringToFront();
        String exitType = effect.getType();
        // Any type other than LExit_, Up_ or Down_ slides out to the right.
        int animRes = R.anim.slide_right_out;
        switch (exitType)
        {
        case "LExit_": 
          animRes = R.anim.slide_left_out;
          break;
        case "Up_": 
          animRes = R.anim.slide_top_out;
          break;
        case "Down_": 
          animRes = R.anim.slide_bottom_out;
          break;
        default: 
          break;
        }
        ViewExtensionsKt.playAnimationThen(this, animRes, effect.getDuration(), new FinishAction(finish));
        return;
      }
    }
    // Called without a null check, so finish must be non-null here; the animated path wraps it in
    // FinishAction, which also invokes it unchecked.
    finish.invoke();
  }
  
  public final RectF getSrcRect()
  {
    return srcRect;
  }
  
  public final RectF getCurrentRect()
  {
    // Built fresh from getX/getY, which include translation, so unlike srcRect it follows the view
    // after it moves.
    RectF localRectF = new RectF();
    localRectF.left = getX();
    localRectF.top = getY();
    localRectF.bottom = (getY() + getHeight());
    localRectF.right = (getX() + getWidth());
    return localRectF;
  }
  
  @Override
  protected void onAttachedToWindow()
  {
    super.onAttachedToWindow();
    // Remember the position the view had once it was first laid out.
    post(new Runnable()
    {
      @Override
      public final void run()
      {
        CourseImageView.this.getSrcRect().left = CourseImageView.this.getX();
        CourseImageView.this.getSrcRect().top = CourseImageView.this.getY();
        CourseImageView.this.getSrcRect().bottom = CourseImageView.this.getY() + CourseImageView.this.getHeight();
        CourseImageView.this.getSrcRect().right = CourseImageView.this.getX() + CourseImageView.this.getWidth();
      }
    });
  }
  
  public final void loadSized(String imagePath, Float width, Float height)
  {
    // Returns early when the current size already equals the truncated target; a null size counts
    // as 0, and 120.9 compares as 120.
    if (getWidth() == (width != null ? (int)width.floatValue() : 0) && getHeight() == (height != null ? (int)height.floatValue() : 0)) {
      return;
    }
    // The view needs layout params from a parent here, because they are changed in place and
    // reapplied.
    ViewGroup.LayoutParams layoutParams = getLayoutParams();
    layoutParams.width = (width != null ? (int)width.floatValue() : 0);
    layoutParams.height = (height != null ? (int)height.floatValue() : 0);
    setLayoutParams(layoutParams);
    String url;
    if (imagePath != null) {
      url = ExtensionsKt.appendAbcSuffix(imagePath);
    } else {
      url = null;
    }
    // As in loadImage, the image is requested only when a non-null URL was produced; the new size
    // applies even when nothing loads.
    if (url != null) {
      Glide.with(getContext()).load(url).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE)).into(this);
    }
  }
  
  public final void applySrcImageSize()
  {
    // Does nothing until setSrcImageSize has stored a size; an unchanged size makes loadSized
    // return without reloading.
    ImageAndrSize imageSize = srcImageSize;
    if (imageSize != null) {
      loadSized(imageSize.getImagePath(), Float.valueOf(imageSize.getImageWidth()), Float.valueOf(imageSize.getImageHeight()));
    }
  }
  
  public final void applyDstImageSize()
  {
    ImageAndrSize imageSize = dstImageSize;
    if (imageSize != null) {
      loadSized(imageSize.getImagePath(), Float.valueOf(imageSize.getImageWidth()), Float.valueOf(imageSize.getImageHeight()));
    }
  }
  
  // True when the target's width and height are each within 10% of this view's current size.
  public final boolean isSimilarSize(RectF target)
  {
    RectF currentRect = getCurrentRect();
    // Example: a current width of 200 gives a tolerance of 20, so target widths from 180 to 220
    // inclusive pass; the height is checked the same way.
    double widthTolerance = currentRect.width() * 0.1D;
    double heightTolerance = currentRect.height() * 0.1D;
    double targetWidth = target.width();
    if (targetWidth >= currentRect.width() - widthTolerance && targetWidth <= currentRect.width() + widthTolerance)
    {
      double targetHeight = target.height();
      if (targetHeight >= currentRect.height() - heightTolerance && targetHeight <= currentRect.height() + heightTolerance) {
        return true;
      }
    }
    return false;
  }
  
  public final void setViewPoints(ArrayList<PointF> viewPoints)
  {
    this.viewPoints = viewPoints;
  }
  
  // Lazily builds a 10 x 10 grid of points spread over the view's current bounds.
  public final ArrayList<PointF> getViewPoints()
  {
    synchronized (this)
    {
      // Built only on the first call or after setViewPoints supplies an empty list; later moves or
      // resizes do not refresh a filled cache.
      if (viewPoints.size() == 0)
      {
        // Dividing by 9 gives 10 evenly spaced positions per axis that reach both edges; a width
        // of 90 gives x offsets 0, 10, ..., 90.
        float stepX = getWidth() / 9.0F;
        float stepY = getHeight() / 9.0F;
        // Column is the outer loop, so points run column by column: the first 10 all share the
        // left-edge x.
        for (int column = 0; column <= 9; column++) {
          for (int row = 0; row <= 9; row++) {
            viewPoints.add(new PointF(getX() + column * stepX, getY() + row * stepY));
          }
        }
      }
    }
    return viewPoints;
  }
  
  public final ImageAndrSize getSrcImageSize()
  {
    return srcImageSize;
  }
  
  public final void setSrcImageSize(ImageAndrSize srcImageSize)
  {
    this.srcImageSize = srcImageSize;
  }
  
  public final ImageAndrSize getDstImageSize()
  {
    return dstImageSize;
  }
  
  public final void setDstImageSize(ImageAndrSize dstImageSize)
  {
    this.dstImageSize = dstImageSize;
  }
  
  public final Pair<Float, Float>[] getHalfFourPoints()
  {
    // Order: upper-left quarter, lower-right, lower-left, upper-right. Offsets use integer
    // division before being added to the float position, so a width of 10 gives 2 and 7, not 2.5
    // and 7.5.
    return new Pair[] { new Pair<>(getX() + getWidth() / 4, getY() + getHeight() / 4), new Pair<>(getX() + getWidth() * 3 / 4, getY() + getHeight() * 3 / 4), new Pair<>(getX() + getWidth() / 4, getY() + getHeight() * 3 / 4), new Pair<>(getX() + getWidth() * 3 / 4, getY() + getHeight() / 4) };
  }
  
  public final Pair<Float, Float>[] getTopFourPoints()
  {
    // Corners in the order top-left, top-right, bottom-left, bottom-right, taken from the current
    // translated position.
    return new Pair[] { new Pair<>(getX(), getY()), new Pair<>(getX() + getWidth(), getY()), new Pair<>(getX(), getY() + getHeight()), new Pair<>(getX() + getWidth(), getY() + getHeight()) };
  }
  
  /**
   * Value holder for the path and target size that the apply methods pass to loadSized.
   */
  public static final class ImageAndrSize
  {
    private String imagePath;
    private float imageWidth;
    private float imageHeight;
    
    public ImageAndrSize(String imagePath, float imageWidth, float imageHeight)
    {
      this.imagePath = imagePath;
      this.imageWidth = imageWidth;
      this.imageHeight = imageHeight;
    }
    
    public final String getImagePath()
    {
      return imagePath;
    }
    
    public final float getImageWidth()
    {
      return imageWidth;
    }
    
    public final float getImageHeight()
    {
      return imageHeight;
    }
    
    @Override
    public boolean equals(Object obj)
    {
      if (this != obj)
      {
        if (obj instanceof ImageAndrSize)
        {
          ImageAndrSize other = (ImageAndrSize)obj;
          // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, which keeps
          // equals consistent with the floatToIntBits values used in hashCode.
          if ((imagePath == null ? other.imagePath == null : imagePath.equals(other.imagePath)) && Float.compare(imageWidth, other.imageWidth) == 0 && Float.compare(imageHeight, other.imageHeight) == 0) {
            return true;
          }
        }
        return false;
      }
      return true;
    }
    
    @Override
    public int hashCode()
    {
      return ((imagePath != null ? imagePath.hashCode() : 0) * 31 + Float.floatToIntBits(imageWidth)) * 31 + Float.floatToIntBits(imageHeight);
    }
    
    @Override
    public String toString()
    {
      return "ImageAndrSize(imagePath=" + imagePath + ", imageWidth=" + imageWidth + ", imageHeight=" + imageHeight + ")";
    }
  }

  /**
   * Fades the view out over 300 ms, then runs finish (the view stays in its parent).
   */
  public final void fadeOut(final Function0<Unit> finish)
  {
    // finish runs after the alpha animation ends and is invoked unchecked, so it must be non-null.
    animate().alpha(0F).setDuration(300L).withEndAction(new Runnable()
    {
      @Override
      public final void run()
      {
        finish.invoke();
      }
    }).start();
  }
}
