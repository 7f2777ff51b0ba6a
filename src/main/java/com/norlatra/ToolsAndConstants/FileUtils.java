/*
 * Provides static helpers for files referenced by a Uri or a file name: MD5 checksum, whether a
 * Uri can be opened, extension, MIME type, display name and size. Uris with the "file" scheme are
 * resolved through java.io.File and MimeTypeMap. Other Uris go through the ContentResolver's
 * reported type and a query on a MediaStore column. Most helpers log their input and result before
 * returning, and each one closes every cursor, stream or descriptor it opens.
 */
package com.norlatra.ToolsAndConstants;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.norlatra.utils.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.IOUtils;

public abstract class FileUtils {

	/**
	 * Used only by the log call in getFileSizeFromUri. The other log calls pass the literal
	 * "FileUtils".
	 */
	private final static String TAG = FileUtils.class.getName();
	
	
	/**
	 * A null Uri returns null without opening anything. The stream is closed by the inner
	 * overload, and closeQuietly closes it again here so it is also released if getMD5checksum
	 * throws.
	 */
	public static String getMD5checksum(Context context, Uri fileUri) throws IOException{
		String checksum = null;
		InputStream inputStream = null;
		try {
			if(fileUri != null){
				inputStream = context.getContentResolver().openInputStream(fileUri);
				checksum = getMD5checksum(inputStream);
			}
		}finally{
			IOUtils.closeQuietly(inputStream);
		}
		
		return checksum;
	}
	
	public static boolean isURIOpenable(Context context,String externalFileUri){
		return FileUtils.isURIOpenable(context,Uri.parse(externalFileUri));
	}
	
	/**
	 * Opens the stream only to test access and closes it at once. The result is true only when the
	 * resolver returns a non-null stream. FileNotFoundException and SecurityException yield false;
	 * any other exception propagates.
	 */
	public static boolean isURIOpenable(Context context,Uri externalFileUri){
		boolean isURIOpenable = false;
		if(externalFileUri == null){
			return isURIOpenable;
		}
		InputStream inputStream = null;
		try {
			inputStream = context.getContentResolver().openInputStream(externalFileUri);
			isURIOpenable = inputStream != null;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (SecurityException e) {
			e.printStackTrace();
		} finally{
			IOUtils.closeQuietly(inputStream);
		}
		return isURIOpenable;
	}
	
	/**
	 * Reads the stream to its end and hex-encodes the 16-byte MD5 digest into 32 lowercase
	 * characters. A null stream yields null, which is still logged. The stream is closed either
	 * way, so callers cannot read it afterwards.
	 */
	public static String getMD5checksum(InputStream inputStream) throws IOException{
		String checksum = null;
		if(inputStream != null){
			try {
				byte[] digest = DigestUtils.md5(inputStream);		 
				// convert the digest to hex format
				char[] hexDigest = Hex.encodeHex(digest);
			    checksum = new String(hexDigest);
			}finally {
				IOUtils.closeQuietly(inputStream);
			}
			
		}
		Log.i("FileUtils", "getMD5checksum() >>> " + checksum);
		return checksum;
	}
	
	/**
	 * Takes the text after the last dot and lowercases it. "Photo.JPG" gives "jpg", "a.tar.gz"
	 * gives "gz", ".bashrc" gives "bashrc", and "name." or a name with no dot gives "". Null or
	 * empty input also gives "".
	 */
	public static String getFileExtensionFromFileName(String fileName){
		String extension = "";
    	  
    	if(fileName != null && !fileName.isEmpty()) {
    	  int indexOfExtension = fileName.lastIndexOf('.');
    	  if (indexOfExtension >= 0) {
    		  extension = fileName.substring(indexOfExtension + 1).toLowerCase();
           }
    	} 
		return extension;
	}
	
	/**
	 * For "file" Uris, the extension is taken from the Uri string, but only if the file exists.
	 * For other schemes, it is first derived from the resolver's MIME type. When the display-name
	 * query returns a row, it is derived again, and if MimeTypeMap knows no extension for the
	 * type, the suffix of the display name is used as is, without lowercasing.
	 */
	public static String getFileExtensionFromUri(Context context,Uri fileUri) {
		if (fileUri == null) {
			throw new NullPointerException("Uri parameter can not be Null");
		}
		String extension = "";
		String mimeType = "";
		if (fileUri.getScheme().equalsIgnoreCase("file")) {
			File file = new File(fileUri.getPath());

			if (file.exists()) {
				extension = android.webkit.MimeTypeMap
						.getFileExtensionFromUrl(fileUri.toString());
			}
		} else {
			String[] proj = { MediaStore.MediaColumns.DISPLAY_NAME };
			extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(fileUri));
			mimeType = context.getContentResolver().getType(fileUri);
			Cursor cursor = context.getContentResolver().query(fileUri, proj,
					null, null, null);

			try{
				if (cursor != null && cursor.moveToFirst()) {
					
					String strName = cursor.getString(cursor.getColumnIndex(proj[0]));
					if(mimeType != null){
						extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
						if (extension == null) {
							if (!TextUtils.isEmpty(strName)) {
								int index = strName.lastIndexOf(".");
								if (index != -1)
									extension = strName.substring(index + 1);
							}
						}
					}
				}
			}finally{
				if(cursor != null){
					cursor.close();
				}
			}
		}
		// MimeTypeMap returns null for unknown types, and this turns that into "".
		if (extension == null) {
			return "";
		}

		Log.i("FileUtils", "Uri >>> " + fileUri.toString());
		Log.i("FileUtils", "Extension >>> " + extension);
		return extension;
	}
	
