/*
 * Downloads attachment thumbnails over HTTP, or builds them from an attachment's content URI, into
 * a "Thumbnails" folder under the app directory, and maps file names back to files or bitmaps
 * there. downloadThumbnail resolves a bearer token and appends debug query parameters. It then
 * streams a 200 response into the file named by createTempFileForThumbnail, and uses
 * getThumbnailFile to delete that file if writing fails. getThumbnailFile, getThumbnailBitmap and
 * isThumbnailFileExists build the same path, so a file stored under a name is found by that name.
 */
package com.norlatra.ToolsAndConstants;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.net.Uri;

import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AppEngine;
import com.norlatra.Model.Attachment;
import com.norlatra.Wrappers.DBWrappers.AccountDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.BasicsNetworkWrapper;
import com.newrelic.agent.android.instrumentation.ApacheInstrumentation;
import com.newrelic.agent.android.instrumentation.BitmapFactoryInstrumentation;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * downloads, creates and looks up attachment thumbnails
 */
@Instrumented
public abstract class ThumbnailHelper {

	public static boolean downloadThumbnail(Context context, String strUrl, long memberId, String strFileName) {
		return downloadThumbnail(context, strUrl, memberId, strFileName, null);
	}

	/**
	 * accountOwner is used as the bearer token itself. When it is null or empty, the token comes
	 * from the account whose member id equals nMessageInboxKey. With no token at all, the method
	 * returns false before any network call.
	 */
	public static boolean downloadThumbnail(Context context, String strUrl, long nMessageInboxKey, String strFileName, String accountOwner) {
		// TODO handle error messages

		new BasicsNetworkWrapper();

		String authToken = accountOwner;
		if (authToken == null || authToken.isEmpty()) {
			// get token from DB
			Account account = new AccountDBWrapper().getByMemberId(nMessageInboxKey);
			if (account != null) {
				authToken = account.getToken();
			}
		}
		if (authToken == null || authToken.isEmpty()) {
			return false;
		}

		// Picks the separator by whether a query string exists, so "t.png?a=1" becomes
		// "t.png?a=1&" plus the parameters, and "t.png" becomes "t.png?" plus them.
		if (strUrl.contains("?")) {
			strUrl += "&" + BasicsNetworkWrapper.getParamsForDebugPreparedString(context, nMessageInboxKey);
		} else {
			strUrl += "?" + BasicsNetworkWrapper.getParamsForDebugPreparedString(context, nMessageInboxKey);
		}
		boolean isAttachmentCreated = false;

		// Offline, this returns false without creating any file.
		if (!BasicsNetworkWrapper.isInternetConnected()) return isAttachmentCreated;

		InputStream data = null;
		FileOutputStream output = null;
		DefaultHttpClient client = null;
		try {
			BasicHttpParams basicHttpParams = new BasicHttpParams();

			// Connect and socket-read timeouts are both 5000 ms. A stalled download throws, is
			// caught below, and yields false.
			HttpConnectionParams.setConnectionTimeout(basicHttpParams, 5000);
			HttpConnectionParams.setSoTimeout(basicHttpParams, 5000);
			client = new DefaultHttpClient(basicHttpParams);
			HttpGet get = new HttpGet(strUrl);
			get.setHeader("Authorization", "Bearer ".concat(authToken));
			get.setHeader("device-type", Long.toString(1L));
			get.setHeader("DeviceID", Utils.getDeviceId(context));
			HttpResponse response = ApacheInstrumentation.execute(client, get);

			// A file is written only for status 200 with a non-null entity. Any other status
			// returns false with nothing created.
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					// procmailDir is the final thumbnail file, and the response is written
					// straight into it.
					final File procmailDir = ThumbnailHelper.createTempFileForThumbnail(context, strFileName);

					data = entity.getContent();
					output = new FileOutputStream(procmailDir);

					byte[] buffer = new byte[1024];
					int nread = 0;
					// Copies in 1 KB chunks until read returns -1 at end of stream.
					while ((nread = data.read(buffer)) != -1) {
						output.write(buffer, 0, nread);
					}

					// Removes only a "temp_"-prefixed file of the same name if one exists. The
					// freshly written thumbnail stays.
					ThumbnailHelper.deleteTempFileForThumbnail(context, strFileName);

					isAttachmentCreated = true;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (output != null) {
					output.close();
				}
				if (data != null) {
					data.close();
				}
			} catch (IOException e) {}
			// A non-null output means the target file was opened, so a partially written file is
			// removed. Failures before opening leave nothing to delete.
			if (!isAttachmentCreated && output != null) {
				ThumbnailHelper.getThumbnailFile(context, strFileName).delete();
			}
			if (client != null) {
				// A new client is built per call, so its connections are released here every time.
				client.getConnectionManager().shutdown();
			}
		}

