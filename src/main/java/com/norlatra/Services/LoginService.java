package com.norlatra.Services;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.JobIntentService;

import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.norlatra.Mail2WorldApplication;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MailboxEngine;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.AppSettings;
import com.norlatra.ToolsAndConstants.SyncUtils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WAppSettingWrapper;
import com.norlatra.Wrappers.DBWrappers.AccountDBWrapper;
import com.norlatra.Wrappers.NetworkWrappers.AccountNetworkWrapper;

import java.util.List;

import app.account.AppUtils;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Service for handling login operations. Performs login operations, login imap account, 
 * login user with sign in and loading account data.
 *
 */
public class LoginService extends JobIntentService {
	/**
	 * Indicates, some log in operation is active right now.
	 */
	private boolean m_IsLoginActive = false;
	/**
	 * Indicates, that latest log in action was IMAP.
	 */
	private boolean m_IsLoginIMAP = false;
	/**
	 * Callback for login service.
	 */
	private ILoginCallback m_Callback;
	/**
	 * Class for storing parameters for IMAP log in.
	 *
	 */
	public class ImapLoginData {
		/**
		 * Constructor.
		 * @param mEmail Email address of account.
		 * @param mPassword Password.
		 * @param mImapHost IMAP server address.
		 * @param mImapPort IMAP port.
		 * @param mSMTPHost SMTP server address.
		 * @param mSMTPPort SMTP port.
		 * @param mAccount Type of new account.
		 * @param isOAth isOAth
		 */
		public ImapLoginData(final String mEmail,final String mPassword,final String mImapHost,final String mImapPort,
		 final String mSMTPHost,final String mSMTPPort, final Account.TypeAccount mAccount, final boolean isOAth) {
			// ImapLoginData is an inner class, so each instance also holds a reference to the
			// enclosing service.
			this.mEmail = mEmail;
			this.mPassword = mPassword;
			this.mImapHost = mImapHost;
			this.mImapPort = mImapPort;
			this.mSMTPHost = mSMTPHost;
			this.mSMTPPort = mSMTPPort;
			this.mAccount = mAccount;
			this.isOAth = isOAth;
		}
		/**
		 * Email address of account.
		 */
		public String mEmail;
		/**
		 * Password.
		 */
		public String mPassword;
		/**
		 * IMAP server address.
		 */
		public String mImapHost;
		/**
		 * IMAP port.
		 */
		public String mImapPort;
		/**
		 * SMTP server address.
		 */
		public String mSMTPHost;
		/**
		 * SMTP port.
		 */
		public String mSMTPPort;
		/**
		 * Type of new account.
		 */
		public Account.TypeAccount mAccount;
		/**
		 * isOAth
		 */
		public boolean isOAth;
	}
	
	/**
	 * Interface for class that wants to be callback for the service.
	 * 
	 */
	public interface ILoginCallback {
		/**
		 * Method of callback, that notifies about successful log in.
		 */
		void loginSuccess();
		
		/**
		 * Method of callback, that notifies about log in error.
		 * @param reason String with error description.
		 */
		void loginError(final String reason);
		
		/**
		 * Method of callback, that notifies about connecting to the service.
		 * @param isLoginActive true if login is active, false otherwise.
		 * @param isLoginIMAP true if login is IMAP, false otherwise. 
		 */
		void connectedToLoginService(final boolean isLoginActive, final boolean isLoginIMAP);
	}
	
	/**
	 * Binder for binding of the services between client and service.
	 */
	private final IBinder m_Binder = new LocalBinder();
	/**
	 * Class that provide binding between service and client.
	 *
	 */
	public class LocalBinder extends Binder {
		/**
		 * Return service reference. 
		 * @return Return service reference. 
		 */
		public LoginService getService() {
			// Returns the service object itself, so this binder is only usable by clients in the
			// same process.
			return LoginService.this;
		}
	}
	
	/**
	 * Constructor.
	 */
	public LoginService() {
		super();
	}
	
	/**
	 * Initial logging in of user with "basic" account.
	 * @param email Email of account.
	 * @param password Password of account.
	 */
	public void login(final String email, final String password) {
		// The token is fetched asynchronously. If the fetch fails, login never starts, the flags
		// stay unchanged and the callback gets a login error.
		FirebaseMessaging.getInstance().getToken().addOnCompleteListener(
				task -> loginAfterTokenFetched(email, password, task));
	}
	
