/*
 * Puts an image on a View, either as an ImageView's content or as the view's background, taking
 * the image from an AgentryImage or from a file path. The static methods measure image bounds
 * without decoding pixels, judge whether an image is large, and decode files with a sample size
 * chosen from the view size and an estimate of free heap. An instance holds one view and one image
 * source; create() builds the drawable at once for small images, while large ones go through
 * createIfReady(), which waits until the view has a non-zero size. Callers can ask for a gridded
 * drawable and a listener before calling create(), and cancel() stops a pending wait.
 */
package com.pelrolio.agentry.client.android.ui.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Debug;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.sap.mobile.platform.core.openui.AgentryImage;
import com.sap.mobile.platform.core.openui.ImagePosition;
import com.sap.mobile.platform.core.openui.ImagePresentation;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.ui.utils.BitmapHelper;

/**
 * Used to set the image on a View. View is typically an ImageView, but can be a regular View
 * in which case the image is assigned to the view's background.
 *
 * These methods should automatically deal with the Big Bitmap problem.
 *
 * Note that we handle both AgentryImage as well as image file path.
 */
public class LargeImageHelper {
  static final String TAG = "AgentryImageBitmap.LargeImageHelper";
  static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;

    /**
     * @return Estimate of free memory: max heap size minus the total PSS of the process
     */
    public static long getFreeBytes() {
        Debug.MemoryInfo info = new Debug.MemoryInfo();
        Debug.getMemoryInfo(info);

        // getTotalPss() reports kilobytes, so it is multiplied by 1024 to compare with maxMemory()
        // in bytes; the result can be negative when the process is already above the heap limit.
        long bytesLeft = Runtime.getRuntime().maxMemory() - info.getTotalPss() * 1024L;
        return bytesLeft;
    }

  // Load size of original image without loading image
  public static Point getSize(AgentryImage agentryImage) {
    byte[] bytes = agentryImage.getBitmapData();

    // Do options trick for perf and memory improvement that avoids loading the image bytes into java bitmap until we are ready
    BitmapFactory.Options options = new BitmapFactory.Options();
    // With inJustDecodeBounds set, decodeByteArray fills only outWidth and outHeight and allocates
    // no pixels, so this stays cheap for very big images.
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    return new Point(options.outWidth, options.outHeight);
  }

  // Whether the image's pixel area exceeds the limit
  static boolean isLarge(AgentryImage agentryImage) {
      Point point = getSize(agentryImage);

	  int areaLimit = 500000;
      // Example: 800x600 gives 480000 and is not large, while 1000x600 gives 600000 and is.
      return point.y * point.x > areaLimit;
  }

    /**
     * Screen size available as a Point object, not to be confused with sample size!
     * @param screenSize size of the target view
     * @param file path of the image file
     * @param rotation rotation to apply to the loaded bitmap
     * @param context used to show toasts, may be null
     */
    public static Bitmap setBitmapFromFile(Point screenSize, String file, BitmapHelper.Rotation rotation, Context context) {
        Bitmap returnedBitmap = null;

        // A zero view dimension would make the ratio divisions below fail, so that case only logs
        // and returns null.
        if(screenSize.x != 0 && screenSize.y != 0) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file, options);

            // First determine sample size as a power of 2
            int sampleSize = (int) Math.pow(2,
                    Math.rint(Math.log(Math.max(options.outWidth/screenSize.x,
                            options.outHeight /screenSize.y))/Math.log(2)));

            // Before loading image, check here if we have enough memory to load it.

