package com.pelrolio.agentry.client.android.ui.screensets.widgets;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sap.mobile.platform.core.openui.ResultCallback;
import com.pelrolio.agentry.client.android.AgentryAndroidClient;
import com.pelrolio.agentry.client.android.R;
import com.pelrolio.agentry.client.android.ui.helpers.AGLogger;
import com.pelrolio.agentry.core.mvc.screensets.widgets.ExternalDataWidgetModelController;

/**
 * Shows a file path and a button that opens the system content picker. The picked path goes to the
 * model controller, and the label always shows the controller's value.
 */
public class ExternalDataWidget extends Widget<ExternalDataWidgetModelController> implements ResultCallback {

   private static final AGLogger LOGGER = AgentryAndroidClient.LOGGER;

   public ExternalDataWidget(ExternalDataWidgetModelController interop) {
      super(interop);
   }

   private Button _browseButton;
   TextView _pathDisplay;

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
            browseIntent.setType("*/*"); //$NON-NLS-1$
            browseIntent.addCategory(Intent.CATEGORY_OPENABLE);

            // Passing this widget as the callback sends the picker result to onActivityResult with
            // request code BROWSE_FILE.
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
         _browseButton.setVisibility(View.GONE);
      }

      _pathDisplay.setText(_modelController.valueAsStringForDisplay());
   }

   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      String filePath = null;
      // A cancelled pick leaves both the stored value and the label unchanged.
      if (resultCode == Activity.RESULT_OK) {
         if (requestCode == BROWSE_FILE) {
            // The path is decoded after reading, so escapes such as "%20" become spaces before the
            // controller sees it.
            filePath = Uri.decode(data.getData().getEncodedPath());
         }
         else {
            LOGGER.e(TAG, "Unknown requestCode received: " + requestCode); //$NON-NLS-1$
         }

         // For any other request code, filePath is still null here and null is what the controller
         // receives.
         _modelController.processInput(filePath);

         _pathDisplay.setText(_modelController.valueAsStringForDisplay());
      }
   }

   @Override
	public void performClickActions() {
		if (_enabled) {
			_browseButton.performClick();
		}
	}
}
