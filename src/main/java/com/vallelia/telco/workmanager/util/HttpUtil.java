package com.vallelia.telco.workmanager.util;

import android.os.Environment;

import com.google.gson.Gson;
import com.hp.rum.mobile.hooks.NetworkHooks;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 
 * This is an util class developed as a single point of contact of making
 * network calls
 * 
 */
public class HttpUtil {
	/**
	 * doDocumentPost sends every pair added so far; nothing clears the list, so a reused instance
	 * resends earlier pairs.
	 */
	private ArrayList<NameValuePair> params;
	/**
	 * contentType and fileName are filled only by doDocumentPost, from the response headers.
	 */
	private String packageName, contentType, fileName;
	/**
	 * Download folder is the external storage root + this path + "." + packageName, e.g.
	 * /android/data/.com.example.app.
	 */
	private static String FolderPath = "/android/data/";
	private File file;

	/**
	 * @param packageName
	 *            pass application package name, this parameter will be used for
	 *            file to disc utility
	 */
	public HttpUtil(String packageName) {
		super();
		this.packageName = packageName;
		init();
	}

	/**
	 * To initialize HttpUtil instance
	 */
	private void init() {
		params = new ArrayList<NameValuePair>();
	}

	/**
	 * This method is used to handle document type of objects in HTTP request
	 * 
	 * @param url
	 *            url of the document on the server
	 * @return inputstream of HTTP response
	 */
	public InputStream doDocumentPost(String url) {
		InputStream stream = null;
		HttpParams connectionParameter = new BasicHttpParams();
		// 120000 ms is two minutes, used both for connecting and for waiting on data.
		int timeoutConnection = 120000;
		HttpConnectionParams.setConnectionTimeout(connectionParameter,
				timeoutConnection);
		int timeoutSocket = 120000;
		HttpConnectionParams.setSoTimeout(connectionParameter, timeoutSocket);
		DefaultHttpClient httpClient = new DefaultHttpClient(connectionParameter);
		HttpPost postRequest = new HttpPost(url);
		if (params != null) {
			UrlEncodedFormEntity entity;
			try {
				entity = new UrlEncodedFormEntity(params);
				NetworkHooks.on_HttpEntity_new(entity, params);
				entity.setContentEncoding("UTF-16");
				postRequest.setEntity(entity);
				HttpResponse response = (HttpResponse) NetworkHooks
				.apache_HttpClient_execute(httpClient, postRequest);
		// Both headers are read before the status check; if either header is missing, this throws
		// and ends in the generic catch with code 201.
		Header contentTypes = response.getEntity().getContentType();
		contentType = contentTypes.getValue();
		String headerValue = response.getHeaders(
				"Content-Disposition")[0].getValue();
		fileName = getFileName(headerValue);
				// This is the live response body, so the caller reads and closes it.
				stream = (InputStream) NetworkHooks
						.on_HttpEntity_getContent(response.getEntity());
				if (response.getStatusLine().getStatusCode() != 200) {
					try {
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					throw new BusinessException(""
							+ response.getStatusLine().getStatusCode(),
							"Document Not Found");
				}
			} catch (BusinessException be) {
				throw be;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				throw new BusinessException(
						"201",
						"Problem sending data to server.");
			} catch (IOException ioe) {
				throw new BusinessException(
						"201",
						"Unable to connect to server please try again later");
			} catch (Exception e) {
				throw new BusinessException(
						"201",
						"Unable to connect to server ,please check your network connection");
			}
		}
		if (stream != null)
			return stream;
		else
			return null;
	}

	/**
	 * Used to handle String object in post method
	 * 
	 * @param url
	 *            - url pointed to the server
	 * @param apiKey
	 *            - value of the X-API-KEY header
	 * @param model
	 *            - pass object to parse data
	 * @return InputStream
	 */
	public InputStream doStringPost(String url, String apiKey, Object model) {
		InputStream stream = null;
		HttpParams connectionParameter = new BasicHttpParams();
		int timeoutConnection = 120000;
		HttpConnectionParams.setConnectionTimeout(connectionParameter,
				timeoutConnection);
		int timeoutSocket = 120000;
		HttpConnectionParams.setSoTimeout(connectionParameter, timeoutSocket);
		DefaultHttpClient httpClient = new DefaultHttpClient(connectionParameter);
		HttpPost postRequest = new HttpPost(url);
		postRequest.setHeader("Content-type",
				"application/json");
		postRequest.setHeader("X-API-KEY", apiKey);
		if (params != null) {
			try {
				// Without a model the request goes out with headers only and no body.
				if (model != null) {
					Gson mGson = new Gson();
					String jsonData = mGson.toJson(model);
					 StringEntity postingString = null;
			            postingString = new StringEntity(jsonData);
			            NetworkHooks.on_HttpEntity_new(postingString,(String)jsonData);
			            postRequest.setEntity(postingString);
				}
				HttpResponse response = (HttpResponse) NetworkHooks
				.apache_HttpClient_execute(httpClient, postRequest);		
			
				stream = (InputStream) NetworkHooks
						.on_HttpEntity_getContent(response.getEntity());
				if (response.getStatusLine().getStatusCode() != 200) {
					try {
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					throw new BusinessException(""
							+ response.getStatusLine().getStatusCode(),
							"Document Not Found");
				}
			} catch (BusinessException be) {
				throw be;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				throw new BusinessException(
						"201",
						"Problem sending data to server.");
			} catch (IOException ioe) {
				ioe.printStackTrace();
				throw new BusinessException(
						"201",
						"Unable to connect to server please try again later");
			} catch (Exception e) {
				e.printStackTrace();
				throw new BusinessException(
						"201",
						"Unable to connect to server ,please check your network connection");
			}
		}
		if (stream != null) {
			return stream;
		} else
			return null;
	}

	/**
	 * This method is used to get file name
	 * 
	 * @param data
	 *            content header string from HTTP response
	 * @return file name in string
	 */
	private String getFileName(String data) {
		// For 'attachment; filename="a.pdf"' the name starts after "filename=", and the +1 and -1
		// drop the quotes, giving a.pdf. The value must be quoted and must end the header.
		String temp = "filename=";
		int index = data.lastIndexOf(temp);
		int actualFileNameLength = data.length();
		int actualFileNameStartAt = index + temp.length();
		String actualFileName = data.substring(actualFileNameStartAt + 1,
				actualFileNameLength - 1);
		return actualFileName;
	}

	/**
	 * @param is
	 *            -Input stream to be converted to string
	 * @return - String of input stream
	 * @throws IOException
	 */
	public String getStringFromInputStream(InputStream is) throws IOException {
		BufferedReader br = null;
		StringBuilder sb = new StringBuilder();
		String line;
		try {
			// readLine drops line breaks, so a multi-line body comes back joined into one line.
			// Bytes are decoded with the platform default charset.
			br = new BufferedReader(new InputStreamReader(is));
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (br != null) {
				try {
					// Closing the reader also closes the stream passed in by the caller.
					br.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}

	/**
	 * This method is utility method to save file
	 * 
	 * @param inputStream
	 *            - input stream to be saved into SD card
	 * @param fileName
	 *            - File name for the SD card
	 * */
	public String downloadFileToDisc(InputStream inputStream, String fileName) {
		// Returns "Success" only after the whole stream is written and closed; any exception
		// yields "Failure".
		String flag ="Failure";
		try {
			// Everything already in the folder is removed first, so at most the latest download is
			// kept.
			deleteAllFiles();
			File sd = Environment.getExternalStorageDirectory();
			File iDir = new File(Environment.getExternalStorageDirectory()
					+ FolderPath + "." + packageName);
			if (!iDir.exists()) {
				iDir.mkdirs();
			}
			File target = new File(sd.getAbsolutePath() + FolderPath + "."
					+ packageName, fileName);
			String dirPath = iDir.getCanonicalPath() + File.separator;
			// A fileName that resolves outside the folder, e.g. "../x", returns "Failure" before
			// anything is written. The trailing separator stops a sibling folder with the same
			// prefix from passing.
			if (!target.getCanonicalPath().startsWith(dirPath)) {
				return flag;
			}
			// file is set before writing, so getFile points at the target even if the copy then
			// fails.
			file = target;
			FileOutputStream fileOutput = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			int bufferLength = 0;
			try {
				// read returns -1 at end of stream, which ends the loop.
				while ((bufferLength = inputStream.read(buffer)) > 0) {
					fileOutput.write(buffer, 0, bufferLength);
				}
			} finally {
				fileOutput.close();
			}
			flag = "Success";
		} catch (Exception e) {
		}
		return flag;

	}

	/** Delete the older files from the local*/
	private void deleteAllFiles() {
		File sd = Environment.getExternalStorageDirectory();
		File iDir = new File(sd.getAbsolutePath() + FolderPath + "."
				+ packageName);
		File[] flist = iDir.listFiles();
		if (flist != null) {
			for (File f : flist)
				f.delete();
		}
	}

	/**To set parameter into POST method
	 * @param inputParameter String key of the parameter
	 * @param inputValue String value of the parameter
	 */
	public void setParameters(String inputParameter, String inputValue) {
		params.add(new BasicNameValuePair(inputParameter, inputValue));
	}

	/**
	 * @return String to define content type of HTTP response
	 */
	public String getContentType() {
		return contentType;
	}

	/**
	 * @param contentType
	 *            String to define content type of HTTP response
	 */
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}


	/**
	 * @return - String as a document name in HTTP response
	 */
	public String getFileName() {
		return fileName;
	}

	/**
	 * @param fileName
	 *            -String as a document name
	 */
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * @return File object of downloaded document from server
	 */
	public File getFile() {
		return file;
	}
}
