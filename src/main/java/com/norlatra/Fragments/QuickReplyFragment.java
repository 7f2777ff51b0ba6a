/*
 * Runs the quick reply panel under a shown message, handling its text field, quick response list
 * and horizontal attachment strip. onCreateView builds the views and listeners, then creates a
 * QuickReplyPresenter that drives the panel back through the IQuickReplyView methods. Clicks,
 * touches and posted tasks arrive through listener and runnable objects that call the public
 * static methods, with the fragment passed as an explicit argument. Upload and download broadcasts
 * are forwarded to the presenter only between onStart and onStop. Most members read mPresenter or
 * the views without a check, so they need onCreateView to have run first; setAllowQuickResponse is
 * the exception.
 */
package com.norlatra.Fragments;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.Activities.BasicsActivity;
import com.norlatra.Activities.ComposerActivity;
import com.norlatra.Adapters.ListOfAttachmentsInComposerAdapter;
import com.norlatra.Dialogs.M2WDriveSelectAttachmentsDialog;
import com.norlatra.Listeners.IAttachmentItemListener;
import com.norlatra.MenuData.MenuItem;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.M2WDriveAttachmentDialogModel;
import com.norlatra.Model.PreProcessedAttachment;
import com.norlatra.R;
import com.norlatra.Services.AttachmentDownloaderService;
import com.norlatra.Services.AttachmentUploaderService;
import com.norlatra.callback.IHeadedMessageDetailActivityCallback;
import com.norlatra.controller.AttachmentController;
import com.norlatra.mvp.quickreply.IQuickReplyPresenter;
import com.norlatra.mvp.quickreply.IQuickReplyView;
import com.norlatra.mvp.quickreply.QuickReplyModel;
import com.norlatra.mvp.quickreply.QuickReplyPresenter;
import com.norlatra.retrofitHelper.netModel.quickResponse.QuickResponse;
import com.norlatra.utils.AttachmentUtils;

import java.util.ArrayList;
import java.util.List;

import app.callbacks.DialogClickDispatcher;
import app.callbacks.ItemClickRouter;
import app.fragments.QuickReplyClickListener;
import app.fragments.QuickReplyMenuClickListener;
import app.fragments.QuickReplyRunnable;

/**
 * Quick reply panel under the message pager: reply, reply all and forward open the composer; the
 * text field sends a short reply to the shown message through the send queue, optionally from a
 * quick response and with attachments.
 */
