/*
 * Fills one message page from a PageMessageDetailsPresenter, which parses arguments, loads the
 * message and calls back through the IPageMessageDetailsView methods. initUi sets the header and
 * starts content and contact loading, initWebViewContent puts the body in the web view, and the
 * update methods fill in recipients, star and attachments. The host must implement
 * IHeadedMessageDetailActivityCallback, which reports the visible page; onPageShown then marks the
 * message read at most once. Download broadcasts received between onStart and onStop refresh
 * attachments, and m_nAttachmentToOpen remembers one attachment to open when its download
 * finishes.
 */
package com.norlatra.Fragments;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.print.PrintManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Activities.ComposerActivity;
import com.norlatra.Activities.HeaderMessageDetailPagerActivity;
import com.norlatra.Adapters.ListOfAttachmentsAdapter;
import com.norlatra.CustomViews.CustomWebView;
import com.norlatra.CustomViews.ProgressWheel;
import com.norlatra.Listeners.IAttachmentItemListener;
import com.norlatra.MenuData.MenuItem;
import com.norlatra.Model.Account;
import com.norlatra.Model.AppDataEngine.AccountEngine;
import com.norlatra.Model.AppDataEngine.MessageEngine;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.DisplayModel.ContactDisplayItem;
import com.norlatra.Model.Message;
import com.norlatra.R;
import com.norlatra.Services.AttachmentDownloaderService;
import com.norlatra.ToolsAndConstants.AttachmentHelper;
import com.norlatra.ToolsAndConstants.DateUtils;
import com.norlatra.ToolsAndConstants.PrintMessageHelper;
import com.norlatra.ToolsAndConstants.Utils;
import com.norlatra.callback.IHeadedMessageDetailActivityCallback;
import com.norlatra.mvp.pagemessagedetailscreen.IPageMessageDetailsPresenter;
import com.norlatra.mvp.pagemessagedetailscreen.IPageMessageDetailsView;
import com.norlatra.mvp.pagemessagedetailscreen.PageMessageDetailsPresenter;
import com.norlatra.usercase.SaveEmailThreadToPhoneBook;
import com.norlatra.utils.AttachmentUtils;

import java.util.ArrayList;
import java.util.List;

import app.callbacks.DialogCancelListener;
import app.callbacks.ItemClickRouter;
import app.callbacks.MultiDialogClickListener;
import app.fragments.MessageDetailsRunnable;

/**
 * One message of the detail pager: header, recipients, attachments and the body in a web view.
 * The message comes from the database (or the server for a push), its body is downloaded when the
 * page is created, and it is marked read when the page is the one on screen.
 */
public class PageMessageDetailsFragment extends Fragment implements IPageMessageDetailsView, IAttachmentItemListener {

    /**
     * Created with the fragment as its view, so it exists before onCreateView; view callbacks
     * check getView() wherever the view may already be gone.
     */
    private final IPageMessageDetailsPresenter mPresenter = new PageMessageDetailsPresenter(this);
    /**
     * Runs posted steps on the main thread; onDestroyView clears every pending callback and
     * message on it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TextView m_SubjectTextView;
    private TextView m_FromTextView;
    private TextView m_DateTextView;
    private TextView m_ToTextView;
    private TextView m_CcTextView;
    private TextView m_BccTextView;
    private ImageView m_StarImageView;
    private ProgressWheel m_AttachmentsProgressWheel;
    private RecyclerView m_AttachmentsRecyclerView;
    private CustomWebView m_BodyWebView;
    /**
     * Holds the web view of the latest print, and each printMessage call replaces it.
     */
    private WebView m_PrintWebView;
    private ListOfAttachmentsAdapter mAttachmentsAdapter;
    /**
     * Rebuilt on each tap on the sender line; positions in the menu dialog index into this list.
     */
    private ArrayList<MenuItem> m_arrSenderMenu = new ArrayList<>();
    private AlertDialog m_SenderMenuDialog;
    /**
     * Local id of the attachment to open once its download completes, or -1 for none. Only one id
     * is kept, so the latest request wins.
     */
    private long m_nAttachmentToOpen = -1;
    /**
     * Set on the first read request, so markAsReadMessage is asked for at most once per fragment.
     */
    private boolean m_bIsMarkedRead = false;