	/**
	 * Login IMAP user with IMAP account.
	 * @param email Email of account.
	 * @param password Password of account.
	 * @param imapHost IMAP host.
	 * @param imapPort IMAP port.
	 * @param smtpHost SMTP host.
	 * @param smtpPort SMTP port.
	 * @param account Type of new account.
	 * @param isOAth isOAuth
	 */
	public void loginIMAPAccount(final String email,final String password,final String imapHost,final String imapPort,
			 final String smtpHost,final String smtpPort, final Account.TypeAccount account, final boolean isOAth) {
		
		// As with login, a failed token fetch leaves the IMAP login unstarted and sends a login
		// error.
		FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
			if (task.isSuccessful()) {
				loginIMAPAccount(email, password, imapHost, imapPort, smtpHost, smtpPort, account, isOAth
								, task.getResult());
			} else {
				finishedLogin(getString(R.string.toast_connection_trouble));
			}
		});
	}

    /**
     * The two-factor token is kept between sign-in calls. Each signIn passes it to the engine, and
     * it is replaced only when the engine returns a non-empty one.
     */
    private String m_Token2FA = "";
    /**
     * Signs in the user after the messaging token was fetched.
	 * @param email Email of account.
	 * @param password Password of account.
	 * @param signInAction Sign in action.
	 * @param firstName First name of user.
	 * @param lastName Last name of user.
	 * @param isCompleteDelete Complete delete flag passed to sign in.
     */
    public void signIn(final String email, final String password,
                              AccountNetworkWrapper.SignInAction signInAction, String firstName, String lastName,
                              boolean isCompleteDelete) {

        // A failed token fetch means sign in is not attempted and the callback gets a login error.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                signIn(email, password, task.getResult(), signInAction, firstName, lastName, isCompleteDelete);
            } else {
                finishedLogin(getString(R.string.toast_connection_trouble));
            }
        });
    }
	
	/**
	 * Initial logging in of user with "basic" account.
	 * @param email Email of account.
	 * @param password Password of account.
	 * @param gcmDeviceID GCM id of user's device.
	 */
	public void login(final String email, final String password, final String gcmDeviceID) {
		// The flags are set before the background work starts, so isLoginActive and onUnbind see
		// the login as running until finishedLogin clears it.
		this.m_IsLoginActive = true;
		this.m_IsLoginIMAP = false;
		final AppSettings objAppSettings = new AppSettings(
				Mail2WorldApplication.getAppContext());
		objAppSettings.setIsFirstFoldersFetching(true);
		final Observable<String> emailObservable = Observable.just(email);
		final Observable<String> passwordObservable = Observable.just(password);
		// Both sources emit exactly one value, so combineLatest emits once and the login runs a
		// single time on an io thread. The result arrives on the main thread.
		Observable
				.combineLatest(emailObservable, passwordObservable,
						(email1, password1) -> loginUserWithGcmId(gcmDeviceID, email1, password1))
				.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
				.subscribe(errorString -> finishedLogin(errorString));
	}

	/**
	 * Login IMAP user with IMAP account.
	 * @param email Email of account.
	 * @param password Password of account.
	 * @param imapHost IMAP host.
	 * @param imapPort IMAP port.
	 * @param smtpHost SMTP host.
	 * @param smtpPort SMTP port.
	 * @param account Type of new account.
	 * @param imapGcmDeviceID IMAP GCM device ID string.
	 * @param isOAth isOAth
	 */
	public void loginIMAPAccount(final String email,final String password,final String imapHost,final String imapPort,
			 final String smtpHost,final String smtpPort, final Account.TypeAccount account, final boolean isOAth
			, final String imapGcmDeviceID) {
		this.m_IsLoginActive = true;
		// This marks the latest login as IMAP, which isLoginImap reports to bound clients.
		this.m_IsLoginIMAP = true;
		final AppSettings objAppSettings = new AppSettings(Mail2WorldApplication.getAppContext());
		objAppSettings.setIsFirstFoldersFetching(true);
		final ImapLoginData objImapLoginData = new ImapLoginData(
				email, password, imapHost, imapPort, smtpHost, smtpPort, account, isOAth);
		// The login runs on an io thread and finishedLogin runs on the main thread.
		Observable.just(objImapLoginData).map(data -> loginImapUserWithGcmId(imapGcmDeviceID, data))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(errorString -> finishedLogin(errorString));
	}
	
	/**
	 * Login user with "basic" account using the sign in method.
	 * @param email Email of account.
	 * @param password Password of account.
	 * @param gcmDeviceID GCM device ID string.
	 * @param action Sign in action. 
	 * @param firstName First name of user.
	 * @param lastName Last name of user.
	 * @param isCompleteDelete Complete delete flag passed to sign in.
	 */
	public void signIn(final String email, final String password, final String gcmDeviceID, 
			final AccountNetworkWrapper.SignInAction action, final String firstName, final String lastName,
			final boolean isCompleteDelete) {
		this.m_IsLoginActive = true;
		this.m_IsLoginIMAP = false;
		final AppSettings objAppSettings = new AppSettings(
				Mail2WorldApplication.getAppContext());
		objAppSettings.setIsFirstFoldersFetching(true);
		final Observable<String> emailObservable = Observable.just(email);
		final Observable<String> passwordObservable = Observable.just(password);
		
		Observable.combineLatest(emailObservable, passwordObservable, (email1, password1) -> {
			// A device id that is already stored takes priority. The fetched token is used and
			// stored only when nothing is stored yet.
			String gcmId = M2WAppSettingWrapper.getGCMDeviceId(Mail2WorldApplication.getAppContext());
			if (gcmId.isEmpty()) {
				M2WAppSettingWrapper.setGCMDeviceId(Mail2WorldApplication.getAppContext(), gcmDeviceID);
				gcmId = gcmDeviceID;
			}
			final AccountEngine objAccountEngine = new AccountEngine();
			if (gcmId != null) {
				if (objAccountEngine.signInUser(
						email1, password1, gcmId, action, m_Token2FA, firstName, lastName, isCompleteDelete
						, false)) {
					loadFoldersAndAnalizeResult(objAccountEngine, objAccountEngine.getCurrentAccount());
				}
			}
			// The two-factor token is kept even when sign in failed, so the next signIn call can
			// send it.
			if (!objAccountEngine.m_token2FA.isEmpty()) {
				m_Token2FA = objAccountEngine.m_token2FA;
			}
			// An empty error string means success. finishedLogin also checks that a current
			// account exists.
			return objAccountEngine.getErrorString();
		})
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(errorString -> finishedLogin(errorString));
	}
	
	/**
	 * Login account after GCM id was generated.
	 * @param email Email.
	 * @param password Password.
	 * @param task Task which generated GCM id.
	 */
	private void loginAfterTokenFetched(final String email, final String password, final Task<String> task) {
		if (task.isSuccessful()) {
			login(email, password, task.getResult());
		} else {
			finishedLogin(getString(R.string.toast_connection_trouble));
		}
	}
	
	/**
	 * Method for performing of login. Returns error string after login is finished.
	 * @param deviceId GCM device token.
	 * @param email Email.
	 * @param password Password.
	 * @return Returns error string after login is finished.
	 */
	private String loginUserWithGcmId(String deviceId, final String email, final String password) {
		// A stored device id wins over the fetched one. The fetched id is saved only when the
		// stored value is empty.
		String gcmId = M2WAppSettingWrapper.getGCMDeviceId(Mail2WorldApplication.getAppContext());
		if (gcmId.isEmpty()) {
			M2WAppSettingWrapper.setGCMDeviceId(Mail2WorldApplication.getAppContext(), deviceId);
		} else {
			deviceId = gcmId;
		}
		final AccountEngine objAccountEngine = new AccountEngine();
		if (deviceId != null) {
			if (objAccountEngine.loginUser(
					email, password, deviceId, false)) {
				loadFoldersAndAnalizeResult(objAccountEngine, objAccountEngine.getCurrentAccount());
			}
		}
		return objAccountEngine.getErrorString();
	}
	
	/**
	 * Login IMAP method.
	 * @param deviceId GCM device token.
	 * @param imapLoginData All parameters necessary for log in IMAP.
	 * @return Error string.
	 */
	private String loginImapUserWithGcmId(final String deviceId, final ImapLoginData imapLoginData) {
		final AccountEngine objAccountEngine = new AccountEngine();
		String gcmId = M2WAppSettingWrapper.getGCMDeviceId(
				Mail2WorldApplication.getAppContext());
		if (gcmId.isEmpty()) {
			M2WAppSettingWrapper.setGCMDeviceId(
					Mail2WorldApplication.getAppContext(), deviceId);
			gcmId = deviceId;
		}
		// gcmId is the stored device id when one exists, otherwise the token passed in.
		if (objAccountEngine.loginIMAPUser(imapLoginData.mEmail, imapLoginData.mPassword
				, imapLoginData.mImapHost, imapLoginData.mImapPort, imapLoginData.mSMTPHost, imapLoginData.mSMTPPort
				, imapLoginData.mAccount, gcmId, false, imapLoginData.isOAth)) {
			loadFoldersAndAnalizeResult(objAccountEngine, objAccountEngine.getCurrentAccount());
		}
		return objAccountEngine.getErrorString();
	}
	
	/**
	 * Method for stop logging in. 
	 * @param errorString Error string, if operation wasn't successful.
	 */
	private void finishedLogin(final String errorString) {
		// The active flag is cleared before the callbacks, so a client asking during the callback
		// sees no login in progress.
		this.m_IsLoginActive = false;
		if (TextUtils.isEmpty(errorString)) {
			// An empty error with no current account is still reported as a connection problem,
			// not as success.
			final Account objAccount = AppUtils.currentAccount();
			if (this.m_Callback != null) {
				if (objAccount != null) {
					this.m_Callback.loginSuccess();
				} else {
					this.m_Callback.loginError(
							getString(R.string.toast_connection_trouble));
				}
			}
		} else {
			if (this.m_Callback != null) {
				this.m_Callback.loginError(errorString);
			}
		}
		// The service stops itself after every finished login, whether it succeeded or failed.
		this.stopSelf();
	}
	
	/**
	 * Method for performing of finishing log in. Returns error string after finishing is done.
	 * @param account Account that will be loaded.
	 * @return Error string after finishing is done. 
	 */
	private String finishLoadingAccount(final Account account) {
		// Finishing uses the device id already stored in settings, not a freshly fetched token.
		final String gcmDeviceID = M2WAppSettingWrapper.getGCMDeviceId(
				Mail2WorldApplication.getAppContext());
		final AccountEngine objAccountEngine = new AccountEngine();
		if (objAccountEngine.finishLoading(account, gcmDeviceID)) {
			loadFoldersAndAnalizeResult(objAccountEngine, account);
		}
		return objAccountEngine.getErrorString();
	}
	
	/**
	 * Method for downloading of first folders after account login. If error occurred returns reason of error to the user.
	 * @param objAccountEngine Account engine for current account.
	 * @param account New user account.
	 */
	private void loadFoldersAndAnalizeResult(final AccountEngine objAccountEngine, final Account account) {
		// A null account is skipped, so the error string stays whatever the engine set.
		if (account != null) {
			final MailboxEngine objMailboxEngine = new MailboxEngine(
					Mail2WorldApplication.getAppContext());
			final boolean isFolderSyncOk = objMailboxEngine.getMailboxFolderListFromServer(
					Mail2WorldApplication.getAppContext(), account);
			// The enabled list is read before this account is enabled below. The sync account is
			// created whenever any account is enabled, even if the folder fetch then fails.
			final List<Account> arrEnabledAccounts = objAccountEngine.getAllEnabledAccounts();
			if (arrEnabledAccounts.size() > 0) {
				SyncUtils.createSyncAccount(Mail2WorldApplication.getAppContext(), account);
			}
			// If the folder fetch fails, an error reason is set and the account is removed by
			// member id, so finishedLogin reports an error. Otherwise the account is enabled.
			if (!isFolderSyncOk) {
				final String reason = Mail2WorldApplication.getAppContext().getString(
						R.string.toast_connection_trouble);
				objAccountEngine.getErrorCollector().setErrorReason(reason);
				objAccountEngine.removeByMemberId(account.getMemberId());
			} else {
				new AccountDBWrapper().enableAccount(account.getMemberId());
			}
		}
	}
	
	// Static entry points for the Rx adapter classes.
	public static void loginAfterTokenFetched(final LoginService service, final String email, final String password, final Task<String> task) {
		service.loginAfterTokenFetched(email, password, task);
	}

	public static String loginUserWithGcmId(final LoginService service, final String deviceId, final String email, final String password) {
		return service.loginUserWithGcmId(deviceId, email, password);
	}

	public static String loginImapUserWithGcmId(final LoginService service, final String deviceId, final ImapLoginData imapLoginData) {
		return service.loginImapUserWithGcmId(deviceId, imapLoginData);
	}

	public static String finishLoadingAccount(final LoginService service, final Account account) {
		return service.finishLoadingAccount(account);
	}

	public static void completeLogin(final LoginService service, final String errorString) {
		service.finishedLogin(errorString);
	}

	/**
	 * Finish loading specific account.
	 * @param account Account that will be loaded.
	 */
	public void finishLoading(final Account account) {
		// The account is loaded on an io thread and the result is handled on the main thread
		// through finishedLogin, which then stops the service.
		Observable.just(account).map(objAccount -> finishLoadingAccount(objAccount)).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(errorString -> finishedLogin(errorString));
	}
	
	/**
	 * Return, is log in currently active.
	 * @return True if login is active, false otherwise.
	 */ 
	public boolean isLoginActive() {
		return this.m_IsLoginActive;
	}
	
	/**
	 * Return, is log in IMAP currently active.
	 * @return True if login is IMAP, false otherwise.
	 */
	public boolean isLoginImap() {
		return this.m_IsLoginIMAP;
	}
	
	/**
	 * Set callback for the service.
	 * @param callback Callback for the service.
	 */
	public void setCallback(final ILoginCallback callback) {
		this.m_Callback = callback;
	}
	
	@Nullable
	@Override
	public IBinder onBind(final Intent intent) {
		return this.m_Binder;
	}

	@Override
	public boolean onUnbind(final Intent intent) {
		// The service stops on unbind only when no login is running. Otherwise finishedLogin stops
		// it once the login ends.
		if (!this.m_IsLoginActive)
		{
			this.stopSelf();
		}
		return super.onUnbind(intent);
	}

	/**
	 * No queued work is handled here. Logins run through the bound methods instead.
	 */
	@Override
	public void onHandleWork(@NonNull Intent intent) {
		
	}
}