            long bytesLeft = 0;
            int maxNumIterations = 2;
            // The ratios use integer division, so an image smaller than the view gives 0, log(0)
            // is negative infinity, and the sample size becomes 0; the memory check is then
            // skipped. Example: a 4000x3000 image in a 1000x800 view gives max(4, 3) = 4, log2 is
            // 2, and the sample size is 4; a ratio of 3 rounds log2(3) = 1.58 up to 2, also giving
            // 4.
            if(sampleSize > 0) { // only check memory when a sample size could be determined
                bytesLeft = getFreeBytes();
                boolean showSmallImage = false;
                long estBytes = 0;
                // Allows at most two doublings: iterations 0 and 1 may double the sample size, and
                // iteration 2 always breaks. Example: 4000x3000 at sample size 4 estimates
                // 48,000,000 / 16 = 3,000,000 bytes; if that exceeds the heap left, sizes 8 and
                // then 16 are tried.
                for (int numIter = 0; numIter <= maxNumIterations; numIter++) {
                    // The long casts keep width times height times 4 from overflowing int; a
                    // 30000x30000 image needs 3.6 billion bytes, more than an int holds.
                    estBytes = (long) options.outWidth * options.outHeight * 4 / ((long) sampleSize * sampleSize);
                    if(estBytes <= bytesLeft || numIter == maxNumIterations) {
                        break;
                    }
                    sampleSize *= 2;
                    showSmallImage = true;

                }

                // Still too big after the doublings: with a context the user is told and null is
                // returned, but with a null context decoding goes ahead at the largest sample size
                // tried.
                if(estBytes > bytesLeft) {
                    StringBuilder sb = new StringBuilder();
                    sb.append( "Image too large to fit remaining memory: ");
                    sb.append( estBytes);
                    sb.append( " needed bytes, heap left=");
                    sb.append( bytesLeft);
                    sb.append( " using sample size=");
                    sb.append( sampleSize);
                    sb.append( ". Original size=");
                    sb.append( options.outWidth * options.outHeight);
                    LOGGER.e(TAG, sb.toString());

                    if (context != null) {
                        Toast toast = Toast.makeText(context, "Image is too large to load.", Toast.LENGTH_LONG);
                        toast.show();
                        return null;
                    }
                }
                else if(showSmallImage)  {
                    if (context != null) {
                        String toastMsg = "Reduced image size because original image was too large to load.";
                        Toast toast = Toast.makeText(context, toastMsg, Toast.LENGTH_LONG);
                        toast.show();
                    }
                }
                StringBuilder sb = new StringBuilder();
                sb.append( "Loading image of size ");
                sb.append( options.outWidth);
                sb.append( "x");
                sb.append( options.outHeight);
                sb.append( " from file using samplingSize=");
                sb.append( sampleSize);
                sb.append( ", imageView was ");
                sb.append( screenSize.x);
                sb.append( "x");
                sb.append( screenSize.y);
                sb.append( ", heap=");
                sb.append( bytesLeft);
                sb.append( ", estBytes=");
                sb.append( estBytes);
                LOGGER.i(TAG, sb.toString());
            }

            // Now, actually load the bitmap from file...
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            // BitmapFactory treats an inSampleSize of 0 or 1 as full size, which is what a
            // smaller-than-view image gets here.
            bitmapOptions.inSampleSize = sampleSize; // lowers quality as well as size
            returnedBitmap = BitmapFactory.decodeFile(file, bitmapOptions);
            AgentryImageBitmap.trackBytesUsed(returnedBitmap);
            {
                StringBuilder sb = new StringBuilder();
                sb.append("Loaded bitmap from file: ");
                sb.append(AgentryImageBitmap.getByteCount(returnedBitmap));
                sb.append(" bytes. Total bytes used=");
                sb.append(AgentryImageBitmap.getBytesUsed());
                LOGGER.i(TAG, sb.toString());
            }

