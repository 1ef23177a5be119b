/*
 * Lets the user pick any openable document through the system content picker and hands a local
 * path for it to the model controller. The browse button launches a get-content intent through the
 * screen-set activity, with this widget as the result callback. onActivityResult turns the
 * returned address into a path, copying content-scheme documents into the cache through
 * copyToFile, then calls processInput and redraws the path text from the controller. update hides
 * the button once the controller reports read-only and refreshes the displayed value.
 */
package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sap.mobile.platform.core.openui.ResultCallback;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.core.mvc.screensets.widgets.ExternalDataWidgetModelController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ExternalDataWidget extends Widget<ExternalDataWidgetModelController> implements ResultCallback {

   private static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;

   public ExternalDataWidget(ExternalDataWidgetModelController interop) {
      super(interop);
   }

   private Button _browseButton;
   TextView _pathDisplay;

   /**
    * Request code sent with the browse intent and checked in onActivityResult, so a result for any
    * other launch is not taken as a picked file.
    */
   static final int BROWSE_FILE = 0;
   static final String TAG = "ExternalDataWidget";

   @Override
   protected View createContentView() {

      View contentView = inflateContentView(R.layout.external_data_widget);

      

      _pathDisplay = (TextView) contentView.findViewById(R.id.external_data_path);
      _browseButton = (Button) contentView.findViewById(R.id.external_data_browse);
      _browseButton.setText(_modelController.browserButtonTitle());
      _browseButton.setOnClickListener(new View.OnClickListener() {
         public void onClick(View v) {
        	forceAgentryFocus();
            final Intent browseIntent = new Intent(Intent.ACTION_GET_CONTENT);
            // Any MIME type is accepted, but the openable category limits the picker to documents
            // that can be read as a stream, which copyToFile relies on.
            browseIntent.setType("*/*"); //$NON-NLS-1$
            browseIntent.addCategory(Intent.CATEGORY_OPENABLE);

            getScreenSetActivity().launchActivity(browseIntent, BROWSE_FILE, ExternalDataWidget.this);
         }
      });

      

      return contentView;
   }
   

   @Override
   public void setEnabled(boolean enabledstate) {
      super.setEnabled(enabledstate);

      _pathDisplay.setEnabled(enabledstate);
      _browseButton.setEnabled(enabledstate);
   }

   @Override
   public void update() {
      if (_modelController.isReadOnly()) {
         // The button is removed from layout rather than disabled, and nothing in update makes it
         // visible again.
         _browseButton.setVisibility(View.GONE);
      }

      _pathDisplay.setText(_modelController.valueAsStringForDisplay());
   }

   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      String filePath = null;
      // A cancelled pick leaves both the controller value and the shown text unchanged.
      if (resultCode == Activity.RESULT_OK) {
         if (requestCode == BROWSE_FILE) {
            // The path is decoded after reading, so escapes such as "%20" become spaces before the
            // controller sees it. A content address names a provider's document, not a file, so
            // its bytes are copied to a file first.
            Uri uri = data.getData();
            filePath = ContentResolver.SCHEME_CONTENT.equals(uri.getScheme()) ? copyToFile(uri) : Uri.decode(uri.getEncodedPath());
         }
         else {
            LOGGER.e(TAG, "Unknown requestCode received: " + requestCode); //$NON-NLS-1$
         }

         // With an unknown request code, filePath is still null when it reaches the controller.
         _modelController.processInput(filePath);

         // The text comes back from the controller, not from filePath, so it shows the value as
         // the controller formats it.
         _pathDisplay.setText(_modelController.valueAsStringForDisplay());
      }
   }

   /**
    * Copies the document to a file of its name in the app's cache and hands back the file's path.
    * A copy that fails leaves no file there, which the controller refuses.
    */
   String copyToFile(Uri uri) {
      ContentResolver resolver = getContext().getContentResolver();
      String name = uri.getLastPathSegment();
      // The provider's display name is preferred; the last path segment stays as the name when the
      // cursor is null or empty, or when it holds a null name.
      Cursor cursor = resolver.query(uri, new String[] { OpenableColumns.DISPLAY_NAME }, null, null, null);
      if (cursor != null) {
         if (cursor.moveToFirst() && cursor.getString(0) != null) {
            name = cursor.getString(0);
         }
         cursor.close();
      }
      // getName keeps only the final part, so a display name such as "a/b.pdf" gives cache/b.pdf,
      // and a second pick with the same name overwrites the earlier copy.
      File file = new File(getContext().getCacheDir(), new File(name).getName());
      try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
         byte[] buffer = new byte[8192];
         // Copies in 8192-byte chunks until read returns -1; try-with-resources closes both
         // streams even when a read or write fails.
         for (int read; (read = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, read);
         }
      } catch (IOException e) {
         LOGGER.e(TAG, "Can't copy " + uri, e); //$NON-NLS-1$
         file.delete();
      }
      // The path is returned even after a failed copy.
      return file.getPath();
   }

   @Override
	public void performClickActions() {
		// Acts only when enabled, and then opens the picker just as a tap would.
		if (_enabled) {
			_browseButton.performClick();
		}
	}
}
