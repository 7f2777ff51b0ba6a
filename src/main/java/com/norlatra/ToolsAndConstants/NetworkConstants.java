/*
 * Chooses the REST base address for an account by email. IMAP accounts get the IMAP address, while
 * all others and unknown emails get the default. The mail.server.url property can then replace the
 * scheme, host and port.
 */
package com.norlatra.ToolsAndConstants;

import android.content.Context;

import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.utils.Log;

import java.util.HashMap;

public class NetworkConstants {

	private static final String DEV_STABLE_NEW_BETADROID_REST_API_SERVER_ADDRESS = "https://api.backend.example/restapiv11";

	public static final String SERVER_ADDRESS_IMAP = "https://api.backend.example/imaprestapiv11/imap";
	public static final int REQUEST_TIMEOUT = 120000;
	public static final int REQUEST_TIMEOUT_IMAP = 180000;

	/**
	 * Email-to-account cache filled by getServerAddress and never cleared, so an account's IMAP
	 * flag is read once per process, while emails with no account are looked up again on every
	 * call.
	 */
	private static final HashMap<String, Account> cahs = new HashMap<>();

	/**
	 * Run-time setting, read only here: the system property mail.server.url (for example
	 * "http://127.0.0.1:8080") takes the place of the scheme, host and port of every given server
	 * address, whose path stays. Unset, the given addresses are used as they are.
	 */
	public static final String SERVER_URL_PROPERTY = "mail.server.url";

	public static String applyServerUrl(String address) {
		String serverUrl = System.getProperty(SERVER_URL_PROPERTY);
		if (serverUrl == null || serverUrl.isEmpty()) {
			return address;
		}
		// Searches after "://"; when that is absent, indexOf gives -1 and the search starts at
		// index 2.
		int pathStart = address.indexOf('/', address.indexOf("://") + 3);
		String path = pathStart < 0 ? "" : address.substring(pathStart);
		return (serverUrl.endsWith("/") ? serverUrl.substring(0, serverUrl.length() - 1) : serverUrl) + path;
	}

	public static String getServerAddress(Context context, String emailAddress) {

		Account account;
		if (cahs.containsKey(emailAddress)) {
			account = cahs.get(emailAddress);
		} else {
			AccountEngine accountEngine = new AccountEngine();
			account = accountEngine.getAccountByEmail(emailAddress);
			if (account != null) {
				cahs.put(emailAddress, account);
			}
		}
		String serverAddress;
		if (account != null && account.getIsIMAPAccount()) {
			serverAddress = SERVER_ADDRESS_IMAP;
		} else {
			serverAddress = DEV_STABLE_NEW_BETADROID_REST_API_SERVER_ADDRESS;
		}
		serverAddress = applyServerUrl(serverAddress);
		Log.d("REST_API", "getServerAddress -> " + emailAddress + " -> " + serverAddress);
		return serverAddress;
	}
}
