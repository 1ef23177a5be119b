package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sap.mobile.platform.core.openui.ResultCallback;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.client.android.ui.helpers.AgentryImageDrawable;
import com.pelrolio.agentry.client.android.ui.helpers.LargeImageHelper;
import com.pelrolio.agentry.client.android.ui.screensets.ListTransactionTileDetailScreen;
import com.pelrolio.agentry.client.android.ui.screensets.TabbedScreenSetActivity;
import com.pelrolio.agentry.client.android.ui.screensets.widgets.helpers.ImageCapturePopUpFullSize;
import com.pelrolio.agentry.client.android.ui.utils.BitmapHelper;
import com.pelrolio.agentry.core.ClientUIManagerInterop;
import com.pelrolio.agentry.core.ImageCaptureType;
import com.pelrolio.agentry.core.mvc.screensets.widgets.ImageCaptureWidgetModelController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * A Widget class that formats the Image Capture Widget for Agentry.
 *
 */
public class ImageCaptureWidget extends Widget<ImageCaptureWidgetModelController> implements ResultCallback,
        LargeImageHelper.ImageListener {
    static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;

    private static final int PICK_FROM_GALLERY = 0;
    private static final int TAKE_PICTURE = 1;
    private long _timeStamp;
    private Uri _temporaryImageUri;

    /**
     * Tag for logger messages.
     */
    static final String TAG = "ImageCaptureWidget";

    /**
     * The image to display in the image view.
     */
    ImageView _image;

    private Button _actionPopUp;

    private TextView _placeHolder;

    /**
     * The image to display in popup.
     */
    Bitmap _popupImage;

    /**
     * The image to display on the page.
     */
    Bitmap _capturedImage;

    private Button _imageCaptureCamera;

    private Button _imageCaptureFile;

    LargeImageHelper _imageHelper;

    private Button _cancel;

    /**
     * The popup dialog used to display the image.
     */
    Dialog _imagePopupDialog;

    /**
     * Current width of the device in pixels.
     */
    private static int _displayWidth;

    /**
     * Current height of the device in pixels.
     */
    private static int _displayHeight;

    /**
     * Constructor for the image capture widget.
     *
     * @param interop
     *            The interop passed through the controllers to the core ImageCaptureWidgetModelController
     */
    public ImageCaptureWidget(ImageCaptureWidgetModelController interop) {
        super(interop);

    }

    /**
     * Constructing this rebinds the widget's shared camera, file and cancel buttons so that they
     * dismiss this dialog. It must only be built after createContentView has assigned those
     * buttons.
     */
    public class ImageCapturePopUp extends Dialog {

        public ImageCapturePopUp(Context context) {

            super(context);

            getCameraButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchCamera();
                    dismiss();
                }
            });
            getFileButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    launchGallery();
                    dismiss();
                }
            });
            getCancelButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

        }
    }

    @Override
    protected View createContentView() {
        View contentView = inflateContentView(R.layout.image_capture_widget);

        _image = (ImageView)contentView.findViewById(R.id.image_capture_image_view);
        _actionPopUp = (Button)contentView.findViewById(R.id.image_capture_action_sheet);
        _placeHolder = (TextView)contentView.findViewById(R.id.image_capture_place_holder_text);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.image_capture_popup_selection, null);
        final Dialog popUp = new Dialog(getContext(), R.style.PopUpWindowDialog);

        popUp.requestWindowFeature(Window.FEATURE_NO_TITLE);
        popUp.setContentView(view);

        _imageCaptureFile = (Button)popUp.findViewById(R.id.image_capture_selection_file);
        _imageCaptureCamera = (Button)popUp.findViewById(R.id.image_capture_selection_camera);
        _cancel = (Button)popUp.findViewById(R.id.image_capture_selection_cancel);

        _imageCaptureFile.setText(_modelController.browserButtonTitle());
        _imageCaptureCamera.setText(_modelController.cameraButtonTitle());
        _cancel.setText(_modelController.cancelButtonTitle());

        getCaptureType();

        getCameraButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchCamera();
                popUp.dismiss();
            }
        });
        getFileButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchGallery();
                popUp.dismiss();
            }
        });
        getCancelButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popUp.dismiss();
            }
        });

        TextView title = (TextView)popUp.findViewById(R.id.image_capture_selection_title);
        title.setText(_modelController.actionSheetTitle());

        _actionPopUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (_enabled) {
                    forceAgentryFocus();
                    //If the gallery is invalid then we shouldn't use it as an option
                    //if camera button is enabled but the gallery button isn't
                    //go directly to the camera and vice versa
                    if (getCameraButton().isEnabled() && !getFileButton().isEnabled()) {
                        launchCamera();
                    } else if (!getCameraButton().isEnabled() && getFileButton().isEnabled()) {
                        launchGallery();
                    } else {
                        popUp.show();
                    }
                }
            }
        });

        // This records the screen size that popUpImage later uses to bound the popup bitmap and
        // window.
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);

        setDisplayHeight(dm.heightPixels);
        setDisplayWidth(dm.widthPixels);

        // This runs after getCaptureType, so in tabbed screen sets other than list transaction
        // tile details, the camera stays disabled even when the capture type allows it.
        if (_detailScreen.getScreenSetActivity() instanceof TabbedScreenSetActivity &&
                !(_detailScreen instanceof ListTransactionTileDetailScreen)) {
            getCameraButton().setEnabled(false);
        }

        _detailScreen.getScreenSetActivity().registerWidgetListener(this);

        return contentView;
    }

    /**
     * Called from the popup's dismiss listener and before a stale popup is replaced. It frees the
     * popup bitmap so that the next popup decodes a fresh one.
     */
    void dialogCleanup() {
        if (_popupImage != null) {
            _popupImage.recycle();
            _popupImage = null;
        }
        _imagePopupDialog = null;
    }

    /**
     * @return Returns the imageCaptureCamera.
     */
    public Button getCameraButton() {
        return _imageCaptureCamera;
    }

    /**
     * @return Returns the cancel Button.
     */
    public Button getCancelButton() {
        return _cancel;
    }

    /**
     * Set the capture type for the image capture widget.
     *
     */
    private void getCaptureType() {
        // Any capture type not listed here disables both sources.
        switch (_modelController.captureType()) {
        case allowNeither:
            _imageCaptureCamera.setEnabled(false);
            _imageCaptureFile.setEnabled(false);
            break;

        case allowFileBrowser:
            _imageCaptureCamera.setEnabled(false);
            _imageCaptureFile.setEnabled(true);
            break;

        case allowCamera:
            _imageCaptureCamera.setEnabled(true);
            _imageCaptureFile.setEnabled(false);
            break;

        case allowBoth:
            _imageCaptureCamera.setEnabled(true);
            _imageCaptureFile.setEnabled(true);
            break;

        default:
            _imageCaptureCamera.setEnabled(false);
            _imageCaptureFile.setEnabled(false);
            break;
        }
    }

    /**
     * @return Returns the imageCaptureFileBrowser.
     */
    public Button getFileButton() {
        return _imageCaptureFile;
    }

    /**
     * Get image view.
     *
     * @return Returns the imageView.
     */
    public ImageView getImageCaptureImageView() {
        return _image;
    }

    /**
     * @return Returns the Model controller for this widget.
     */
    public ImageCaptureWidgetModelController getImageCaptureMC() {
        return _modelController;
    }

    /**
     * Get place holder text view.
     *
     * @return Returns the placeholder text for the Image Capture Widget.
     */
    public TextView getImageCapturePlaceHolderTextView() {
        return _placeHolder;
    }

    void launchCamera() {
        Intent test = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        PackageManager PM = getScreenSetActivity().getPackageManager();
        List<ResolveInfo> mInfo = PM.queryIntentActivities(test, 0);
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // When an activity handles the still-image camera action, the capture intent is bound to
        // the first such app's package.
        if (!mInfo.isEmpty()) {
            cameraIntent.setPackage(mInfo.get(0).activityInfo.packageName);
        }
        String fileName = "temp.jpg";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.TITLE, fileName);
        // The inserted row becomes the camera's output target. onActivityResult resolves it back
        // to a file path, so it has to stay in place until the result arrives.
        _temporaryImageUri = getScreenSetActivity().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, _temporaryImageUri);
        getScreenSetActivity().launchActivity(cameraIntent, TAKE_PICTURE, this);
        // Stop idle timer while user in image capture activity
        AgentryAndroidClient.getInstance().stopIdleTimeoutWaiter();
        // Marks when the external activity started. onActivityResult compares against it to decide
        // whether the idle timeout elapsed while the user was away.
        _timeStamp = System.currentTimeMillis();
    }

    void launchGallery() {
        Intent gallery_intent = new Intent(Intent.ACTION_GET_CONTENT);
        gallery_intent.setType("image/*");
        getScreenSetActivity().launchActivity(Intent.createChooser(gallery_intent, "Select Picture"),
                PICK_FROM_GALLERY, this);

        // Stop idle timer while user in image capture activity
        AgentryAndroidClient.getInstance().stopIdleTimeoutWaiter();
        _timeStamp = System.currentTimeMillis();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        long currentTime = System.currentTimeMillis();
        long idle = currentTime - _timeStamp;
        int idleTimeoutValue = AgentryAndroidClient.getInstance().getIdleTimeoutValue();
        // The timeout value is in seconds and the elapsed time is in milliseconds. For example,
        // 300 means 300000 ms. The check runs whatever the result code, so a cancelled capture
        // that took too long still shows the idle timeout UI.
        if (idleTimeoutValue > 0 && idle > (idleTimeoutValue * 1000)) {
            ClientUIManagerInterop.getInstance().displayIdleTimeoutUI();
        }
        String filePath = null;
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == PICK_FROM_GALLERY) {
                Uri selectedImage = intent.getData();
                filePath = getFilePath(getScreenSetActivity(), selectedImage);
            } else if (requestCode == TAKE_PICTURE) {
                // The camera wrote into the MediaStore row inserted in launchCamera. Its data
                // column gives the real file path.
                String[] projection = { MediaStore.Images.Media.DATA };
                Cursor cursor = getScreenSetActivity().getContentResolver().query(_temporaryImageUri, projection, null,
                        null, null);
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();

                filePath = cursor.getString(columnIndex);
                cursor.close();

                String imageNamePrefix = _modelController.imageNamePrefix();

                if (!"".equals(imageNamePrefix)) {
                    String renamedFileName = imageNamePrefix + ".jpg";
                    File temporaryFile = new File(filePath);
                    File baseFile = temporaryFile.getParentFile();
                    File renamedFile = new File(baseFile, renamedFileName);
                    int intAppendedToDuplicateFile = 1;

                    //If the file exists in the desired new location, add numeric to end
                    while (renamedFile.exists()) {
                        renamedFileName = imageNamePrefix + intAppendedToDuplicateFile + ".jpg";
                        renamedFile = new File(baseFile, renamedFileName);
                        intAppendedToDuplicateFile++;
                    }

                    // If the rename succeeds, the new path is handed to the media scanner and the
                    // temporary MediaStore row is removed. If it fails, filePath keeps the
                    // temporary file's path.
                    if (temporaryFile.renameTo(renamedFile)) {
                        filePath = renamedFile.getPath();
                        MediaScannerConnection.scanFile(getScreenSetActivity().getApplicationContext(),
                                new String[] { filePath }, null, new MediaScannerConnection.OnScanCompletedListener() {
                                    public void onScanCompleted(String path, Uri uri) {
                                        LOGGER.e(TAG, "file " + path + " was scanned successfully: " + uri);
                                    }
                                });
                        getScreenSetActivity().getContentResolver().delete(_temporaryImageUri, null, null);

                    } else {
                        renamedFile.delete();

                        LOGGER.e(TAG, "Renaming of temporary image file unsuccessful.");
                    }
                }

            } else {
                LOGGER.e(TAG, "Unknown requestCode received: " + requestCode);
            }

            // This is reached for every RESULT_OK, including an unknown request code or a gallery
            // item whose path could not be resolved, in which case filePath is null.
            _modelController.processInput(filePath);

            String filename = _modelController.valueAsStringForDisplay();

            if (_imageHelper != null) {
                _imageHelper.cancel();
            }

            // The model's display value, not filePath, decides success, so an input the model
            // rejects ends in the load-failed toast.
            if (filename.isEmpty()) {
                AgentryAndroidClient.getInstance().getToastManager().show(_modelController.imageLoadFailedMessage());
            } else {
                // compressImage must run before createImage so that the view loads the already
                // shrunk file rather than the full-size original.
                compressImage(filename);
                // Read after compressImage, which turns the picture upright and drops its EXIF.
                BitmapHelper.Rotation rotation = BitmapHelper.getOrientationRotated(_modelController.valueAsStringForDisplay());
                createImage(filename, rotation);
            }

            // The placeholder is hidden on every successful result, even when the image failed to
            // load.
            getImageCapturePlaceHolderTextView().setVisibility(TextView.GONE);
        }
    }

    /**
     * Any previous helper is cancelled and its drawable recycled before it is replaced. If create
     * throws, the value is cleared to "" and the view is emptied so that the model and the screen
     * agree.
     */
    private void createImage(String filename, BitmapHelper.Rotation rotation) {
        if (_imageHelper != null) {
            _imageHelper.cancel();
            _imageHelper.recycleAgentryImageDrawable();
        }
        _imageHelper = new LargeImageHelper(_image, filename, rotation);
        _imageHelper.setListener(this);
        try {
            _imageHelper.create();
        } catch (Exception e) {
            _imageHelper.recycleAgentryImageDrawable();
            _imageHelper = null;
            _image.setImageDrawable(null);
            _modelController.processInput("");
            AgentryAndroidClient.getInstance().getToastManager().show(_modelController.imageLoadFailedMessage());
            // TODO: Should the exception be displayed for the user?
            LOGGER.e(TAG, e.getMessage(), e);
        }
    }

    private void compressImage(String imagepath) {

        String filePath = imagepath;
        Bitmap scaledBitmap = null;

        BitmapFactory.Options options = new BitmapFactory.Options();

        //      by setting this field as true, the actual bitmap pixels are not loaded in the memory. Just the bounds are loaded. If
        //      you try the use the bitmap here, you will get null.
        options.inJustDecodeBounds = true;
        Bitmap bmp = BitmapFactory.decodeFile(filePath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return;
        }

        int actualHeight = options.outHeight;
        int actualWidth = options.outWidth;

        //      max Height and width values of the compressed image is taken as 4200x2012

        float maxHeight = 4200.0f;
        float maxWidth = 2012.0f;
        float imgRatio = (float)actualWidth / actualHeight;
        float maxRatio = maxWidth / maxHeight;

        //      width and height values are set maintaining the aspect ratio of the image

        if (actualHeight > maxHeight || actualWidth > maxWidth) {
            // The side that exceeds the cap the most is pinned to its limit and the other side is
            // scaled by the same factor. Example: 3000x5000 has a ratio of 0.6, above the max
            // ratio of about 0.479, so the width becomes 2012 and the height becomes 3353.
            if (imgRatio < maxRatio) {
                imgRatio = maxHeight / actualHeight;
                actualWidth = (int)(imgRatio * actualWidth);
                actualHeight = (int)maxHeight;
            } else if (imgRatio > maxRatio) {
                imgRatio = maxWidth / actualWidth;
                actualHeight = (int)(imgRatio * actualHeight);
                actualWidth = (int)maxWidth;
            } else {
                actualHeight = (int)maxHeight;
                actualWidth = (int)maxWidth;

            }
        }

        //      setting inSampleSize value allows to load a scaled down version of the original image

        options.inSampleSize = calculateInSampleSize(options, actualWidth, actualHeight);

        //      inJustDecodeBounds set to false to load the actual bitmap
        options.inJustDecodeBounds = false;

        //      this options allow android to claim the bitmap memory if it runs low on memory
        options.inDither = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inTempStorage = new byte[16 * 1024];

        try {
            //          load the bitmap from its path
            bmp = BitmapFactory.decodeFile(filePath, options);
            scaledBitmap = Bitmap.createBitmap(actualWidth, actualHeight, Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError exception) {
            exception.printStackTrace();

        }
        if (bmp == null || scaledBitmap == null) {
            return;
        }

        // After the full decode, outWidth and outHeight hold the sampled bitmap's size, not the
        // file's. These ratios stretch that decoded bitmap onto the target canvas, for example
        // 1500 to 2012 gives about 1.34.
        float ratioX = (float)actualWidth / (float)options.outWidth;
        float ratioY = (float)actualHeight / (float)options.outHeight;
        float middleX = actualWidth / 2.0f;
        float middleY = actualHeight / 2.0f;

        Matrix scaleMatrix = new Matrix();
        scaleMatrix.setScale(ratioX, ratioY, middleX, middleY);

        Canvas canvas = new Canvas(scaledBitmap);
        canvas.setMatrix(scaleMatrix);
        canvas.drawBitmap(bmp, middleX - bmp.getWidth() / 2, middleY - bmp.getHeight() / 2, new Paint(
                Paint.FILTER_BITMAP_FLAG));
        // The JPEG written below has no EXIF, so the rotation its orientation asks for is made here.
        scaledBitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, actualWidth, actualHeight, getMatrix(filePath), true);

        // Whatever the source size or aspect ratio, the stored image ends up exactly 300x325
        // pixels.
        scaledBitmap = Bitmap.createScaledBitmap(scaledBitmap, 300, 325, true);

        FileOutputStream out;

        try {
            // This writes over the file at imagepath itself, so the picked or captured file on
            // disk is replaced by the 300x325 JPEG at quality 80.
            out = new FileOutputStream(imagepath);
            //                 write the compressed bitmap at the destination specified by filename
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Maps EXIF orientation 6, 3 and 8 to rotations of 90, 180 and 270 degrees. Any other value,
     * or a file that cannot be read, yields the identity matrix.
     */
    private Matrix getMatrix(String path) {
        Matrix matrix = new Matrix();
        try {
            ExifInterface exif = new ExifInterface(path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            Log.d("EXIF", "Exif: " + orientation);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                matrix.postRotate(90);
                Log.d("EXIF", "Exif: " + orientation);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                matrix.postRotate(180);
                Log.d("EXIF", "Exif: " + orientation);
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                matrix.postRotate(270);
                Log.d("EXIF", "Exif: " + orientation);
            }
        } catch (Exception e) {

        }
        return matrix;

    }

    /**
     * Returns 1 when the source already fits. Otherwise it starts from the smaller of the rounded
     * height and width ratios.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            //          calculate ratios of height and width to reqHeight and reqWidth
            final int heightRatio = Math.round((float)height / (float)reqHeight);
            final int widthRatio = Math.round((float)width / (float)reqWidth);

            //          choose the smallest ratio as inSampleSize value, this will guarantee a final image with both dimensions larger than
            //          or equal to the requested height and width.
            inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;

            //          this offers some additional logic in case the image has a strange
            //          aspect ratio. For example, a panorama may have a much larger
            //          width than height. In these cases the total pixels might still
            //          end up being too large to fit into the memory allocated to the
            //          application. With this check, we will keep upping the inSampleSize
            //          until the number of pixels is within that limit.
            final float totalPixels = width * height;

            //          anything more than 2x the requested pixels is sampled down further
            final float totalReqPixelsCap = reqWidth * reqHeight * 2;

            // Sampling keeps going up until the decoded pixel count is at most twice the target.
            // Example: a 3000x5000 image with target 2012x3353 rounds both ratios to 1. But
            // 15,000,000 pixels exceeds the cap of 13,492,472, so inSampleSize becomes 2, which
            // gives 3,750,000 pixels.
            while ((totalPixels / (inSampleSize * inSampleSize)) > totalReqPixelsCap) {
                inSampleSize++;
            }
        }
        return inSampleSize;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cleanup the bitmaps
        _image.setImageDrawable(null);
        if (_popupImage != null) {
            _popupImage.recycle();
            _popupImage = null;
        }
        if (_capturedImage != null) {
            _capturedImage.recycle();
            _capturedImage = null;
        }
        // The helper's drawable is recycled and its pending work is cancelled, so a late
        // imageCreated callback has nothing to draw.
        if (_imageHelper != null) {
            _imageHelper.recycleAgentryImageDrawable();
            _imageHelper.cancel();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see com.pelrolio.agentry.client.android.ui.screensets.widgets.Widget#performClickActions()
     */
    @Override
    public void performClickActions() {
        // A click only opens the source selection while the widget is enabled, which matches the
        // guard inside the button's own listener.
        if (_enabled) {
            _actionPopUp.performClick();
        }
    }

    /**
     * Pop up the image.
     *
     * @param filename
     *            the path to the file with the image loaded.
     */
    public void popUpImage(String filename) {
        // Repeated clicks reuse nothing. A showing popup blocks a new one, and a hidden one is
        // dismissed and cleaned up before a new one is built.
        if (_imagePopupDialog != null) {
            // If we get two or more clicks on the image button, then bail out if we already are showing the popup
            if (_imagePopupDialog.isShowing()) {
                // Don't do anything
                LOGGER.i(TAG, "Image popup dialog already being shown");
                return;
            } else {
                //The dialog isn't being shown, we should get rid of the old one
                _imagePopupDialog.dismiss();
                dialogCleanup();
            }
        }

        AlertDialog.Builder imageDialog = new AlertDialog.Builder(getContext());
        LayoutInflater inflater = (LayoutInflater)_detailScreen.getView().getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout;

        if (_popupImage != null) {
            _popupImage.recycle();
            _popupImage = null;
        }
        // The popup bitmap is decoded against the display size stored in createContentView, so
        // those static dimensions must be set before a popup opens.
        _popupImage = LargeImageHelper.setBitmapFromFile(new Point(getDisplayWidth(), getDisplayHeight()), filename,
                BitmapHelper.getOrientationRotated(filename), getContext());

        if (_popupImage != null) {
            if (_modelController.displayPopupActualSize()) {
                ImageCapturePopUpFullSize fullSizeLayout;
                fullSizeLayout = new ImageCapturePopUpFullSize(getContext(), _popupImage, getDisplayWidth(),
                        getDisplayHeight());
                try {
                    fullSizeLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                } catch (NoSuchMethodError nfe) {
                    LOGGER.e(TAG, "setLayerType was added in API 11, but not found", nfe);
                }
                imageDialog.setView(fullSizeLayout);
            } else {
                layout = inflater.inflate(R.layout.image_capture_popup, (ViewGroup)findViewById(R.id.image_capture_popup_root));
                try {
                    layout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                } catch (NoSuchMethodError nfe) {
                    LOGGER.e(TAG, "setLayerType was added in API 11, but not found", nfe);
                }
                ImageView image = (ImageView)layout.findViewById(R.id.image_capture_popup_image_view);
                image.setImageBitmap(_popupImage);
                imageDialog.setView(layout);
            }
        }

        imageDialog.setPositiveButton(_modelController.cancelButtonTitle(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        _imagePopupDialog = imageDialog.create();
        _imagePopupDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialogCleanup();
            }
        });
        _imagePopupDialog.show();
        // Set the window's layout so that it won't blow up
        int theWidth = getDisplayWidth();
        int theHeight = getDisplayHeight();
        // The window is sized to the smaller of the display and the bitmap in each dimension, so a
        // small image does not get a full-screen window.
        if (_popupImage != null && _popupImage.getWidth() < theWidth) {
            theWidth = _popupImage.getWidth();
        }
        if (_popupImage != null && _popupImage.getHeight() < theHeight) {
            theHeight = _popupImage.getHeight();
        }
        _imagePopupDialog.getWindow().setLayout(theWidth, theHeight);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.pelrolio.agentry.client.android.ui.screensets.widgets.Widget#setEnabled(boolean)
     */
    @Override
    public void setEnabled(boolean enabledstate) {
        super.setEnabled(enabledstate);
        _image.setEnabled(enabledstate);
        _actionPopUp.setEnabled(enabledstate);
    }

    /*
     * (non-Javadoc)
     *
     * @see com.pelrolio.agentry.client.android.ui.screensets.widgets.Widget#setVisible(boolean)
     */
    @Override
    public void setVisible(boolean visible) {
        super.setVisible(visible);
    }

    /**
     * Fill in the Widget with the represented object's value.
     */
    @Override
    public void update() {
        String placeHolderText = _modelController.getPlaceholderText();
        String filename = _modelController.valueAsStringForDisplay();

        // Read-only widgets have no action button. They show the stored image, or hide the view
        // entirely when there is no value.
        if (_modelController.isReadOnly()) {
            _actionPopUp.setVisibility(View.GONE);
            if (_imageHelper != null) {
                _imageHelper.cancel();
            }
            // We'll just hide the image instead of displaying an error on a blank screen
            if (filename.isEmpty()) {
                _image.setVisibility(View.GONE);
            } else {
                BitmapHelper.Rotation rotation = BitmapHelper.getOrientationRotated(filename);
                createImage(filename, rotation);
                _image.setVisibility(View.VISIBLE);
            }
        }

        // With neither source allowed, the action button is hidden in editable mode as well.
        if (_modelController.captureType() == ImageCaptureType.allowNeither) {
            _actionPopUp.setVisibility(View.GONE);
        }

        // All displaying the placeholder text to show which component the user is working with
        if (placeHolderText != null && placeHolderText.length() > 0 && filename.length() <= 0) {
            _placeHolder.setVisibility(View.VISIBLE);
            _placeHolder.setText(placeHolderText);
        } else {
            _placeHolder.setVisibility(View.GONE);
        }
    }

    /**
     * @param uri
     *            The Uri to check.
     * @return Whether the Uri authority is DownloadsProvider.
     */
    private boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    /**
     * @param uri
     *            The Uri to check.
     * @return Whether the Uri authority is MediaProvider.
     */
    private boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Get the value of the data column for this Uri. This is useful for MediaStore Uris, and other file-based
     * ContentProviders.
     *
     * @param context
     *            The context.
     * @param uri
     *            The Uri to query.
     * @param selection
     *            (Optional) Filter used in the query.
     * @param selectionArgs
     *            (Optional) Selection arguments used in the query.
     * @return The value of the _data column, which is typically a file path.
     */
    private String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {

        // Returns null when the query yields no cursor or no rows. The cursor is closed on every
        // path, including when getColumnIndexOrThrow throws.
        Cursor cursor = null;
        String column = "_data";
        final String[] projection = { column };

        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if (cursor != null && cursor.moveToFirst()) {
                final int column_index = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(column_index);
            }
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return null;
    }

    private String getFilePath(Context context, Uri uri) {

        String selection;
        String[] selectionArgs;
        String filePath = null;
        // DocumentProvider
        if (Build.VERSION.SDK_INT >= 19 && DocumentsContract.isDocumentUri(context, uri)) {
            // DownloadsProvider
            if (isDownloadsDocument(uri)) {

                final String docId = DocumentsContract.getDocumentId(uri);
                // Download document ids are expected to be numeric. Long.valueOf throws on
                // anything else.
                final Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"),
                        Long.valueOf(docId));
                filePath = getDataColumn(context, contentUri, null, null);
            } else if (isMediaDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                // Media document ids take the form "type:id", for example "image:19". The part
                // after the colon becomes the _id selection argument.
                final String[] split = docId.split(":");
                final String type = split[1];

                Uri mediaContentUri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;

                if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                    mediaContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                }

                // Where clause will be like this: "_id=19"
                selection = "_id=?";
                selectionArgs = new String[] { type };
                filePath = getDataColumn(context, mediaContentUri, selection, selectionArgs);
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            filePath = getDataColumn(context, uri, null, null);
        }
        return filePath;
    }

    /**
     * The display size is static, so all instances share the values written by the most recently
     * created widget.
     */
    private static int getDisplayWidth() {
        return _displayWidth;
    }

    private static int getDisplayHeight() {
        return _displayHeight;
    }

    private static synchronized void setDisplayWidth(int _displayWidth) {
        ImageCaptureWidget._displayWidth = _displayWidth;
    }

    private static synchronized void setDisplayHeight(int _displayHeight) {
        ImageCaptureWidget._displayHeight = _displayHeight;
    }

    @Override
    public void imageCreated(AgentryImageDrawable image, Bitmap bitmap) {
        // The new bitmap comes from the helper's listener and replaces any earlier capture.
        if (_capturedImage != null) {
            _capturedImage.recycle();
            // There is a period of time where the original _capturedImage's bitmap has been recycled,
            // but the ImageView is still trying to draw it. So we need to set a new image on the image view
        }

        _capturedImage = bitmap;
        _image.setImageBitmap(_capturedImage);
    }
}