	/**
	 * The extension arrives already lowercased. A name without an extension returns "". For
	 * example, "report.PDF" looks up "pdf", and an extension unknown to MimeTypeMap yields null.
	 */
	public static String getFileMimeTypeFromByName(String filename) {
		if (filename == null) {
			throw new NullPointerException("FileName parameter can not be Null");
		}
		String mimeTypeFromExtension = "";
		String extension = getFileExtensionFromFileName(filename);
		if (!TextUtils.isEmpty(extension)) {
			mimeTypeFromExtension = MimeTypeMap.getSingleton()
					.getMimeTypeFromExtension(extension.toLowerCase());
		}
		Log.i("FileUtils", "Filename >>> " + filename);
		Log.i("FileUtils", "mimeType >>> " + mimeTypeFromExtension);
		return mimeTypeFromExtension;
	}
	
	/**
	 * For "file" Uris, the result is null when the file is missing or its extension is unknown.
	 * For other schemes, the resolver's type is returned as given, which may be null.
	 */
	public static String getFileMimeTypeFromUri(Context context, Uri fileUri) {
		if (fileUri == null) {
			throw new NullPointerException("Uri parameter can not be Null");
		}
		String mimeTypeFromExtension = null;
		if (fileUri.getScheme().equalsIgnoreCase("file")) {
			File file = new File(fileUri.getPath());

			if (file.exists()) {
				String extension = android.webkit.MimeTypeMap
						.getFileExtensionFromUrl(fileUri.toString());

				if (extension != null) {
					mimeTypeFromExtension = MimeTypeMap.getSingleton()
							.getMimeTypeFromExtension(extension);
				}
			}
		} else {
			mimeTypeFromExtension = context.getContentResolver().getType(
					fileUri);
		}
		Log.i("FileUtils", "Uri >>> " + fileUri.toString());
		Log.i("FileUtils", "mimeType >>> " + mimeTypeFromExtension);
		return mimeTypeFromExtension;
	}
	