            Bitmap rotatedBitmap = BitmapHelper.getRotatedBitmap(returnedBitmap, rotation);
            // getRotatedBitmap may return the same object when no rotation is needed; only when it
            // returns a new bitmap are the byte totals swapped and the unrotated one recycled.
            if(returnedBitmap != rotatedBitmap) {
                AgentryImageBitmap.trackBytesFreed(returnedBitmap);
                AgentryImageBitmap.trackBytesUsed(rotatedBitmap);
                returnedBitmap.recycle(); // after rotate
                returnedBitmap = rotatedBitmap;
                StringBuilder sb = new StringBuilder();
                sb.append("Rotated bitmap: ");
                sb.append(AgentryImageBitmap.getByteCount(returnedBitmap));
                sb.append(" bytes. Total used=");
                sb.append(AgentryImageBitmap.getBytesUsed());
                LOGGER.i(TAG, sb.toString());
            }
        }
        else {
            LOGGER.e(TAG, "Unexpected call to setBitmapFromFile() when view has " +
                "zero width or height");
        }

        return returnedBitmap;
    }

  // Load the bitmap from file sized to the view and switch the view to a software layer
  public static Bitmap setBitmapFromFile(View view, String file, BitmapHelper.Rotation rotation) {
      Bitmap bitmap = setBitmapFromFile(new Point(view.getWidth(), view.getHeight()), file, rotation, view.getContext());

    try {
      // setLayerType does not exist before API 11, so the NoSuchMethodError is caught and the
      // bitmap is still returned.
      view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    } catch (NoSuchMethodError nfe) {
      LOGGER.e(TAG, "NoSuchMethodError has occurred", nfe);
    }
      return bitmap;
  }

  // Set a valid image, restricted to the suggested static image height
  public static void setRestrictedLargeImage(Resources resources, ImageView imageView, AgentryImage agentryImage) {
    // Returns without touching the view when there is no usable image.
    if (agentryImage == null || !agentryImage.isValid())
      return;

    int maxHeight = AgentryImageDrawable.getSuggestedStaticImageHeight(resources);
    AgentryImageDrawable.setImageViewWithAgentryImage(imageView, agentryImage, ImagePosition.ImagePosition_Center, ImagePresentation.ImagePresentation_LockAspectRatio, -1, maxHeight);
  }

  /**
   * Example: a point of 800x600 gives "[800x600 #cells=480000]".
   */
  public static String toString(Point point) {
    StringBuffer sbuf = new StringBuffer();
    sbuf.append("[");
    sbuf.append(point.x);
    sbuf.append("x");
    sbuf.append(point.y);
    sbuf.append(" #cells=");
    sbuf.append(point.x * point.y);
    sbuf.append("]");

    return sbuf.toString();
  }

  //-------------------------------------------------------
  View _view;
  /**
   * Holds the layout listener registered by createIfReady(), or null; cancel() uses it to decide
   * which pending wait to stop.
   */
  Object _changeListener;
  private AgentryImage _agentryImage;
  private ImagePosition _position;
  private ImagePresentation _presentation;
  private boolean _createGriddedDrawable;
  private ImageListener _imageListener;
  private String _filename;
  private BitmapHelper.Rotation _rotation;
  AgentryImageDrawable _agentryImageDrawable;

  public interface ImageListener {
    void imageCreated(AgentryImageDrawable agentryImageDrawable, Bitmap bitmap);
  }

  /**
   * Stored in _sizeCheckCount by cancel() so the delayed poll on old platforms stops; no real poll
   * count is negative.
   */
  static final int CANCELLED = -10;

  int _sizeCheckCount;

  public LargeImageHelper(View view, AgentryImage agentryImage) {
    this(view, agentryImage, null, null);
  }

  public LargeImageHelper(View view, AgentryImage agentryImage, ImagePosition position,
      ImagePresentation presentation) {
    _view = view;
    _agentryImage = agentryImage;
    _position = position;
    _presentation = presentation;
  }

  public LargeImageHelper(View view, String filename, BitmapHelper.Rotation rotation) {
    _view = view;
    _filename = filename;
    _rotation = rotation;
  }

  public void cancel() {
    if (_changeListener != null) {
      // On API 11 and later the listener is removed, so a layout that has not happened yet never
      // triggers creation.
      _view.removeOnLayoutChangeListener((View.OnLayoutChangeListener) _changeListener);
    } else if (Build.VERSION.SDK_INT < 11) {
      _sizeCheckCount = CANCELLED;
    }
  }

  public LargeImageHelper create() {
    // Large images wait for a measured view; small ones are built at once, possibly with a null
    // target size when the view is not laid out yet.
    if (isLarge()) {
      createIfReady();
    } else {
      if(_agentryImage != null) { // only log for agentry images
        LOGGER.i(TAG, "Image isn't large, just creating now. " + toString(getSize(_agentryImage)));
      }
      createDrawable();
    }

    return this;
  }

  public void recycleAgentryImageDrawable() {
    if(_agentryImageDrawable != null) {
      _agentryImageDrawable.recycle();
      _agentryImageDrawable = null;
    }
  }

  public void createDrawable() {
    // Stays null when the view has no size yet, and is passed on as the drawable's target in that
    // case.
    Point point = null;
    if (_view.getWidth() != 0 && _view.getHeight() != 0) {
      point = new Point(_view.getWidth(), _view.getHeight());
    }
    if (_filename != null) {
        StringBuilder sb = new StringBuilder();

        sb.append("About to create image from file ");
        sb.append( _filename);
        sb.append( ", view width=");
        sb.append( _view.getWidth());
        sb.append( ", height=");
        sb.append( _view.getHeight());
        LOGGER.i(TAG, sb.toString());
      Bitmap bm = setBitmapFromFile(_view, _filename, _rotation);
      // A null bitmap means loading failed or was refused for memory, so the view and listener are
      // left untouched.
      if ((bm != null)) {
        if (_view instanceof ImageView) {
          ((ImageView)_view).setImageBitmap(bm);
        } else {
            BitmapDrawable bd = new BitmapDrawable(
                    _view.getContext().getResources(), bm);
            _view.setBackgroundDrawable(bd);
        }
        if (_imageListener != null) {
          // For file images the listener receives the bitmap and a null drawable; for
          // AgentryImages below it is the reverse.
          _imageListener.imageCreated(null, bm);
        }
      }
    } else if(_agentryImage != null) {
        StringBuilder sb = new StringBuilder();

        sb.append("About to create image based on size ");
        sb.append(toString(getSize(_agentryImage)));
        sb.append( ", view width=");
        sb.append( _view.getWidth());
        sb.append( ", height=");
        sb.append( _view.getHeight());
        LOGGER.i(TAG, sb.toString());

      // _createGriddedDrawable is set only by setCreateGriddedDrawable(), so that call must come
      // before create() for the grid overlay to exist.
      _agentryImageDrawable = _createGriddedDrawable ? new GriddedAgentryImageDrawable(_agentryImage, _position, _presentation, point) :
          new AgentryImageDrawable(_agentryImage, _position, _presentation, point);
        {
            StringBuilder sb2 = new StringBuilder();
            sb2.append("Created ");
            sb2.append(_agentryImageDrawable.getIntrinsicWidth());
            sb2.append(" x ");
            sb2.append(_agentryImageDrawable.getIntrinsicHeight());
            sb2.append(" image");
            LOGGER.i(TAG, sb2.toString());
        }
      if (_view instanceof ImageView) {
        ((ImageView)_view).setImageDrawable(_agentryImageDrawable);
      } else {
        _view.setBackgroundDrawable(_agentryImageDrawable);
      }
      if (_imageListener != null) {
        _imageListener.imageCreated(_agentryImageDrawable, null);
      }
    }
  }

  public LargeImageHelper createIfReady() {
    // Until the view has been laid out, building now would size the image to zero, so creation is
    // deferred.
    if (_view.getHeight() == 0 || _view.getWidth() == 0) {
      if (Build.VERSION.SDK_INT >= 11) {
        LOGGER.i(TAG, "createIfReady(): delay calling createDrawable() until layout ready because view has zero width or height");
        _changeListener = new View.OnLayoutChangeListener() {
          @Override
          public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop,
              int oldRight, int oldBottom) {
            if (view.getHeight() == 0 || view.getWidth() == 0) {
              LOGGER.e(TAG, "createIfReady(): the view still has a zero height or width?");
            } else {
              LOGGER.i(TAG, "createIfReady(): layout complete for view...will now try and create image.");
              // The listener removes itself so it fires once, and posts createIfReady() so
              // creation runs after the current layout pass rather than inside it; the post
              // re-checks the size.
              view.removeOnLayoutChangeListener(this);
           // create drawable in ui
              view.post(new Runnable() {
            	  @Override
                public void run() {
                  createIfReady();
                }});
            }
          }};
        _view.addOnLayoutChangeListener((View.OnLayoutChangeListener) _changeListener);
      } else {
        LOGGER.i(TAG, "createIfReady(): delay calling createDrawable() until view has non-zero width or height");
        ((AgentryAndroidClient) _view.getContext().getApplicationContext()).getHandler().postDelayed(
            new Runnable() {
              @Override
              public void run() {
                // After cancel() the count is CANCELLED and the poll chain ends here without
                // rescheduling.
                if (_sizeCheckCount == CANCELLED) {
                  // cancelled
                } else {
                  createIfReady();
                }
              }
            }, getDelay());
      }
    } else {
      LOGGER.i(TAG, "createIfReady(): ready to call createDrawable() because view has width="
          + _view.getWidth() + " and height=" + _view.getHeight());
      createDrawable();
    }
    return this;
  }

  int getDelay() {
    ++_sizeCheckCount;
    // Increments the poll count and returns a delay in milliseconds: 20 for calls 1 through 19,
    // then 500 from call 20 onward.
    return _sizeCheckCount >= 20 ? (_sizeCheckCount < 10 ? 100 : 500) : 20;
  }

  boolean isLarge() {
    // Always Large if from file path
    return _agentryImage == null ? _filename != null : isLarge(_agentryImage);
  }

  /**
   * Returns this so it can be chained before create(), for example new LargeImageHelper(view,
   * image).setCreateGriddedDrawable().create().
   */
  public LargeImageHelper setCreateGriddedDrawable() {
    _createGriddedDrawable = true;
    return this;
  }

  public LargeImageHelper setListener(ImageListener imageListener) {
    _imageListener = imageListener;
    return this;
  }


}