    /**
     * Forwards every download broadcast; the filtering happens in onAttachmentDownloadChanged.
     */
    private final BroadcastReceiver m_DownloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onAttachmentDownloadChanged(intent);
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_page_message_details, container, false);
        m_SubjectTextView = view.findViewById(R.id.TextViewSubjectPageMessageDetails);
        m_FromTextView = view.findViewById(R.id.TextViewFromPageMessageDetails);
        m_DateTextView = view.findViewById(R.id.TextViewDatePageMessageDetails);
        m_ToTextView = view.findViewById(R.id.TextViewToPageMessageDetails);
        m_CcTextView = view.findViewById(R.id.TextViewCcPageMessageDetails);
        m_BccTextView = view.findViewById(R.id.TextViewBccPageMessageDetails);
        m_StarImageView = view.findViewById(R.id.ImageViewStarPageMessageDetails);
        m_AttachmentsProgressWheel = view.findViewById(R.id.ProgressWheelAttachmentsPageMessageDetails);
        m_AttachmentsRecyclerView = view.findViewById(R.id.RecyclerViewAttachmentsPageMessageDetails);
        m_BodyWebView = view.findViewById(R.id.custom_webview_body);

        // The adapter loads thumbnails, and onDestroyView cancels those tasks.
        mAttachmentsAdapter = new ListOfAttachmentsAdapter(requireContext(), requireActivity());
        mAttachmentsAdapter.setAttachmentItemListener(this);
        // Attachments scroll horizontally.
        m_AttachmentsRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        m_AttachmentsRecyclerView.setAdapter(mAttachmentsAdapter);
        m_FromTextView.setOnClickListener(this::onFromClick);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are parsed before init and loading, so the presenter knows which message to
        // load.
        mPresenter.parseArguments(getArguments());
        // Throws ClassCastException if the host activity does not implement the callback
        // interface.
        IHeadedMessageDetailActivityCallback callback = (IHeadedMessageDetailActivityCallback) requireActivity();
        // init receives the activity's search flag and the activity itself as callback.
        mPresenter.init(callback.getIsSearchMessage(), callback);
        mPresenter.loadCurrentMessage();
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter(AttachmentDownloaderService.INTENT_ACTION_DOWNLOAD);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Registered as not exported on Android 13 and later; earlier versions take no flag.
            requireContext().registerReceiver(m_DownloadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            requireContext().registerReceiver(m_DownloadReceiver, filter);
        }
    }

    @Override
    public void onStop() {
        // Must stay paired with the registration in onStart, because unregistering a receiver that
        // is not registered throws IllegalArgumentException.
        requireContext().unregisterReceiver(m_DownloadReceiver);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Dropping posted runnables keeps them from reaching the destroyed views.
        mHandler.removeCallbacksAndMessages(null);
        mPresenter.destroyLoadMessageUseCase();
        mAttachmentsAdapter.cancelThumbnailTasks();
        super.onDestroyView();
    }

    public String getMessageId() {
        // Prefers the presenter's id. Until the presenter has one, it falls back to the argument,
        // or to an empty string when that key is missing; with no arguments at all, the result is
        // null.
        String id = mPresenter.getMessageId();
        if (id == null && getArguments() != null) {
            id = getArguments().getString("EXTRA_KEY_MSG_ID", "");
        }
        return id;
    }

    public Message getCurrentMessage() {
        return mPresenter.getCurrentMessage();
    }

    private IHeadedMessageDetailActivityCallback getCallback() {
        return (IHeadedMessageDetailActivityCallback) getActivity();
    }

    private boolean isShownPage() {
        IHeadedMessageDetailActivityCallback callback = getCallback();
        // A page counts as shown only while attached and when the activity reports this id as the
        // visible one.
        return callback != null && callback.isCurrentMessageVisible(getMessageId());
    }

    /**
     * Called by the pager when this page becomes the one on screen.
     */
    public void onPageShown() {
        Message message = mPresenter.getCurrentMessage();
        // Only an unread message triggers a read request, and the flag stops repeats when the page
        // is shown again.
        if (message != null && !m_bIsMarkedRead && !message.getIsRead()) {
            m_bIsMarkedRead = true;
            mPresenter.markAsReadMessage();
        }
        // msgLoaded is reported on every show once the message exists, not only the first time.
        if (message != null && getCallback() != null) {
            getCallback().msgLoaded();
        }
    }

    public void changeReadMessage(boolean status) {
        mPresenter.changeReadMessage(status);
    }

    public void applyFlag(MessageEngine.MessageFlagType flag) {
        // Ignored until a message has loaded.
        if (mPresenter.getCurrentMessage() != null) {
            mPresenter.applyFlag(flag);
        }
    }

    /**
     * Hands a finished delete, move or snooze to the screen: its service operation starts and the
     * screen closes. Snoozes wait a moment so the dialog can close first.
     */
    public void postOperation(Intent intent, int actionType, long operationId, String folderId, String messageId, boolean later) {
        // later reaches MessageDetailsRunnable as 1 or 0.
        mHandler.post(new MessageDetailsRunnable(this, intent, actionType, operationId, folderId, messageId, later ? 1 : 0));
    }

    public static void handleIntentNow(PageMessageDetailsFragment fragment, Intent intent, int actionType, long operationId, String folderId, String messageId) {
        // The service step runs only when an operation id other than -1 and an intent are given;
        // the activity is asked to finish with the operation data either way.
        if (operationId != -1 && intent != null) {
            Utils.getServiceForApi(intent);
        }
        if (fragment.getActivity() instanceof HeaderMessageDetailPagerActivity) {
            ((HeaderMessageDetailPagerActivity) fragment.getActivity()).finishWithOperation(messageId, operationId, actionType, folderId);
        }
    }

    public static void handleIntentLater(PageMessageDetailsFragment fragment, Intent intent, int actionType, long operationId, String folderId, String messageId) {
        // Queues a runnable again after 300 ms, with the last argument 0, the value postOperation
        // uses when later is false.
        fragment.mHandler.postDelayed(new MessageDetailsRunnable(fragment, intent, actionType, operationId, folderId, messageId, 0), 300);
    }

    /**
     * Posted once the body is in the web view: the header spacer of the page gets its height.
     */
    public static void runPosted(PageMessageDetailsFragment fragment) {
        // Once the view is gone nothing happens. Otherwise the web view is flagged as loaded and,
        // if this is the visible page, onPageShown runs.
        if (fragment.m_BodyWebView != null && fragment.getView() != null) {
            fragment.m_BodyWebView.setIsPageLoaded(true);
            if (fragment.isShownPage()) {
                fragment.onPageShown();
            }
        }
    }

    // region print

    /**
     * Prints the header table that PrintMessageHelper builds followed by the body.
     */
    public void printMessage() {
        Message message = mPresenter.getCurrentMessage();
        if (message == null || getActivity() == null) {
            return;
        }
        // The document is built first; printing starts only in onPageFinished, after the web view
        // has loaded it.
        String html = buildPrintDocument(message, requireContext());
        final WebView printWebView = new WebView(requireContext());
        m_PrintWebView = printWebView;
        // An empty or null subject falls back to the print string as the job name.
        final String jobName = TextUtils.isEmpty(message.getSubject()) ? getString(R.string.print) : message.getSubject();
        printWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                PrintManager printManager = (PrintManager) view.getContext().getSystemService(Context.PRINT_SERVICE);
                if (printManager != null) {
                    // Without a print service, the page loads but nothing is printed.
                    printManager.print(jobName, view.createPrintDocumentAdapter(jobName), null);
                }
            }
        });
        // A null base URL makes the page load as about:blank.
        printWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    public static String buildPrintDocument(Message message, Context context) {
        PrintMessageHelper printMessageHelper = new PrintMessageHelper(message, context);
        // The header table comes before the body, inside one html and body wrapper.
        return "<html><body>" + printMessageHelper.getTableWithAdditionalInfo() + getBodyHtml(message) + "</body></html>";
    }

    // endregion

    private static String getBodyHtml(Message message) {
        // A non-empty HTML body is used as is. Otherwise the plain text is escaped and each
        // newline becomes <br>; for example, "a<b\nc" becomes "a&lt;b<br>c", and null text gives
        // an empty string.
        if (!TextUtils.isEmpty(message.getBodyHTML())) {
            return message.getBodyHTML();
        }
        return message.getBodyText() == null ? "" : TextUtils.htmlEncode(message.getBodyText()).replace("\n", "<br>");
    }

    // region sender menu

    private void onFromClick(View view) {
        Message message = mPresenter.getCurrentMessage();
        if (message == null || getActivity() == null) {
            return;
        }
        // The four entries are added in a fixed order, and onListItemClick maps the tapped
        // position back to this list.
        m_arrSenderMenu = new ArrayList<>();
        m_arrSenderMenu.add(new MenuItem(MenuItem.MenuItemType.SENDER_MENU_SEND_EMAIL));
        m_arrSenderMenu.add(new MenuItem(MenuItem.MenuItemType.SENDER_MENU_COPY_EMAIL_ADDRESS));
        m_arrSenderMenu.add(new MenuItem(MenuItem.MenuItemType.SENDER_MENU_ADD_CONTACT));
        m_arrSenderMenu.add(new MenuItem(MenuItem.MenuItemType.SENDER_MENU_FIND_ALL_EMAIL));
        ArrayList<String> titles = new ArrayList<>();
        for (MenuItem item : m_arrSenderMenu) {
            titles.add(item.getDisplayName());
        }
        ListView listView = new ListView(requireContext());
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, titles));
        listView.setOnItemClickListener(new ItemClickRouter(this, 3));
        // The dialog is kept so a click can dismiss it; its title is the sender's address.
        m_SenderMenuDialog = new AlertDialog.Builder(requireContext())
                .setTitle(message.getFromEmail())
                .setView(listView)
                .show();
    }

    public static void onListItemClick(PageMessageDetailsFragment fragment, AdapterView adapterView, View view, int position, long id) {
        // The dialog is dismissed first, so even an ignored click closes it.
        if (fragment.m_SenderMenuDialog != null) {
            fragment.m_SenderMenuDialog.dismiss();
        }
        Message message = fragment.mPresenter.getCurrentMessage();
        // A position outside the menu list, or a message that is gone, does nothing.
        if (message == null || position < 0 || position >= fragment.m_arrSenderMenu.size()) {
            return;
        }
        String email = message.getFromEmail();
        switch (fragment.m_arrSenderMenu.get(position).getMenuItemType()) {
            case SENDER_MENU_SEND_EMAIL: {
                // Opens the composer with the sender filled in as recipient through EXTRA_EMAIL.
                Intent msgIntent = new Intent(fragment.requireContext(), ComposerActivity.class);
                msgIntent.setAction(Intent.ACTION_SEND);
                msgIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
                fragment.startActivity(msgIntent);
                break;
            }
            case SENDER_MENU_COPY_EMAIL_ADDRESS: {
                ClipboardManager clipboard = (ClipboardManager) fragment.requireContext().getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("simple text", email));
                fragment.showToast(fragment.getString(R.string.toast_copied_to_clipboard));
                break;
            }
            case SENDER_MENU_ADD_CONTACT:
                fragment.saveSenderToContacts(message);
                break;
            case SENDER_MENU_FIND_ALL_EMAIL: {
                Intent data = new Intent();
                data.putExtra("EXTRA_KEY_SEARCH_ALL", email);
                // Returns result code 400 with the sender's address as the search term and closes
                // this screen.
                fragment.requireActivity().setResult(400, data);
                fragment.requireActivity().finish();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Adds the sender to the device contacts under the message's account.
     */
    private void saveSenderToContacts(Message message) {
        // Does nothing when no account has the message's member id.
        Account account = new AccountEngine().getAccountByMemberId(message.getMemberId());
        if (account == null) {
            return;
        }
        ArrayList<String> emails = new ArrayList<>();
        emails.add(message.getFromEmail());
        // The callback may run after the fragment has detached, so the toast is shown only while
        // an activity is present.
        new SaveEmailThreadToPhoneBook(account.getAccountEmail(), emails).use(result -> {
            if (getActivity() != null) {
                showToast(getString(R.string.toast_contact_saved));
            }
        });
    }

    // endregion

    // region read receipt dialog

    public static void onDialogClick(PageMessageDetailsFragment fragment, DialogInterface dialogInterface, int which) {
        // OK and cancel both call markMessageRequestReceiptMessage(false).
        dialogInterface.dismiss();
        fragment.mPresenter.markMessageRequestReceiptMessage(false);
    }

    public static void onDialogCanceled(PageMessageDetailsFragment fragment, DialogInterface dialogInterface) {
        fragment.mPresenter.markMessageRequestReceiptMessage(false);
    }

    @Override
    public void showIfNeedReceiptConfirmation() {
        Message message = mPresenter.getCurrentMessage();
        // The dialog appears only when the message requests a receipt and this page is the visible
        // one.
        if (message == null || !message.getIsRequestReceipt() || !isShownPage()) {
            return;
        }
        new AlertDialog.Builder(requireContext())
                .setMessage(R.string.dialog_read_receipt_requested)
                .setPositiveButton(R.string.ok, new MultiDialogClickListener(this, 5))
                .setOnCancelListener(new DialogCancelListener(this, 1))
                .show();
    }

    // endregion

    // region IPageMessageDetailsView

    @Override
    public void initUi(Message message) {
        // Presenter callbacks can arrive after the view is destroyed, and they then do nothing.
        if (getView() == null) {
            return;
        }
        m_SubjectTextView.setText(TextUtils.isEmpty(message.getSubject()) ? getString(R.string.no_msg_subject) : message.getSubject());
        m_FromTextView.setText(TextUtils.isEmpty(message.getFromName()) ? message.getFromEmail()
                : message.getFromName() + " <" + message.getFromEmail() + ">");
        m_DateTextView.setText(DateUtils.getHumanReadableDateMsgPreview(requireContext(), message.getDateReceived()));
        m_StarImageView.setVisibility(message.getIsFlagged() ? View.VISIBLE : View.GONE);
        mPresenter.loadContentForCurrentMessage();
        // the recipients of the message's own account, after the content load has cleared the earlier loads
        requireArguments().putLong("EXTRA_KEY_MEMBER_ID", message.getMemberId());
        // Parsing again lets the presenter pick up the member id just stored.
        mPresenter.parseArguments(getArguments());
        mPresenter.loadContactInfo();
        // onPageShown does nothing while the message is null, so a page that was visible before
        // its message arrived is handled here.
        if (isShownPage()) {
            onPageShown();
        }
    }

    @Override
    public void initWebViewContent() {
        Message message = mPresenter.getCurrentMessage();
        if (message == null || getView() == null) {
            return;
        }
        // An empty div_for_header comes before the body, and the viewport tag sizes the page to
        // the device width.
        String html = "<html><head><meta name=\"viewport\" content=\"width=device-width\"></head><body>"
                + "<div id=\"div_for_header\"></div>" + getBodyHtml(message) + "</body></html>";
        m_BodyWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        // Posted so the step runs after this call returns, not during it.
        mHandler.post(new DispatchRunnable(this, 0));
    }

    @Override
    public void notifyUserThatUserDoesntHaveThisMessageAndCloseScreen() {
        // Shows an error and asks the activity to finish; each step is skipped if the fragment has
        // detached.
        showToast(getString(R.string.toast_error_opening_msg));
        if (getCallback() != null) {
            getCallback().finishActivity();
        }
    }

    @Override
    public void showLowStorageAlert() {
        if (getCallback() != null) {
            getCallback().showLowStorageAlert();
        }
    }

    @Override
    public void showToast(String msg) {
        if (getActivity() != null) {
            // Toasts are dropped while detached.
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showAttachmentProgress() {
        // Progress calls are ignored once the view is gone.
        if (getView() != null) {
            m_AttachmentsProgressWheel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideAttachmentProgress() {
        if (getView() != null) {
            m_AttachmentsProgressWheel.setVisibility(View.GONE);
        }
    }

    @Override
    public void showAttachments(List<Attachment> attachments) {
        updateAttachments(attachments);
    }

    @Override
    public void updateAttachments(List<Attachment> attachments) {
        if (getView() == null) {
            return;
        }
        hideAttachmentProgress();
        // The adapter receives a copy of the list.
        mAttachmentsAdapter.setListOfAttachments(new ArrayList<>(attachments));
        mAttachmentsAdapter.notifyDataSetChanged();
        // An empty list hides the attachment row.
        m_AttachmentsRecyclerView.setVisibility(attachments.isEmpty() ? View.GONE : View.VISIBLE);
        // A file asked for while it downloaded opens once the download is done.
        for (Attachment attachment : attachments) {
            // State 2 is the value onOpen also treats as downloaded. A match clears the pending id
            // before opening, so the file opens only once.
            if (attachment.getLocalId() == m_nAttachmentToOpen && attachment.getAttachmentDownloadingState() == 2) {
                m_nAttachmentToOpen = -1;
                openFile(attachment);
            }
        }
    }

    @Override
    public void updateFromFieldMsg(ContactDisplayItem fromField) {
        if (getView() != null && fromField != null && !TextUtils.isEmpty(fromField.getCompoundName())) {
            // The sender line is replaced only when the contact has a non-empty compound name, in
            // the "Name <email>" form.
            m_FromTextView.setText(fromField.getCompoundName() + " <" + fromField.getEmail() + ">");
        }
    }

    @Override
    public void updateToFieldMsg(ArrayList<ContactDisplayItem> recipients) {
        showRecipients(m_ToTextView, R.string.to, recipients);
    }

    @Override
    public void updateCcFieldMsg(ArrayList<ContactDisplayItem> recipients) {
        showRecipients(m_CcTextView, R.string.cc, recipients);
    }

    @Override
    public void updateBccFieldMsg(ArrayList<ContactDisplayItem> recipients) {
        showRecipients(m_BccTextView, R.string.bcc, recipients);
    }

    private void showRecipients(TextView textView, int labelId, ArrayList<ContactDisplayItem> recipients) {
        if (getView() == null) {
            return;
        }
        if (recipients == null || recipients.isEmpty()) {
            textView.setVisibility(View.GONE);
            return;
        }
        StringBuilder sb = new StringBuilder(getString(labelId)).append(": ");
        for (int i = 0; i < recipients.size(); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(recipients.get(i).getEmail());
        }
        textView.setText(sb.toString());
        textView.setVisibility(View.VISIBLE);
    }

    @Override
    public void updateStarStatusOfItems(MessageEngine.MessageFlagType flag) {
        if (getView() != null) {
            // Any flag other than NotFlagged shows the star.
            m_StarImageView.setVisibility(flag == MessageEngine.MessageFlagType.NotFlagged ? View.GONE : View.VISIBLE);
        }
    }

    // endregion

    // region attachments

    private void onAttachmentDownloadChanged(Intent intent) {
        Message message = mPresenter.getCurrentMessage();
        // 444 is a finished download, 333 a failed one.
        int status = intent.getIntExtra("ATTACHMENT_STATUS", -1);
        // Nothing happens unless the current message has attachments and the status is one of the
        // three handled values.
        if (message != null && message.getHasAttachment() && (status == 444 || status == 333 || status == 555)) {
            // A failure for the attachment waiting to open clears the wait and names the file,
            // which is looked up in the adapter by the server attachment id.
            if (status == 333 && intent.getLongExtra("LOCAL_ATTACHMENT_ID", -2) == m_nAttachmentToOpen) {
                m_nAttachmentToOpen = -1;
                showToast(getString(R.string.toast_cant_download_file, mAttachmentsAdapter.getItem(intent.getStringExtra("SERVER_ATTACHMENT_ID")).getOriginalFileName()));
            }
            // Each handled broadcast asks the presenter to refresh the attachments, whichever
            // attachment it concerns.
            mPresenter.updateAttachment();
        }
    }

    private void openFile(Attachment attachment) {
        try {
            // ActivityNotFoundException, thrown when no app handles the intent, is turned into a
            // toast.
            startActivity(AttachmentUtils.openFile(attachment, attachment.getMessageId()));
        } catch (ActivityNotFoundException e) {
            showToast(getString(R.string.toast_cant_find_file));
        }
    }

    @Override
    public void onOpen(RecyclerView.Adapter adapter, RecyclerView.ViewHolder viewholder, Attachment attachment) {
        // An attachment counts as downloaded only when its state is 2 and its file is on disk;
        // otherwise its id is remembered and a download starts.
        boolean isDownloaded = attachment.getAttachmentDownloadingState() == 2
                && AttachmentHelper.isAttachedFileExists(requireContext(), attachment.getMessageId(), attachment.getLocalFileName());
        if (isDownloaded) {
            openFile(attachment);
        } else {
            m_nAttachmentToOpen = attachment.getLocalId();
            // A download request for another attachment replaces the pending id.
            AttachmentDownloaderService.downloadAttach(attachment);
        }
    }

    @Override
    public void onCancel(RecyclerView.Adapter adapter, RecyclerView.ViewHolder viewholder, Attachment attachment) {
        // Clears any pending open, even one for a different attachment than the canceled one.
        m_nAttachmentToOpen = -1;
        AttachmentDownloaderService.cancelDownloadAttach(attachment);
    }

    @Override
    public void onRetry(RecyclerView.Adapter adapter, RecyclerView.ViewHolder viewholder, Attachment attachment) {
        // A retry also opens the file once it arrives.
        m_nAttachmentToOpen = attachment.getLocalId();
        AttachmentDownloaderService.downloadAttach(attachment);
    }

    @Override
    public void onRemove(RecyclerView.Adapter adapter, RecyclerView.ViewHolder viewholder, Attachment attachment) {
    }

    // endregion
}