	/**
	 * "file" Uris give the name of an existing file, or "" otherwise. "content" Uris give
	 * DISPLAY_NAME, falling back to the last path segment when the column is null. Any other
	 * scheme returns "". Exceptions from getType or query are logged and swallowed, so the caller
	 * gets "" or whatever name was found before the failure.
	 */
	public static String getFileNameFromUri(Context context,Uri uri) {
		if (uri == null) {
			throw new NullPointerException("Uri parameter can not be Null");
		}
		
		String strName = "";
		String mimeType = "";
		if (uri.getScheme().equalsIgnoreCase("file")) {
			File file = new File(uri.getPath());

			if (file.exists()) {
				 String extension = android.webkit.MimeTypeMap
						.getFileExtensionFromUrl(uri.toString());

				if (extension != null) {
					mimeType = MimeTypeMap.getSingleton()
							.getMimeTypeFromExtension(extension);
				}
				strName = file.getName();
			}
		} else if(uri.getScheme().equalsIgnoreCase("content")){
			String[] proj = { MediaStore.MediaColumns.DISPLAY_NAME };
			try {
				mimeType = context.getContentResolver().getType(uri);
			}catch (IllegalArgumentException e) {
				Log.d("IllegalArgumentException",
						"IllegalArgumentException " + e.getMessage());
			}
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(uri, proj, null,
						null, null);

				if (cursor != null && cursor.moveToFirst()) {
					strName = cursor.getString(cursor.getColumnIndex(proj[0]));
					Log.i("FileUtils","strName: " +strName);
					
					if(strName == null){
						strName = uri.getPath();
						int cut = strName.lastIndexOf('/');
						if (cut != -1) {
							strName = strName.substring(cut + 1);
						}
					}
					
					// Appends an extension only when the name has none. For example, "IMG_1" with
					// type image/jpeg becomes "IMG_1.jpg", while "IMG_1.png" stays unchanged.
					if (mimeType != null) {
						String extension = MimeTypeMap.getSingleton()
								.getExtensionFromMimeType(mimeType);
						if (strName != null
								&& !TextUtils.isEmpty(extension)) {
							String extensionFromFileName = getFileExtensionFromFileName(strName);
							if (TextUtils.isEmpty(extensionFromFileName)) {
								strName = strName + "." + extension;
								Log.i("FileUtils","fixed strName: " +strName);
							}
						}
					}
				}
			}catch(IllegalArgumentException illegalArgumentException){
					Log.d("IllegalArgumentException","IllegalArgumentException "+illegalArgumentException.getMessage());
			}catch (UnsupportedOperationException unsupportedException) {
				Log.d("IllegalArgumentException","UnsupportedOperationException "+ unsupportedException.getMessage());
			}finally{
				if(cursor != null){
					cursor.close();
				}
			}
			
			
		}
		Log.i("FileUtils", "Uri >>> " + uri.toString());
		Log.i("FileUtils", "mimeType >>> " + mimeType);
		Log.i("FileUtils", "strName >>> " + strName);
		return strName;
	}
	
	/**
	 * Returns -1 when the size cannot be found. A null scheme is handled by the content branch,
	 * not by the "file" branch. IllegalArgumentException from the query is swallowed and leaves
	 * -1.
	 */
	public static long getFileSizeFromUri(Context context,Uri uri) {
		if (uri == null) {
			throw new NullPointerException("Uri parameter can not be Null");
		}
		long nSize = -1;
		String strName = null;
		if (uri.getScheme() != null && uri.getScheme().equalsIgnoreCase("file")) {
			File file = new File(uri.getPath());

			if (file.exists()) {
				nSize = file.length();
			}
		} else {
			String[] proj = { MediaStore.MediaColumns.SIZE };
			Cursor cursor = null;
			try{
				cursor = context.getContentResolver().query(uri, proj, null, null,
						null);

				if (cursor != null && cursor.moveToFirst()) {

					strName = cursor.getString(cursor
							.getColumnIndex(proj[0]));
					if(strName != null){
						try{
							// SIZE may come back as text with a fraction. "1024" parses directly,
							// while "1024.0" fails Long parsing and is truncated to 1024 through
							// Double. Text that is neither throws NumberFormatException out of the
							// method.
							nSize = Long.valueOf(strName);
						}catch (NumberFormatException numberFormatException) {
							nSize =  (long)Double.parseDouble(strName);
						}
					}else{
						// When the provider has no SIZE value, the method opens a read-only
						// descriptor and takes its stat size. A missing file leaves nSize at -1.
						ParcelFileDescriptor fd = null;  
			            try {  
			                fd = context.getContentResolver().openFileDescriptor(uri, "r");  
			                nSize = fd.getStatSize();  
			            } catch (FileNotFoundException e) {  
			                e.printStackTrace();  
			            } finally {  
			                if (fd != null)
								try {
									 fd.close();
					            } catch (IOException e) {
					            	 Log.d(TAG, e.getMessage(), e);  
					            }
			            }
					}
				}
			}catch(IllegalArgumentException illegalArgumentException){
				
			}finally{
				if(cursor != null){
					cursor.close();
				}
			}
		}
		Log.i("FileUtils", "Uri >>> " + uri.toString());
		Log.i("FileUtils", "nSize >>> " + nSize);
		return nSize;
	}
	
	/**
	 * A null list throws. A null element also throws, through getFileSizeFromUri. For example,
	 * sizes 100, -1 and 50 sum to 149.
	 */
	public static long getFileSizeSumFromUriList(Context context, List<Uri> listUri){
		if (listUri == null) {
			throw new NullPointerException("List<Uri> parameter can not be Null");
		}
		long nSumSize = 0;
		
		// Each entry adds the result of getFileSizeFromUri, including -1 for an unknown size. An
		// empty list returns 0.
		for(Uri uri : listUri){
			nSumSize += FileUtils.getFileSizeFromUri(context, uri);
		}
		
		Log.i("FileUtils", "getFileSizeSumFromUriList() nSumSize >>> " + nSumSize);
		
		return nSumSize;
	}
}
