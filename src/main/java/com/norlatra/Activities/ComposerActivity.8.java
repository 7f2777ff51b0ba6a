package com.norlatra.Activities;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.util.Linkify;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlatra.Adapters.ComposerFromFieldAdapter;
import com.norlatra.CustomViews.ContactsAutocompleteView;
import com.norlatra.CustomViews.CustomActionBar;
import com.norlatra.CustomViews.CustomRTEActionsView;
import com.norlatra.CustomViews.TokenCompleteTextView;
import com.norlatra.Dialogs.CommonListSingleChoiceDialog;
import com.norlatra.Dialogs.M2WDriveSelectAttachmentsDialog;
import com.norlatra.Dialogs.SelectableAlertEmpty;
import com.norlatra.Listeners.KeyboardListener;
import com.norlatra.Listeners.OnAllItemClickListener;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.DisplayModel.CommonListItem;
import com.norlatra.Model.DisplayModel.ComposerFromFieldItem;
import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.Model.EmailAlias;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.AppLocker;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.Wrappers.ContentProviderWrapper.M2WUserSettingsWrapper;
import com.norlatra.callback.IComposerActivityCallBack;
import com.norlatra.callback.contacts_autocomplete_view.ITokenCompleteCallback;
import com.norlatra.controller.AttachmentController;
import com.norlatra.controller.EmojiconsPopupController;
import com.norlatra.controller.rte.EditTextRteController;
import com.norlatra.controller.rte.IRteController;
import com.norlatra.mvp.composer_screen.IComposerScreenPresenter;
import com.norlatra.mvp.composer_screen.IComposerScreenView;
import com.norlatra.utils.AnimatorUtils;
import com.norlatra.utils.KeyboardUtils;
import com.norlatra.utils.Log;
import com.norlatra.widget.ComposerEditText;
import com.newrelic.agent.android.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import jp.wasabeef.richeditor.GetRTLStatus;

/**
 * Composer screen, acting as the view for IComposerScreenPresenter and as the callback target for
 * its dialogs, token fields and controllers.
 */
