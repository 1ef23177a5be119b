/*
 * Shows an image fetched over HTTP. The constructors that take a cache directory and an id look up
 * url and proxy settings in the shared color palette, then store the url and directory and start
 * DownloadImageTask. That task decodes the bitmap in the background and sets it on the view back
 * on the UI thread. A non-null bitmap is then handed to PersistImageTask, which writes it as PNG
 * under the cache directory, named by the MD5 hex of the url. The constructors without a cache
 * directory never start a download.
 */
package com.sap.maf.uicontrols.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.hp.rum.mobile.hooks.NetworkHooks;
import com.sap.maf.uicontrols.MAFColorPalette;
import com.sap.maf.utilities.logger.MAFLogger;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

/**
 * Image view to display image from the URL. The image is downloaded in the
 * background and then stored in the cache directory.
 */
public class MAFImageView extends ImageView {

	/**
	 * Standard Java networking property keys. Because init writes them as system properties, a
	 * proxy set for one view stays in effect for later connections anywhere in the process.
	 */
	private static final String PARAMETER_PROXY_HOST = "http.proxyHost";
	private static final String PARAMETER_PROXY_PORT = "http.proxyPort";
	private static final String PARAMETER_MD5 = "MD5";

	private static final String LOG_TAG = "MAFImageView";
	/**
	 * Set only by init, and only when the palette has properties for the id; both the download and
	 * the cache file name read it.
	 */
	private String mURL;
	private File mCacheDir;

	public MAFImageView(Context context) {
		super(context);

	}

	public MAFImageView(Context context, Bitmap bitmap) {
		super(context);
		setImageBitmap(bitmap);
	}

	public MAFImageView(Context context, File internalCacheDir, String id) {
		super(context);
		init(internalCacheDir, id);
	}

	public MAFImageView(Context context, File internalCacheDir, String id, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(internalCacheDir, id);
	}

	public MAFImageView(Context context, File internalCacheDir, String id, AttributeSet attrs) {
		super(context, attrs);
		init(internalCacheDir, id);
	}

	/**
	 * Every step sits inside one try, so a failing palette lookup is logged and the view is left
	 * with no image and no download. When the palette returns null, mURL and mCacheDir stay null
	 * and nothing is started.
	 */
	private void init(File internalCacheDir, String id) {
		try {
			HashMap<String, String> imageProps = MAFColorPalette.getInstance().getImageProperties(id);
			if (imageProps != null) {
				String url = imageProps.get("url");
				String proxyhost = imageProps.get("proxyhost");
				String port = imageProps.get("proxyport");
				mURL = url;
				mCacheDir = internalCacheDir;
				if (proxyhost != null) {
					System.getProperties().setProperty(PARAMETER_PROXY_HOST, proxyhost);
				}
				if (port != null) {
					System.getProperties().setProperty(PARAMETER_PROXY_PORT, port);
				}
				new DownloadImageTask().execute(url);
			}
		} catch (Exception e) {
			MAFLogger.e(LOG_TAG, "init() got an exception = " + e.getMessage(), e);
		}
	}
	private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {
		@Override
		protected Bitmap doInBackground(String... urls) {
			Bitmap bm = null;
			HttpURLConnection conn = null;
			try {
				// The address comes from mURL, not from the execute argument; init passes the same
				// value to both. A null or malformed url throws MalformedURLException, which is an
				// IOException, so it is logged and null is returned.
				URL aURL = new URL(mURL);
				conn = (HttpURLConnection) aURL.openConnection();
				NetworkHooks.onHttpURLConnection_connect(conn);
				conn.connect();
				InputStream is = NetworkHooks.onHttpURLConnection_getInputStream(conn);
				BufferedInputStream bis = new BufferedInputStream(is);
				// decodeStream returns null when the bytes are not a decodable image, and that
				// null is then handled like a failed download.
				bm = BitmapFactory.decodeStream(bis);
				bis.close();
				is.close();
			} catch (IOException e) {
				MAFLogger.e(LOG_TAG, "IOException", e);
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
			}
			return bm;
		}
		@Override
		protected void onPostExecute(Bitmap bm) {
			setImageBitmap(bm);
			if (bm != null) {
				new PersistImageTask().execute(bm);
			}
		}
	}
	private class PersistImageTask extends AsyncTask<Bitmap, Void, Void> {
		@Override
		protected Void doInBackground(Bitmap... params) {
			Bitmap bmapToSave = params[0];
			FileOutputStream fos;
			try {
				// The file name is the 32-character hex MD5 of the url, so each download of the
				// same url overwrites the same cache file.
				fos = new FileOutputStream(new File(mCacheDir.getAbsolutePath(), getHashCode(mURL)));
				// PNG is lossless and ignores the quality value of 90.
				bmapToSave.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.close();
			} catch (FileNotFoundException e) {
				MAFLogger.e(LOG_TAG, "File not found", e);
			} catch (IOException e) {
				MAFLogger.e(LOG_TAG, "IOException", e);
			}
			return null;
		}
	}
	/**
	 * Calculates MD5 hashcode of the given string
	 * 
	 * @param strParam
	 *            - source string
	 * 
	 * @return - String equivalent of MD5 hashcode
	 */
	public static String getHashCode(String strParam) {
		// Starts as the input, so if MD5 or UTF-8 is unavailable the caller gets the raw string
		// back instead of a hash.
		String retValue = strParam;
		try {
			MessageDigest md = MessageDigest.getInstance(PARAMETER_MD5);
			md.reset();
			byte[] bytes = strParam.getBytes("UTF-8");
			md.update(bytes);
			byte[] messageDigest = md.digest();
			StringBuffer digestString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				// Masking with 0xFF turns the signed byte into the range 0 to 255, and %02x pads
				// it to two digits. Byte -1 becomes ff and byte 5 becomes 05, so the 16-byte
				// digest yields 32 characters.
				digestString.append(String.format("%02x", 0xFF & messageDigest[i]));
			}
			retValue = digestString.toString();
		} catch (NoSuchAlgorithmException e) {
			MAFLogger.e(LOG_TAG, "The preferred algorith doesn't exist: " + PARAMETER_MD5, e);
		} catch (UnsupportedEncodingException ex) {
			MAFLogger.e(LOG_TAG, "Exception occured while string to byte encoding", ex);
		}
		return retValue;
	}
}