		return isAttachmentCreated;
	}

	/**
	 * prepare the thumbnails folder and create a temporary file
	 *
	 * @param context context
	 * @param strFileName name of the thumbnail file
	 * @return the thumbnail file inside the thumbnails folder
	 */
	public static File createTempFileForThumbnail(Context context, String strFileName) {
		String prefix = AppEngine.getInstance(context).getAppDirPath();
		// prepare attachment's folder
		File attachmentDir = new File(prefix, "Thumbnails");
		// mkdir creates only the Thumbnails level, so the app directory must already exist.
		if (!attachmentDir.exists() || !attachmentDir.isDirectory()) {
			attachmentDir.mkdir();
		}

		File thumbnailFileName = new File(attachmentDir, strFileName);

		try {
			File attachmentFile = File.createTempFile("temp_", "");
			attachmentFile.delete();
		} catch (IOException e) {
			e.printStackTrace();

		}

		return thumbnailFileName;
	}

	/**
	 * create the thumbnail file
	 */
	public static File createThumbnail(Context context, Attachment attachment) {
		InputStream is = null;
		File thumbFile = null;
		FileOutputStream stream = null;
		try {
			is = context.getContentResolver().openInputStream(Uri.parse(attachment.getLocalURIPath()));
			if (is != null) {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.outHeight = 300;
				options.outWidth = 300;
				options.inJustDecodeBounds = false;

				Bitmap bitmapOriginal = BitmapFactoryInstrumentation.decodeStream(is, null, options);
				// Scales and centre-crops the decoded bitmap to 300×300.
				Bitmap thumbAttachment = ThumbnailUtils.extractThumbnail(bitmapOriginal, 300, 300);
				String prefix = AppEngine.getInstance(context).getAppDirPath();
				// prepare attachment's folder
				File attachmentDir = new File(prefix, "Thumbnails");
				if (!attachmentDir.exists() || !attachmentDir.isDirectory()) {
					attachmentDir.mkdir();
				}

				// Naming the file after the attachment's local file name lets getThumbnailFile
				// find it by that name.
				thumbFile = new File(attachmentDir, attachment.getLocalFileName());

				stream = new FileOutputStream(thumbFile);
				if (thumbAttachment != null) {
					// On compression failure the file is deleted and null is returned.
					if (! thumbAttachment.compress(Bitmap.CompressFormat.PNG, 100, stream)) {
						thumbFile.delete();
						thumbFile = null;
					}
				}

			}

		} catch (Exception ex) {
			ex.printStackTrace();
			thumbFile = null;
		} finally {
			IOUtils.closeQuietly(stream);
			IOUtils.closeQuietly(is);
		}

		return thumbFile;
	}

	public static boolean deleteTempFileForThumbnail(Context context, String strFileName) {
		String prefix = AppEngine.getInstance(context).getAppDirPath();
		// Looks for "temp_" plus the name inside the Thumbnails folder, e.g. "a.png" maps to
		// "Thumbnails/temp_a.png".
		String filePath = prefix + File.separator + "Thumbnails" + File.separator + "temp_" + strFileName;
		File fileAttachment = new File(filePath);
		if (fileAttachment.exists()) {
			fileAttachment.delete();
			return true;
		}
		return false;
	}

	public static Bitmap getThumbnailBitmap(Context context, String strFileName) {
		File file = getThumbnailFile(context, strFileName);
		// getThumbnailFile always returns an object, so null comes from decodeFile when the file
		// is missing or cannot be decoded.
		return file != null ? BitmapFactoryInstrumentation.decodeFile(file.getAbsolutePath()) : null;
	}

	public static File getThumbnailFile(Context context, String strFileName) {
		String prefix = AppEngine.getInstance(context).getAppDirPath();
		String filePath = prefix + File.separator + "Thumbnails" + File.separator + strFileName;
		File thumbFile = new File(filePath);
		return thumbFile;
	}

	/**
	 * Only strLocalNameGenerate decides the result; strFileName is not read.
	 */
	public static boolean isThumbnailFileExists(Context context, String strFileName, String strLocalNameGenerate) {
		return getThumbnailFile(context, strLocalNameGenerate).exists();
	}

}