public class QuickReplyFragment extends Fragment implements IQuickReplyView,
        AttachmentController.IAttachmentControllerCallback,
        M2WDriveSelectAttachmentsDialog.IM2WDriveSelectAttachmentsDialogCallback, IAttachmentItemListener {

    /**
     * Created in onCreateView and null before it, which is why the receiver and
     * setAllowQuickResponse check it; every other entry point assumes it already exists.
     */
    private IQuickReplyPresenter mPresenter;
    /**
     * Runs on the main looper and is shared with the attachments adapter. Its pending tasks are
     * dropped in onDestroyView, so none of them reaches a torn-down view.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private EditText m_ReplyEditText;
    private View m_QuickResponsesButton;
    private ListView m_QuickResponsesListView;
    private RecyclerView m_AttachmentsRecyclerView;
    private ListOfAttachmentsInComposerAdapter mAttachmentsAdapter;
    /**
     * Filled in the same order as the list adapter's texts, so a list position indexes both. Each
     * new set from the presenter replaces it completely.
     */
    private final List<QuickResponse> m_arrQuickResponses = new ArrayList<>();
    /**
     * Holds the flag even before the view exists. onCreateView hands it to the presenter, and
     * showQuickResponsesIcon reads it to choose the button's visibility.
     */
    private boolean m_bIsAllowQuickResponse = false;

    /**
     * Ignores anything that arrives before the presenter exists or that has no action. Because
     * onStart registers exactly the download and upload actions, anything that is not an upload
     * action here is a download action.
     */
    private final BroadcastReceiver m_AttachmentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (mPresenter == null || intent.getAction() == null) {
                return;
            }
            if (intent.getAction().startsWith(AttachmentUploaderService.INTENT_ACTION_UPLOAD)) {
                mPresenter.uploadAttachmentProcessChanged(intent);
            } else {
                mPresenter.downloadAttachmentProcessChanged(intent);
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_quick_reply, container, false);
        m_ReplyEditText = view.findViewById(R.id.EditTextQuickReply);
        m_QuickResponsesButton = view.findViewById(R.id.ImageButtonQuickResponsesQuickReply);
        m_QuickResponsesListView = view.findViewById(R.id.ListViewQuickResponsesQuickReply);
        m_AttachmentsRecyclerView = view.findViewById(R.id.RecyclerViewAttachmentsQuickReply);

        // Each listener is given this fragment and an index, and the listener class decides which
        // static entry point below the click reaches.
        view.findViewById(R.id.ImageButtonSendQuickReply).setOnClickListener(new QuickReplyClickListener(this, 0));
        view.findViewById(R.id.ImageButtonAttachQuickReply).setOnClickListener(new QuickReplyClickListener(this, 2));
        m_QuickResponsesButton.setOnClickListener(new QuickReplyClickListener(this, 3));
        view.findViewById(R.id.TextViewReplyQuickReply).setOnClickListener(new QuickReplyMenuClickListener(this, MenuItem.MenuItemType.REPLY, 0));
        view.findViewById(R.id.TextViewReplyAllQuickReply).setOnClickListener(new QuickReplyMenuClickListener(this, MenuItem.MenuItemType.REPLY_ALL, 1));
        view.findViewById(R.id.TextViewForwardQuickReply).setOnClickListener(new QuickReplyMenuClickListener(this, MenuItem.MenuItemType.FORWARD, 2));
        m_QuickResponsesListView.setOnItemClickListener(new ItemClickRouter(this, 4));
        m_ReplyEditText.setOnTouchListener(new com.norlatra.CustomViews.MultiTouchListener(this, 3));
        // Only afterTextChanged does any work. It reports the new length on every edit, including
        // the programmatic setText calls in applyQuickResponse and hideQuickReplyView.
        m_ReplyEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                mPresenter.afterTextChanged(s.length());
            }
        });

        // The adapter shares the fragment's main-thread handler, so clearing that handler in
        // onDestroyView also drops anything the adapter posted to it.
        mAttachmentsAdapter = new ListOfAttachmentsInComposerAdapter(requireContext(), mHandler);
        mAttachmentsAdapter.setAttachmentItemListener(this);
        // A horizontal, non-reversed strip, so attachments line up left to right in insertion
        // order.
        m_AttachmentsRecyclerView.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false));
        m_AttachmentsRecyclerView.setAdapter(mAttachmentsAdapter);

        // The stored allow flag is passed before initialOpen, so the presenter already holds the
        // current value, including one set before the view existed, from its first action.
        mPresenter = new QuickReplyPresenter(requireContext(), this, this, new QuickReplyModel(requireContext()));
        mPresenter.setAllowQuickResponse(m_bIsAllowQuickResponse);
        mPresenter.initialOpen();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while the fragment is started, so progress broadcasts sent while it is
        // stopped never reach the presenter.
        IntentFilter filter = new IntentFilter(AttachmentDownloaderService.INTENT_ACTION_DOWNLOAD);
        filter.addAction(AttachmentUploaderService.INTENT_ACTION_UPLOAD);
        // The flagged overload exists from API 33. RECEIVER_NOT_EXPORTED limits the receiver to
        // broadcasts from this app, and older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requireContext().registerReceiver(m_AttachmentReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            requireContext().registerReceiver(m_AttachmentReceiver, filter);
        }
    }

    @Override
    public void onStop() {
        // Pairs with the registration in onStart. Unregistering a receiver that is not registered
        // throws IllegalArgumentException, so the two calls must stay balanced.
        requireContext().unregisterReceiver(m_AttachmentReceiver);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Passing a null token removes every pending runnable and message. This happens before the
        // presenter is torn down, so no posted focus or scroll task runs afterwards.
        mHandler.removeCallbacksAndMessages(null);
        mPresenter.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result that reaches this fragment is forwarded, and the presenter sorts the
        // results by requestCode and resultCode.
        mPresenter.processReceivingAttachment(requestCode, resultCode, data);
    }

    /**
     * Returns null while the fragment is detached. A host that does not implement the callback
     * interface fails here with a ClassCastException.
     */
    private IHeadedMessageDetailActivityCallback getCallback() {
        return (IHeadedMessageDetailActivityCallback) getActivity();
    }

    /**
     * Safe to call before onCreateView: the value is stored, and the presenter and icon are
     * refreshed only once the presenter exists, which is also when the button view exists.
     */
    public void setAllowQuickResponse(boolean isAllowQuickResponse) {
        m_bIsAllowQuickResponse = isAllowQuickResponse;
        if (mPresenter != null) {
            mPresenter.setAllowQuickResponse(isAllowQuickResponse);
            showQuickResponsesIcon();
        }
    }

    /**
     * Needs the view to have been created, because mPresenter is dereferenced without a check.
     */
    public void openQuickResponses() {
        mPresenter.quickResponsesAction();
    }

    public void showAttachmentContainer() {
        m_AttachmentsRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the composer on the shown message for a full reply, reply all or forward.
     */
    private void openComposer(String action, int titleId) {
        // Does nothing when the fragment is detached or no message is shown, so no composer opens
        // without a message id.
        IHeadedMessageDetailActivityCallback callback = getCallback();
        if (callback == null || callback.getCurrentMessageId() == null) {
            return;
        }
        Intent intent = new Intent(requireContext(), ComposerActivity.class);
        intent.setAction(action);
        intent.putExtra("EXTRA_KEY_TITLE", getString(titleId));
        intent.putExtra("EXTRA_KEY_MESSAGE_ID", callback.getCurrentMessageId());
        intent.putExtra("EXTRA_KEY_IS_SEARCH_MESSAGE", callback.getIsSearchMessage());
        // The composer is started from the host activity, so its result is delivered to the
        // activity's onActivityResult, not to this fragment's.
        requireActivity().startActivityForResult(intent, 400);
    }

    // region static entry points of the panel's listeners and posted tasks

    public static void onSendClick(QuickReplyFragment fragment, View view) {
        // The static entry points take the fragment explicitly and assume its view and presenter
        // already exist.
        fragment.mPresenter.quickReplyAction();
    }

    public static void onCancelClick(QuickReplyFragment fragment, View view) {
        // The text is cleared first, then the presenter's attachments, then the adapter, which
        // also hides the strip.
        fragment.hideQuickReplyView();
        fragment.mPresenter.clearAttachments();
        fragment.clearAttachmentsAdapter();
    }

    public static void onAttachClick(QuickReplyFragment fragment, View view) {
        // The attach menu only appears when the host is a BasicsActivity, anchored to the clicked
        // view's parent. A selection runs onMenuTypeClick with the chosen item's type.
        if (fragment.getActivity() instanceof BasicsActivity) {
            final ArrayList<MenuItem> menu = BasicsActivity.getMenuComposeMessageAttachFile();
            ((BasicsActivity) fragment.getActivity()).showActionBarMenu((ViewGroup) view.getParent(), 0, 0, menu,
                    (parent, itemView, position, id) -> onMenuTypeClick(fragment, menu.get(position).getMenuItemType(), itemView));
        }
    }

    public static void onTemplateClick(QuickReplyFragment fragment, View view) {
        fragment.mPresenter.quickResponsesAction();
    }

    public static void onExpandClick(QuickReplyFragment fragment, View view) {
        // Opens the same full reply as the Reply menu entry.
        fragment.openComposer("EXTRA_ACTION_TYPE_REPLY", R.string.reply);
    }

    public static void onCollapseClick(QuickReplyFragment fragment, View view) {
        fragment.mPresenter.closeQuickResponses();
    }

    public static void onReplyMenuClick(QuickReplyFragment fragment, MenuItem.MenuItemType menuItemType, View view) {
        fragment.openComposer("EXTRA_ACTION_TYPE_REPLY", R.string.reply);
    }

    public static void onReplyAllMenuClick(QuickReplyFragment fragment, MenuItem.MenuItemType menuItemType, View view) {
        fragment.openComposer("EXTRA_ACTION_TYPE_REPLY_ALL", R.string.reply_all);
    }

    public static void onForwardMenuClick(QuickReplyFragment fragment, MenuItem.MenuItemType menuItemType, View view) {
        fragment.openComposer("EXTRA_ACTION_TYPE_FORWARD", R.string.forward);
    }

    public static void onMenuTypeClick(QuickReplyFragment fragment, MenuItem.MenuItemType menuItemType, View view) {
        // The popup is dismissed before the presenter acts, so whatever attachAction opens is not
        // left under the menu.
        fragment.hideAttachmentsMenu();
        fragment.mPresenter.attachAction(menuItemType);
    }

    public static void showKeyboard(QuickReplyFragment fragment) {
        // Does nothing unless the host is a BasicsActivity, which does the keyboard work for the
        // reply field.
        if (fragment.getActivity() instanceof BasicsActivity) {
            ((BasicsActivity) fragment.getActivity()).toggleSoftInput(fragment.m_ReplyEditText);
        }
    }

    public static void hideKeyboard(QuickReplyFragment fragment) {
        // A null service is skipped. Flag 0 hides the keyboard regardless of how it was shown.
        InputMethodManager imm = (InputMethodManager) fragment.requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(fragment.m_ReplyEditText.getWindowToken(), 0);
        }
    }

    public static void scrollToBottom(QuickReplyFragment fragment) {
        // Putting the caret at the text length moves it to the end, scrolling the field to its
        // last line. With 42 characters, for example, the selection index is 42.
        fragment.m_ReplyEditText.setSelection(fragment.m_ReplyEditText.getText().length());
    }

    public static void requestInputFocus(QuickReplyFragment fragment) {
        fragment.m_ReplyEditText.requestFocus();
    }

    public static void closeFragment(QuickReplyFragment fragment) {
        // Fetched twice, but both calls read the same host, and the call is skipped while
        // detached.
        if (fragment.getCallback() != null) {
            fragment.getCallback().hideQuickReply();
        }
    }

    /**
     * A quick response picked from the list goes into the text field.
     */
    public static void onListItemClick(QuickReplyFragment fragment, AdapterView adapterView, View view, int position, long id) {
        // Positions outside the stored range are ignored: with 3 responses, position 3 does
        // nothing. Otherwise the text is applied first and then the list is closed.
        if (position >= 0 && position < fragment.m_arrQuickResponses.size()) {
            fragment.mPresenter.applyQuickResponse(fragment.m_arrQuickResponses.get(position));
            fragment.mPresenter.closeQuickResponses();
        }
    }

    public static void onDialogButtonClick(DialogInterface dialog, int which) {
        // The button only closes the dialog and takes no further action.
        dialog.dismiss();
    }

    /**
     * A touch on the text field closes the quick responses list so the keyboard can take its place.
     */
    public static boolean onQuickReplyTouch(QuickReplyFragment fragment, View view, MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            fragment.mPresenter.closeQuickResponses();
        }
        // Returning false leaves the event unconsumed, so the EditText still handles focus and
        // caret placement as usual.
        return false;
    }

    public static void runPosted(QuickReplyFragment fragment) {
        // Focuses the field first and then moves the caret to the end of its text.
        requestInputFocus(fragment);
        scrollToBottom(fragment);
    }

    // endregion

    // region IQuickReplyView

    @Override
    public void applyQuickResponse(String text) {
        // setText fires the text watcher with the new length. The posted task runs after this
        // change has been processed, unless onDestroyView drops it first.
        m_ReplyEditText.setText(text);
        mHandler.post(new DispatchRunnable(this, 1));
    }

    @Override
    public void attachIsNotUploaded() {
        new AlertDialog.Builder(requireContext())
                .setMessage(R.string.toast_attachments_not_uploaded)
                .setPositiveButton(R.string.ok, new DialogClickDispatcher(8))
                .show();
    }

    @Override
    public void clearAttachmentsAdapter() {
        // Empties the adapter and hides the strip, so no empty strip stays on screen.
        mAttachmentsAdapter.removeAllItems();
        m_AttachmentsRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public String getCurrentMessageId() {
        IHeadedMessageDetailActivityCallback callback = getCallback();
        // Returns null while detached or when the host shows no message, and callers must allow
        // for that.
        return callback == null ? null : callback.getCurrentMessageId();
    }

    @Override
    public Editable getEnteredText() {
        // Returns the field's live buffer, so any change made to it shows in the field at once.
        return m_ReplyEditText.getText();
    }

    @Override
    public void hideAttachmentContainer() {
        m_AttachmentsRecyclerView.setVisibility(View.GONE);
    }

    /**
     * Has the same effect as hideAttachmentContainer: the strip is hidden.
     */
    @Override
    public void hideAttachmentContainerInLetter() {
        m_AttachmentsRecyclerView.setVisibility(View.GONE);
    }

    @Override
    public void hideAttachmentsMenu() {
        if (getActivity() instanceof BasicsActivity) {
            ((BasicsActivity) getActivity()).dismissPopupWindow();
        }
    }

    public void hideQuickReplyView() {
        // setText("") reports length 0 through the watcher. The follow-up task is posted to the
        // handler, so it runs after this call returns and is dropped if the view is destroyed
        // first.
        m_ReplyEditText.setText("");
        m_ReplyEditText.clearFocus();
        mHandler.post(new QuickReplyRunnable(this, 1));
    }

    @Override
    public void hideQuickResponses() {
        m_QuickResponsesListView.setVisibility(View.GONE);
    }

    @Override
    public void hideWaitingDialog() {
        if (getActivity() instanceof BasicsActivity) {
            ((BasicsActivity) getActivity()).dismissWaitingDialog();
        }
    }

    @Override
    public void initQuickResponseWithQuickResponses(List<QuickResponse> quickResponses) {
        // Replaces the stored responses and builds the texts in the same order, then shows the
        // list straight away.
        m_arrQuickResponses.clear();
        m_arrQuickResponses.addAll(quickResponses);
        ArrayList<String> texts = new ArrayList<>();
        for (QuickResponse response : quickResponses) {
            texts.add(response.getText());
        }
        // Each row is a single text line, and a row's position matches its index in
        // m_arrQuickResponses.
        m_QuickResponsesListView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, texts));
        m_QuickResponsesListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void makeQuickReplyVisible() {
        // getView() is null until onCreateView returns and after the view is destroyed. A call
        // from initialOpen, which runs inside onCreateView, therefore changes nothing.
        if (getView() != null) {
            getView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void sendMessage(long beginTime) {
        // Sending is handed to the host together with the presenter's begin time, and is skipped
        // while detached.
        if (getCallback() != null) {
            getCallback().sendMessage(beginTime);
        }
    }

    @Override
    public void showPopup(String accountEmail) {
        // The account address is formatted into the message string, and OK only closes the dialog.
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.popup_account_disabled_for_message_sending_title)
                .setMessage(getString(R.string.popup_account_disabled_for_message_sending, accountEmail))
                .setPositiveButton(R.string.ok, new DialogClickDispatcher(8))
                .show();
    }

    @Override
    public void showQuickReply() {
        m_ReplyEditText.setVisibility(View.VISIBLE);
    }

    @Override
    public void showQuickResponsesIcon() {
        // GONE rather than INVISIBLE, so a hidden button takes no space in the layout.
        m_QuickResponsesButton.setVisibility(m_bIsAllowQuickResponse ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showToast(int resId) {
        Toast.makeText(requireContext(), resId, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showToast(String msg, int duration) {
        Toast.makeText(requireContext(), msg, duration).show();
    }

    @Override
    public void showWaitingDialog(String msg) {
        if (getActivity() instanceof BasicsActivity) {
            ((BasicsActivity) getActivity()).showWaitingDialog(msg);
        }
    }

    @Override
    public void showM2WDriveAttachmentsDialog(M2WDriveAttachmentDialogModel model) {
        // This fragment is the dialog's callback, so the user's selection comes back through
        // addAsAttachment.
        new M2WDriveSelectAttachmentsDialog(model, this, 0).show(requireContext());
    }

    // endregion

    // region IAttachmentControllerCallback and drive dialog

    @Override
    public void insertToAdapter(Attachment item) {
        // Wraps the single item in a one-element list so both overloads share the insert-and-show
        // path.
        ArrayList<Attachment> items = new ArrayList<>();
        items.add(item);
        insertToAdapter(items);
    }

    @Override
    public void insertToAdapter(ArrayList<Attachment> copyOfItems) {
        // The strip is shown on every insert, even after hideAttachmentContainer has hidden it.
        mAttachmentsAdapter.insertItem(copyOfItems);
        m_AttachmentsRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void openFile(Attachment item) {
        try {
            // ActivityNotFoundException is thrown when no installed app handles the intent, and it
            // becomes a toast instead of a crash.
            startActivity(AttachmentUtils.openFile(item, item.getMessageId()));
        } catch (ActivityNotFoundException e) {
            showToast(R.string.toast_cant_find_file);
        }
    }

    @Override
    public void errorPreProcessedAttach(long pPreProcessedAttachment) {
        // The id argument is not used, and every failure shows the same toast.
        showToast(R.string.activity_composer_toast_error_fetch_file);
    }

    @Override
    public void successPreProcessedAttach(PreProcessedAttachment pPreProcessedAttachment) {
        // Refreshes the whole list, because no position for the processed attachment is available
        // here.
        mAttachmentsAdapter.notifyDataSetChanged();
    }

    @Override
    public void showToast(int pTextID, int pDuration) {
        Toast.makeText(requireContext(), pTextID, pDuration).show();
    }

    @Override
    public void changeItemDownloadingState(long pAdapterId, int pAttachmentDownloadingState, Object... extras) {
        // The adapter looks up the item by its adapter id and applies the state with any extras.
        mAttachmentsAdapter.changeItemDownloadingState(pAdapterId, pAttachmentDownloadingState, extras);
    }

    @Override
    public void changeItemUploadingState(long pAdapterId, int pAttachmentUploadingState, Object... extras) {
        mAttachmentsAdapter.changeItemUploadingState(pAdapterId, pAttachmentUploadingState, extras);
    }

    @Override
    public void updateUIAfterAttachmentWasCanceled() {
        mAttachmentsAdapter.notifyDataSetChanged();
    }

    @Override
    public void insertAttachment(String strFileName) {
        // Example: "Hi" followed by a.pdf becomes "Hi\n \na.pdf", while an empty field receives
        // just "a.pdf".
        m_ReplyEditText.requestFocus();
        // As in the composer: a blank-line separator only when the reply already has text.
        if (m_ReplyEditText.getText().length() > 0) {
            m_ReplyEditText.append("\n \n");
        }
        m_ReplyEditText.append(strFileName);
    }

    @Override
    public void addAsAttachment(SparseBooleanArray selectedItems, M2WDriveAttachmentDialogModel m2WDriveAttachmentDialogModel) {
        // Hands the drive dialog's selection, together with its model, to the presenter.
        mPresenter.addAsAttachment(selectedItems, m2WDriveAttachmentDialogModel);
    }

    // endregion

    // region IAttachmentItemListener: as in the composer, each action goes to the presenter

    @Override
    public void onRemove(RecyclerView.Adapter adapter, RecyclerView.ViewHolder viewholder, Attachment attachment) {
        // Only the attachment is passed on; the adapter and view holder arguments go unused here,
        // and only onOpen forwards the holder.
        mPresenter.onRemoveAttachment(attachment);
    }

    @Override
    public void onCancel(RecyclerView.Adapter adapter, RecyclerView.ViewHolder viewholder, Attachment attachment) {
        mPresenter.onCancelLoadingAttachment(attachment);
    }

    @Override
    public void onRetry(RecyclerView.Adapter adapter, RecyclerView.ViewHolder viewholder, Attachment attachment) {
        mPresenter.onRetryLoadingAttachment(attachment);
    }

    @Override
    public void onOpen(RecyclerView.Adapter adapter, RecyclerView.ViewHolder viewholder, Attachment attachment) {
        mPresenter.openAttachment(viewholder, attachment);
    }

    // endregion
}