@Instrumented
public class ComposerActivity extends BasicsActivity implements
		M2WDriveSelectAttachmentsDialog.IM2WDriveSelectAttachmentsDialogCallback, View.OnClickListener,
		CustomActionBar.OnActionBarEventListener,
		TokenCompleteTextView.TokenListener,
		CompoundButton.OnCheckedChangeListener,
		GetRTLStatus,
		IComposerActivityCallBack,
		ITokenCompleteCallback,
		IComposerScreenView,
		AttachmentController.IAttachmentControllerCallback,
		EmojiconsPopupController.IChangeIconCallback,
		KeyboardListener.IKeyboardCallback,
		SelectableAlertEmpty.ICallback, View.OnFocusChangeListener {

	IComposerScreenPresenter mComposerScreenPresenter;

	private CustomActionBar m_ActionBar = null;

	ContactsAutocompleteView m_ToEditText = null;
	private TextView m_CounterToEditText = null;
	ContactsAutocompleteView m_CCEditText = null;
	ContactsAutocompleteView m_BCCEditText = null;
	private TextView m_FromEditText = null;

	ComposerEditText mMainMsgEditText = null;
	private ComposerEditText mSoldaVanText = null;
	private ComposerEditText mOriginalMsgEditText = null;
	private CustomRTEActionsView m_CustomRTEActionsView = null;

	private LinearLayout m_MainContainerLinearLayout = null;
	private LinearLayout m_CcInputContainerLinearLayout = null;
	private LinearLayout m_BccInputContainerLinearLayout = null;
	private ImageButton m_ShowHideHeaderButton = null;
	private LinearLayout m_rootLinearLayout = null;
	private ImageButton m_ShowAllAttachmentsButton = null;
	private FrameLayout m_ViewAttachmentsListComposerActivityFrameLayout = null;

	/**
	 * Number of To recipients not shown as tokens; it feeds the "+N" counter beside the To field.
	 */
	private int m_CountHidenSpansTo = 0;
	/**
	 * Expanded height of the attachments list in pixels. It stays -1 until the first collapse
	 * caches the measured height.
	 */
	private int m_nTargetHeight = -1;
	private boolean bHeaderState = false;

	private final AccountEngine accountEngine = new AccountEngine();
	IRteController mRteController;

	private WebView mOriginMessageView = null;

	/**
	 * Wires the main, signature and original-message editors into one RTE controller and hands
	 * that controller to the presenter. The presenter must already exist when this runs.
	 */
	private void setupRTE() {

		m_CustomRTEActionsView = (CustomRTEActionsView) findViewById(R.id.rte_actions_view);
		mMainMsgEditText = findViewById(R.id.cet_main_message);
		mMainMsgEditText.setLinksClickable(true);
		mMainMsgEditText.setAutoLinkMask(Linkify.WEB_URLS);
		{
			// The main editor never starts empty: a single space is inserted before links are
			// first added.
			if (mMainMsgEditText.getText().toString().isEmpty())
				mMainMsgEditText.setText(" ");
			Linkify.addLinks(mMainMsgEditText, Linkify.WEB_URLS);
			mMainMsgEditText.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void afterTextChanged(Editable editable) {
					// Links are re-detected over the whole text after every edit. An empty text is
					// skipped.
					if (editable.length() > 0) {
						Linkify.addLinks(editable, Linkify.WEB_URLS);
					}
				}
			});
		}
		mSoldaVanText = findViewById(R.id.cet_signature);
		mOriginalMsgEditText = findViewById(R.id.cet_original_message);

		mRteController = new EditTextRteController(mMainMsgEditText, mSoldaVanText, mOriginalMsgEditText, false,
				m_CustomRTEActionsView, mOriginMessageView);
		m_CustomRTEActionsView.setDarkMode(isDarkMode);
		m_CustomRTEActionsView.init(mRteController);
		mComposerScreenPresenter.setRteController(mRteController);

		mMainMsgEditText.setOnFocusChangeListener(this);
		mSoldaVanText.setOnFocusChangeListener(this);
		mOriginalMsgEditText.setOnFocusChangeListener(this);

		if (mComposerScreenPresenter.isContactUsMode()) {
			mMainMsgEditText.requestFocus();
		}

		// Delayed by 250 ms so the root and the action bar have been measured. Before layout their
		// measured heights read 0.
		mMainMsgEditText.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (m_rootLinearLayout != null && m_ActionBar != null) {

					// Minimum height = root - action bar + two input rows. For example, 1800 - 150
					// + 2*100 = 1850 px, which leaves the message area taller than the screen.
					int nOccupedHeight = getResources().getDimensionPixelSize(R.dimen.activity_compose_input_height) * 2;
					int nMessageHeight = m_rootLinearLayout.getMeasuredHeight() - m_ActionBar.getMeasuredHeight() + nOccupedHeight;

					m_MainContainerLinearLayout.setMinimumHeight(nMessageHeight);
					m_MainContainerLinearLayout.postInvalidate();
				}

			}
		}, 250);
	}


	/**
	 * Builds the From list with accounts first, then every account's addresses. Entries are
	 * de-duplicated by email address. The set is seeded with the current From text, so the address
	 * in use is never offered.
	 */
	private void showAccountAndAliasChooser() {
		Account currentAccount = accountEngine.getCurrentAccount();

		if (mComposerScreenPresenter.getCurrentFromAccount() == null)
			mComposerScreenPresenter.setCurrentFromAccount(currentAccount);

		ArrayList<CommonListItem> listAccountAndAlias = new ArrayList<>();
		ArrayList<CommonListItem> listAccounts = new ArrayList<>(accountEngine.getAccountsDisplayItems());
		HashSet<String> set = new HashSet<>();
		set.add(m_FromEditText.getText().toString());
		for (int i = 0; i < listAccounts.size(); i++) {
			ComposerFromFieldItem item = (ComposerFromFieldItem) listAccounts.get(i);
			long current = mComposerScreenPresenter.getCurrentFromAccount().getMemberId();
			Log.d("showAccountChooser", "getCurrentFromAccount " + mComposerScreenPresenter.getCurrentFromAccount().getAccountEmail());
			long extraFromId = item.getExtraData().getLong("EXTRA_KEY_ACCOUNT_MEMBER_ID");
			String extra = item.getExtraData().getString("EXTRA_KEY_ACCOUNT_EMAIL");
			if (set.add(extra))
				listAccountAndAlias.add(item);

		}

		ArrayList<CommonListItem> listFixedAccountAndAlias = new ArrayList<>();

		List<Account> accounts = accountEngine.getAllAccounts();
		for (int i = 0; i < accounts.size(); i++) {
			// get aliases for the account
			ArrayList<CommonListItem> newone = new ArrayList<>();
			Account favorite = accounts.get(i);

			if (favorite != null) {
				ArrayList<CommonListItem> aliases = accountEngine.getAccountAliasesDisplayItems(favorite.getMemberId());
				// Each account's own address is put first among its aliases with alias id -1. The
				// click handler reads -1 as "not a stored alias".
				ComposerFromFieldItem item = new ComposerFromFieldItem(0);
				Bundle args = new Bundle();
				args.putLong("EXTRA_KEY_ALIAS_ID", -1L);
				args.putString("EXTRA_KEY_ALIAS_NAME", favorite.getFirstName() + " " + favorite.getLastName());
				args.putString("EXTRA_KEY_ALIAS_ADDRESS", favorite.getAccountEmail());
				item.setExtraData(args);
				aliases.add(0, item);
				EmailAlias alias = new EmailAlias();
				alias.setAliasId(-1L);
				alias.setAliasName(favorite.getFirstName() + " " + favorite.getLastName());
				alias.setAliasAddress(favorite.getAccountEmail());
				// If no alias has been chosen yet, the primary address of the first non-null
				// account becomes the current alias.
				if (getCurrentFromAlias() == null)
					setCurrentFromAlias(alias);
				for (int j = 0; j < aliases.size(); j++) {
					ComposerFromFieldItem item1 = (ComposerFromFieldItem) aliases.get(j);

					long currentFromAliasId = getCurrentFromAlias().getAliasId();
					long extraAliasId = item1.getExtraData().getLong("EXTRA_KEY_ALIAS_ID");
					String extraAdress = item1.getExtraData().getString("EXTRA_KEY_ALIAS_ADDRESS");
					if (set.add(extraAdress))
						listFixedAccountAndAlias.add(item1);
				}

			}
		}
		listAccountAndAlias.addAll(listFixedAccountAndAlias);

		final ComposerFromFieldAdapter adapter = new ComposerFromFieldAdapter();
		new CommonListSingleChoiceDialog.Builder()
				.withItems(listAccountAndAlias)
				.withTitle(getString(R.string.alert_choose_account_title))
				.withAdapter(adapter)
				.addOnItemClickListener(new OnAllItemClickListener() {
					@Override
					public void onAllItemClick(View v, int position) {
						ComposerFromFieldItem item = (ComposerFromFieldItem)
								adapter.getItem(position);
						Bundle extraData = item.getExtraData();
						// Item type 1 is an account entry; any other type is an alias entry.
						if (item.getItemType() == 1) {
							long id = extraData.getLong("EXTRA_KEY_ACCOUNT_MEMBER_ID", -1L);
							Account currentAccount = mComposerScreenPresenter.getCurrentFromAccount();
							Account account = accountEngine.getAccountByMemberId(id);

							// Delete initially selected draft if changing from account
							if (mComposerScreenPresenter.getCurrentMessage() != null && mComposerScreenPresenter.getCurrentMessage().getMessageId() != null && !mComposerScreenPresenter.getCurrentMessage().getMessageId().isEmpty()) {
								MessageEngine messageEngine = new MessageEngine(ComposerActivity.this);
								Message fullMessage = mComposerScreenPresenter.getCurrentMessage();
								// If the message came from a draft session, the stored draft is
								// reloaded by that session before it is marked as moving and
								// deleted.
								if (fullMessage.getOriginalDraftSession() != null && !fullMessage.getOriginalDraftSession().isEmpty()) {
									fullMessage = messageEngine.getMessageByDraftSession(ComposerActivity.this, fullMessage.getOriginalDraftSession());
								}
								messageEngine.setMessageInMovingProcessAndUpdateCounters(ComposerActivity.this, true, null, fullMessage);

								Account accountForDeleting = mComposerScreenPresenter.getCurrentFromAccount();

								messageEngine.deleteMessagesInBackground(ComposerActivity.this, accountForDeleting, fullMessage);
							}

							mComposerScreenPresenter.setCurrentFromAccount(account);
							SpannableStringBuilder sb = new SpannableStringBuilder();
							String fullEmail = extraData.getString("EXTRA_KEY_ACCOUNT_EMAIL", "");
							sb.append(fullEmail);
							m_FromEditText.setText(sb);
							if (mComposerScreenPresenter.getCurrentMessage() != null && account != null) {
								mComposerScreenPresenter.getCurrentMessage().setFromEmail(account.getAccountEmail());
								mComposerScreenPresenter.getCurrentMessage().setMemberId(account.getMemberId());
							}
							// With BCC-myself enabled, the old account's own address is swapped
							// for the new one in BCC. A local name, when present, replaces first +
							// last name as the display name.
							if (M2WUserSettingsWrapper.getIsBbcMyself(ComposerActivity.this)) {
								if (currentAccount != null && account != null) {
									ContactDisplayItem currentAccountFakeContactItem = new ContactDisplayItem(true);
									currentAccountFakeContactItem.setEmail(currentAccount.getAccountEmail());

									String name = currentAccount.getFirstName() + " " + currentAccount.getLastName();
									if (currentAccount.getLocalName() != null && !currentAccount.getLocalName().isEmpty())
										name = currentAccount.getLocalName();
									currentAccountFakeContactItem.setCompoundName(name);
									currentAccountFakeContactItem.setAvatarLetters(Utils.getLettersForAvatar(name, currentAccount.getAccountEmail()));
									m_BCCEditText.removeObject(currentAccountFakeContactItem);

									ContactDisplayItem accountFakeContactItem = new ContactDisplayItem(true);

									accountFakeContactItem.setEmail(account.getAccountEmail());
									String name1 = account.getFirstName() + " " + account.getLastName();
									if (account.getLocalName() != null && !account.getLocalName().isEmpty())
										name1 = account.getLocalName();
									accountFakeContactItem.setCompoundName(name1);

									accountFakeContactItem.setAvatarLetters(Utils.getLettersForAvatar(name1, account.getAccountEmail()));
									m_BCCEditText.addObject(accountFakeContactItem);
								}
							}

							// Contacts and signatures are refreshed for the account that has just
							// been selected.
							syncContactsIfNeeded(mComposerScreenPresenter.getCurrentFromAccount());
							mComposerScreenPresenter.loadSignatures(false);
						} else {
							long id = extraData.getLong("EXTRA_KEY_ALIAS_ID", -1L);
							EmailAlias alias;
							// Alias id -1 is rebuilt from the engine's current account, not from
							// the From account chosen in this dialog.
							if (id != -1)
								alias = accountEngine.getAliasById(id);
							else {

								Account current = accountEngine.getCurrentAccount();

								alias = new EmailAlias();
								alias.setAliasId(-1L);
								alias.setAliasName(current.getFirstName() + " " + current.getLastName());
								alias.setAliasAddress(current.getAccountEmail());
							}
							setCurrentFromAlias(alias);
							// This branch requires a current message. The account branch checks
							// for null; this one does not.
							mComposerScreenPresenter.getCurrentMessage()
									.setAlias(alias.getAliasId());
							m_FromEditText.setText(alias.getAliasAddress());
						}
					}
				})
				.cancelable(true)
				.dismissDialogAfterItemClick(true)
				.build(ComposerActivity.this)
				.show();
	}


	/**
	 * true expands the list from 0 to the cached target height; false collapses it to 0.
	 */
	private void showAllAttachments(boolean state, int duration) {

		if (state) {
			// Already fully expanded, so no animation is started.
			if (m_ViewAttachmentsListComposerActivityFrameLayout.getLayoutParams().height == m_nTargetHeight)
				return;

			m_ViewAttachmentsListComposerActivityFrameLayout.getLayoutParams().height = 0;
			m_ViewAttachmentsListComposerActivityFrameLayout.setVisibility(View.VISIBLE);
			showHideAttachmentsAnimation(0, m_nTargetHeight, duration, true);
		} else {

			// The first collapse caches the measured height as the target for later expands.
			if (m_nTargetHeight < 1)
				m_nTargetHeight = m_ViewAttachmentsListComposerActivityFrameLayout.getMeasuredHeight();

			// WRAP_CONTENT (-2) cannot be animated, so it is pinned to the cached pixel height
			// first.
			if (m_ViewAttachmentsListComposerActivityFrameLayout.getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT)
				m_ViewAttachmentsListComposerActivityFrameLayout.getLayoutParams().height = m_nTargetHeight;

			// Already collapsed, or partly collapsed, so no animation is started.
			if (m_ViewAttachmentsListComposerActivityFrameLayout.getLayoutParams().height < m_nTargetHeight)
				return;

			showHideAttachmentsAnimation(m_nTargetHeight, 0, duration, false);

		}
	}

	private void showFromFiledChooser() {
		showAccountAndAliasChooser();
	}

	/**
	 * true shows CC and BCC (four header rows); false hides them (two rows). The To counter then
	 * also counts the hidden CC and BCC tokens.
	 */
	private void showFullHeader(boolean state) {

		scrollToViewPosition(m_ToEditText, 0, false, true);

		bHeaderState = state;

		int countHideLines = 2;
		if (state) {
			countHideLines = 4;

			m_ShowHideHeaderButton.setImageResource(R.drawable.dropdown_arrow_up_icon);
			m_BccInputContainerLinearLayout.setVisibility(View.VISIBLE);
			m_CcInputContainerLinearLayout.setVisibility(View.VISIBLE);

			if (m_CountHidenSpansTo > 0) {
				m_CounterToEditText.setVisibility(View.VISIBLE);
				m_CounterToEditText.setText("+" + m_CountHidenSpansTo);

			} else {
				m_CounterToEditText.setVisibility(View.INVISIBLE);
			}
		} else {

			m_ShowHideHeaderButton.setImageResource(R.drawable.dropdown_arrow_icon);
			m_BccInputContainerLinearLayout.setVisibility(View.GONE);
			m_CcInputContainerLinearLayout.setVisibility(View.GONE);

			int countSpanCc = m_CCEditText.getObjects().size();
			int countSpanBcc = m_BCCEditText.getObjects().size();

			// For example, 2 CC + 1 BCC + 3 hidden To gives "+6". When the total is 0, the
			// counter's visibility is left as it was.
			int countAll = countSpanCc + countSpanBcc + m_CountHidenSpansTo;
			if (countAll > 0) {
				m_CounterToEditText.setVisibility(View.VISIBLE);
				m_CounterToEditText.setText("+" + countAll);
			}
		}

		int nOccupedHeight = getResources().getDimensionPixelSize(R.dimen.activity_compose_input_height) * countHideLines;
		int nMessageHeight = m_rootLinearLayout.getMeasuredHeight() - m_ActionBar.getMeasuredHeight() + nOccupedHeight;

		m_MainContainerLinearLayout.setMinimumHeight(nMessageHeight);
		m_MainContainerLinearLayout.postInvalidate();
	}

	/**
	 * Animates the attachments frame height from `from` to `to`, one layout pass per frame.
	 */
	private void showHideAttachmentsAnimation(final int from, final int to, final int duration, final boolean state) {

		mHandler.post(new Runnable() {

			@Override
			public void run() {
				ValueAnimator valueAnimator = AnimatorUtils.getValueAnimator(from, to, duration);
				valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator valueAnimator) {
						m_ViewAttachmentsListComposerActivityFrameLayout.getLayoutParams().height =
								(Integer) valueAnimator.getAnimatedValue();
						m_ViewAttachmentsListComposerActivityFrameLayout.requestLayout();
						// The arrow icon changes only on the frame whose value equals `to`
						// exactly. Expanding ends with the down arrow and collapsing ends with the
						// up arrow.
						if ((Integer) valueAnimator.getAnimatedValue() == to) {
							if (state) {
								m_ShowAllAttachmentsButton.setImageResource(R.drawable.dropdown_arrow_icon);
							} else {
								m_ShowAllAttachmentsButton.setImageResource(R.drawable.dropdown_arrow_up_icon);
							}
						}
					}
				});
				valueAnimator.start();
			}
		});
	}


	private void showKeyboard(View edit) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is requested only when it is not already showing for this view.
		if (!KeyboardUtils.isKeyboardShown(edit)) {
			imm.showSoftInput(edit, 0);
		}

	}

	private void showSaveDraftAlertUnprocessedAttachments() {

		showAlert(getString(R.string.error), getString(R.string.activity_composer_save_draft_alert_unprocessed_attachments_info), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dismissDialog();
			}
		}, false);
	}


	private void skipLockerScreen(int requestCode) {
		// Only these three request codes remove the blocking class; any other code leaves the
		// locker unchanged.
		switch (requestCode) {
			case 444:
			case 222:
			case 333:
				AppLocker.removeBlockingClass(this);
		}
	}

}
