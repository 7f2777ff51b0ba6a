/*
 * Shows the attachments of a message being composed as rows in a RecyclerView and turns row taps
 * into calls on an IAttachmentItemListener. Binding builds or reuses a cached
 * AttachmentsDisplayItem for each attachment, keyed by local id. It then either starts a worker
 * thread that fetches a thumbnail and posts it back through mHandler, or draws an extension icon.
 * The changeItem*State methods update both the Attachment and its cached display item, then rebind
 * the row, and processAttachmentState turns those numeric states into progress, cancel and retry
 * views. Worker threads and the UI share the bitmap cache, the per-item downloading flag and one
 * cancellation flag.
 */
package com.norlatra.Adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.CustomViews.ProgressWheel;
import com.norlatra.Listeners.IAttachmentItemListener;
import com.norlatra.Listeners.OnAllItemClickListener;
import com.norlatra.Listeners.OnFetchBitmapListener;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.DisplayModel.AttachmentsDisplayItem;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.AttachmentUtils;
import com.norlatra.ToolsAndConstants.ThumbnailHelper;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class ListOfAttachmentsInComposerAdapter extends BaseAdapter{
	private final String TAG = ListOfAttachmentsInComposerAdapter.class.getName();	

	/**
	 * Key under which each holder stores itself on its item view through setTag.
	 */
	private final static int 					KEY_HOLDER 				= R.id.RecyclerViewAttachmentsListMessageDetailsActivity;
	
	/**
	 * Backing list whose indexes are the adapter positions; each mutator below pairs its change
	 * with the matching notify call.
	 */
	private ArrayList<Attachment> 				mArrListOfAttachments	= null;
	/**
	 * Read by the holder's click handlers: when null, taps do nothing and long presses return
	 * false.
	 */
	private IAttachmentItemListener 			m_AttachmentItemListener= null;
	private OnAllItemClickListener 				m_OnAllItemClickListener= null;
	private OnFetchBitmapListener				m_OnFetchBitmapListener	= null;
	private Context 							m_Context				= null;
	/**
	 * Thumbnail results are posted to this handler, so cache writes and image changes happen on
	 * its thread rather than on the worker.
	 */
	private final Handler 						mHandler;
	private final Typeface 						TYPEFACE_ROBOTO_MEDIUM;
	private final Typeface 						TYPEFACE_ROBOTO_BOLD;
	/**
	 * Loaded thumbnails keyed by attachment local id; written only inside mHandler posts and read
	 * during binding, and nothing in this class removes entries.
	 */
	private HashMap<Long, Bitmap> 				m_arrCachedBitmap		= null;
	/**
	 * Display items keyed by local id, so upload or download state and progress survive when a row
	 * is rebound or its holder is recycled.
	 */
	private HashMap<Long, AttachmentsDisplayItem>  m_arrCachedInitedAttachments	= null;
	/**
	 * Shared with every thumbnail worker thread; once true, workers stop retrying and post
	 * nothing.
	 */
	private AtomicBoolean						m_IsThreadsCanceled		= null;
	
	//Constructor
	public ListOfAttachmentsInComposerAdapter(Context context, Handler handler) {
		m_Context 					= context;
		mHandler 					= handler;
		mArrListOfAttachments = new ArrayList<Attachment>();
        m_arrCachedBitmap = new HashMap<Long, Bitmap>();
        m_arrCachedInitedAttachments = new HashMap<Long, AttachmentsDisplayItem>();
        TYPEFACE_ROBOTO_MEDIUM = TypefaceHelper.getTypeface(m_Context, "fonts/roboto-medium.ttf");
        TYPEFACE_ROBOTO_BOLD = TypefaceHelper.getTypeface(m_Context, "fonts/roboto-bold.ttf");
        m_IsThreadsCanceled = new AtomicBoolean(false);
	}
	
	/**
	 * Appends at the end, so the inserted position is the new size minus one.
	 */
	public void insertItem(Attachment item){
		mArrListOfAttachments.add(item);
		notifyItemInserted(mArrListOfAttachments.size() - 1);
	}
	
	@Override
	public Attachment getItem(int position){
		return mArrListOfAttachments.get(position);
	}
	
	
	@Override
	public AttachmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext())
	            .inflate(R.layout.item_list_of_attacments, parent, false);
	    return new AttachmentViewHolder(v);
	}

	/**
	 * The start index is taken before addAll so the notified range begins at the first new row:
	 * with 2 rows and 3 new items it reports (2, 3).
	 */
	public void insertItem(List<Attachment> items){
		int startPointToInsert = getItemCount();
		mArrListOfAttachments.addAll(items);
		notifyItemRangeInserted(startPointToInsert, items.size());
	}
	
	/**
	 * A later put with the same local id replaces the earlier display item.
	 */
	private void addDisplayItemToCache(AttachmentsDisplayItem item){
		m_arrCachedInitedAttachments.put(item.getLocalId(), item);		
	}
	
	/**
	 * Icon mode, used when no thumbnail is shown: colored circle, extension letter, extension
	 * text, file name and size colors all come from the display item.
	 */
	private void fillViewHolder(AttachmentViewHolder holder, AttachmentsDisplayItem item){
		holder.extensionLetterTextView.setVisibility(View.VISIBLE);
		holder.bg_CircleImageView.setColor(item.getBackgroundColor());
		holder.extensionLetterTextView.setText(item.getExtensionLetter());
		holder.extensionTextView.setText(item.getExtension());	
		holder.extensionLetterTextView.setTextColor(item.getExtensionLetterTextColor());
		holder.fileNameTextView.setText(item.getOriginalFileName());
		holder.fileSizeTextView.setBackgroundColor(item.getFileSizeBackgroundColor());
		holder.fileSizeTextView.setTextColor(item.getFileSizeTextColor());
	}
	
	/**
	 * Returns null when no display item was cached for this local id.
	 */
	private AttachmentsDisplayItem getDisplayItemFromCache(long id){
		return m_arrCachedInitedAttachments.get(id);
	}
	
	/**
	 * Branches are tested in order and the first match wins, so uploading state 4 or downloading
	 * state 1 shows determinate progress even if another state also matches. The non-matching
	 * branches never hide the cancel or retry views, which relies on onBindViewHolder having set
	 * them to GONE first.
	 */
	private void processAttachmentState(AttachmentsDisplayItem item, AttachmentViewHolder holder){
	if (	(item.getAttachmentUploadingState() == 4) 
			|| (item.getAttachmentDownloadingState() == 1))
	{
		if (holder.attachmentProgress.getVisibility() != View.VISIBLE){
			holder.attachmentProgress.setVisibility(View.VISIBLE);
		}
		if (holder.CancelImageView.getVisibility() != View.VISIBLE){
			holder.CancelImageView.setVisibility(View.VISIBLE);
		}
		// Progress is applied only when the percent text is non-empty; a value of 45 becomes
		// 0.45f, because the wheel takes a 0 to 1 fraction.
		if (!TextUtils.isEmpty(item.getAttachmentProgressInPercents())){
			holder.attachmentProgress.setInstantProgress(((float)item.getAttachmentProgress() / 100f));
		}
		
	}else if ( (item.getAttachmentUploadingState() == 8)
			|| (item.getAttachmentUploadingState() == 3)
			|| (item.getAttachmentDownloadingState() == 8)){
		
		if (holder.attachmentProgress.getVisibility() != View.VISIBLE){
			holder.attachmentProgress.setVisibility(View.VISIBLE);
		}
		if (holder.CancelImageView.getVisibility() != View.VISIBLE){
			holder.CancelImageView.setVisibility(View.VISIBLE);
		}
		// Uploading states 8 or 3, or downloading state 8, show an indeterminate spinner with
		// cancel instead of a percentage.
		holder.attachmentProgress.spin();
		
	}else if ( (item.getAttachmentUploadingState() == 6)
			|| (item.getAttachmentDownloadingState() == 7)){
		
		holder.RetryImageView.setVisibility(View.VISIBLE);
		
	} else if (item.getAttachmentUploadingState() == 9){
		// Uploading state 9 hides the whole info block and leaves only the progress wheel visible.
		holder.infoContainer.setVisibility(View.GONE);
		holder.attachmentProgress.setVisibility(View.VISIBLE);
		
	} else {
		holder.attachmentProgress.setVisibility(View.GONE);
	}
}
	
	/**
	 * The key is boxed explicitly to match the Long keys of the map.
	 */
	private void removeDisplayItemFromCache(long localId){
		m_arrCachedInitedAttachments.remove(Long.valueOf(localId));
	}
	
	/**
	 * Runs on a worker thread. The downloading flag set here makes later binds of the same item
	 * show the placeholder instead of starting another thread, and it is cleared at the end
	 * whether or not a bitmap was found.
	 */
	private void loadThumbnailWithRetries(final AttachmentsDisplayItem item,
			final AttachmentViewHolder holder){
		item.setIsAttachmentThumbnailDownloading(true);
		Bitmap bitmap = null;
		// up to three attempts to read or download the thumbnail
		int counter = 3;
		while(bitmap == null){
			// A thumbnail file already on disk is read directly; otherwise it is downloaded first
			// and read only if the download reports success.
			if (ThumbnailHelper.isThumbnailFileExists(m_Context, item.getMessageId(), item.getServerId()))
			{
				bitmap = ThumbnailHelper.getThumbnailBitmap(m_Context, item.getServerId());
			}else
			{
				if (ThumbnailHelper.downloadThumbnail(m_Context, item.getThumbnailUrl(), item.getMemberId(), item.getServerId())){
					bitmap = ThumbnailHelper.getThumbnailBitmap(m_Context, item.getServerId());
				}
			}
			if (bitmap != null){
				break;
			}
			if (m_IsThreadsCanceled.get()){
				break;
			}
			// Each failed attempt uses up one try: counter goes 3, 2, 1, 0, so the loop ends after
			// the third failed attempt, or earlier if cancelled.
			counter--;
			if (counter == 0) {
				break;
			}
		}
		
		// Nothing is posted when all attempts failed or cancellation was requested meanwhile.
		if ((bitmap != null) && (!m_IsThreadsCanceled.get())){
			final Bitmap thumbnail = bitmap;
			// Cache and view changes must happen on the thread that owns mHandler, not on this worker.
			mHandler.post(() -> {
				// The bitmap is cached even if the row is gone, so the next bind of this
				// attachment shows it without another thread.
				m_arrCachedBitmap.put(item.getLocalId(), thumbnail);
				// By the time the post runs, the holder may have been recycled for another row.
				// The image is set only when the holder's current position still equals the
				// position of this item's local id.
				int holderPosition = holder.getAdapterPosition();
				if ((holderPosition != RecyclerView.NO_POSITION)
						&& (holderPosition == getItemPositionByLocalId(item.getLocalId()))){
					holder.thumbnailCircleImageView.setImageBitmap(thumbnail);
				}
			});
		}
		item.setIsAttachmentThumbnailDownloading(false);
	}
	
	/**
	 * Nothing in this class clears the flag, so after this call no later thumbnail load posts a
	 * result for this adapter.
	 */
	public void cancelThumbnailTasks(){
		m_IsThreadsCanceled.set(true);
	}
	
	/**
	 * Looks the row up by local id and does nothing when it is absent (-1). The Attachment's state
	 * is updated for the click handlers and the display item's state for binding. args[0] is read
	 * only for state 1 and must be an Integer percentage.
	 */
	public void changeItemDownloadingState(long localId, int stateId, Object... args){
		int position = getItemPositionByLocalId(localId);
		if (position != -1){
			Attachment attachment = getItem(position);
			AttachmentsDisplayItem attachmentsDisplayItem = getDisplayItemFromCache(attachment.getLocalId());
			// The row may not have been bound yet, so a display item is built here the same way
			// onBindViewHolder would build it.
			if (attachmentsDisplayItem == null)
			{
				attachmentsDisplayItem = new AttachmentsDisplayItem(attachment);
				attachmentsDisplayItem.setupDisplayingParams(m_Context);
			}
			switch (stateId) {
			
				case 0:
					attachment.setAttachmentDownloadingState(0);
					attachmentsDisplayItem.setAttachmentDownloadingState(0);
					attachmentsDisplayItem.setAttachmentProgress(0);
					break;
					
				case 1:
					attachment.setAttachmentDownloadingState(1);
					attachmentsDisplayItem.setAttachmentDownloadingState(1);
					attachmentsDisplayItem.setAttachmentProgress((Integer)args[0]);
					break;
					
				case 2:
					attachment.setAttachmentDownloadingState(2);
					attachmentsDisplayItem.setAttachmentDownloadingState(2);
					attachmentsDisplayItem.setAttachmentProgress(0);
					break;
					
				case 7:
					attachment.setAttachmentDownloadingState(7);
					attachmentsDisplayItem.setAttachmentDownloadingState(7);
					attachmentsDisplayItem.setAttachmentProgress(0);
					break;
					
				case 8:
					attachment.setAttachmentDownloadingState(8);
					attachmentsDisplayItem.setAttachmentDownloadingState(8);
					attachmentsDisplayItem.setAttachmentProgress(0);
					break;
					
				// Any other state id changes nothing, but the item is still cached and the row
				// still rebound.
				default:
					break;
				}
			// Even a newly created display item is stored, so the next bind reuses it with the
			// state just set.
			addDisplayItemToCache(attachmentsDisplayItem);
			notifyItemChanged(position);
		}
	}
	
	/**
	 * Same flow as changeItemDownloadingState, but for uploads. State 4 reads an Integer progress
	 * from args[0], and state 5 replaces the row's Attachment with the one in args[0]. A state id
	 * without a case still caches the display item and rebinds the row.
	 */
	public void changeItemUploadingState(long localId, int stateId, Object... args)
	{
		
		int position = getItemPositionByLocalId(localId);
		if (position != -1){
			Attachment attachment = getItem(position);
			AttachmentsDisplayItem attachmentsDisplayItem = getDisplayItemFromCache(attachment.getLocalId());
			if (attachmentsDisplayItem == null)
			{
				attachmentsDisplayItem = new AttachmentsDisplayItem(attachment);
				attachmentsDisplayItem.setupDisplayingParams(m_Context);
			}
			switch (stateId) {
			
			case 3:
				attachment.setAttachmentUploadingState(3);
				attachmentsDisplayItem.setAttachmentUploadingState(3);
				attachmentsDisplayItem.setAttachmentProgress(0);
				break;
				
			case 4:
				attachment.setAttachmentUploadingState(4);
				attachmentsDisplayItem.setAttachmentUploadingState(4);
				attachmentsDisplayItem.setAttachmentProgress((Integer)args[0]);
				break;
				
			case 5:
				// For state 5, args[0] must be an Attachment; when it is null the method returns
				// before caching or notifying, leaving the row unchanged.
				Attachment attachmentToSet = (Attachment)args[0];
				if (attachmentToSet == null){
					return;
				}
				attachmentToSet.setAttachmentUploadingState(5);
				// The replacement keeps the row's position, and a fresh display item is built from
				// it so binding shows the new attachment's data with progress 0.
				mArrListOfAttachments.set(position, attachmentToSet);
				attachmentsDisplayItem = new AttachmentsDisplayItem(attachmentToSet);
				attachmentsDisplayItem.setAttachmentUploadingState(5);
				attachmentsDisplayItem.setAttachmentProgress(0);
				attachmentsDisplayItem.setupDisplayingParams(m_Context);
				break;
				
			case 6:
				attachment.setAttachmentUploadingState(6);
				attachmentsDisplayItem.setAttachmentUploadingState(6);
				attachmentsDisplayItem.setAttachmentProgress(0);
				break;
				
			case 8:
				attachment.setAttachmentUploadingState(8);
				attachmentsDisplayItem.setAttachmentUploadingState(8);
				attachmentsDisplayItem.setAttachmentProgress(0);
				break;
			}
			addDisplayItemToCache(attachmentsDisplayItem);
			notifyItemChanged(position);
		}
	}

	public IAttachmentItemListener getAttachmentItemListener(){
		return m_AttachmentItemListener;
	}
	
	@Override
	public int getItemCount() {
		// Reports zero rows if the list is null.
		return mArrListOfAttachments != null ? mArrListOfAttachments.size() : 0;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * indexOf compares elements with a probe that carries only this local id, so the lookup
	 * depends on how Attachment defines equals; it returns the first match or -1.
	 */
	public int getItemPositionByLocalId(long localId){
		Attachment localAttachment = new Attachment();
		localAttachment.setLocalId(localId);
		return mArrListOfAttachments.indexOf(localAttachment);
	}
	
	/**
	 * Same probe lookup as by local id, but with only the server id set.
	 */
	public int getItemPositionByServerId(String serverId){
		Attachment localAttachment = new Attachment();
		localAttachment.setServerId(serverId);
		return mArrListOfAttachments.indexOf(localAttachment);
	}
	
	/**
	 * Returns the backing list itself, so changes made through it reach no notify call.
	 */
	public List<Attachment> getListOfAttachments(){
		return mArrListOfAttachments;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder inputHolder, int position) {
		AttachmentViewHolder holder = (AttachmentViewHolder) inputHolder;
		// Stored for reference only; the click handlers use getAdapterPosition.
		holder.position = position;
		holder.infoContainer.setVisibility(View.VISIBLE);
		holder.thumbnailCircleImageView.setVisibility(View.GONE);
		holder.thumbnailCircleImageView.setImageResource(R.drawable.no_image);
		holder.CancelImageView.setVisibility(View.GONE);
		holder.RetryImageView.setVisibility(View.GONE);
		holder.attachmentProgress.setVisibility(View.GONE);
		AttachmentsDisplayItem item;
		Attachment attachment = getItem(position);		
		// The cached display item is reused when present, so states set by changeItem*State are
		// kept; otherwise one is built and cached.
		if (getDisplayItemFromCache(attachment.getLocalId()) == null)
		{
			item = new AttachmentsDisplayItem(attachment);
			item.setupDisplayingParams(m_Context);
			addDisplayItemToCache(item);
		}
		else
		{
			item = getDisplayItemFromCache(attachment.getLocalId());
		}
		if (item.isOrigAttachment() || item.isM2WDriveAttachment()){
			// Thumbnail mode: a cached bitmap is shown at once, otherwise a worker is started
			// unless one is already loading this item.
			if (AttachmentUtils.isDownloadThumbnail(m_Context, item))
			{
				holder.thumbnailCircleImageView.setVisibility(View.VISIBLE);
				holder.fileSizeTextView.setBackgroundColor(item.getFileSizeBackgroundColor());
				holder.fileSizeTextView.setTextColor(item.getFileSizeTextColor());
				if (m_arrCachedBitmap.containsKey(item.getLocalId())){
					holder.thumbnailCircleImageView.setImageBitmap(m_arrCachedBitmap.get(item.getLocalId()));
				}else{
					// The downloading flag stops rapid rebinds from starting a second thread for
					// the same item; while one runs, the placeholder stays until the posted result
					// arrives.
					if (!item.isAttachmentThumbnailDownloading()){
						final AttachmentsDisplayItem itemToLoad = item;
						// Each cache miss starts its own thread, and the holder is passed along so
						// the result can be checked against the row it ended up on.
						new Thread(){
							@Override
							public void run() {
								loadThumbnailWithRetries(itemToLoad, holder);
							}
						}.start();
					} else {
						holder.thumbnailCircleImageView.setImageResource(R.drawable.no_image);
					}
				}
			}else
			{
				fillViewHolder(holder, item);					
			}
			// The size text is set in both thumbnail and icon mode, and the state views are
			// applied last so they overlay either mode.
			holder.fileSizeTextView.setText(item.getHumanReadableFileSize());
			processAttachmentState(item, holder);
			
		}else{							
			if (AttachmentUtils.isDownloadThumbnail(m_Context, item))
			{
				holder.thumbnailCircleImageView.setVisibility(View.VISIBLE);
				holder.fileSizeTextView.setBackgroundColor(item.getFileSizeBackgroundColor());
				holder.fileSizeTextView.setTextColor(item.getFileSizeTextColor());
				if (m_arrCachedBitmap.containsKey(item.getLocalId())){
					holder.thumbnailCircleImageView.setImageBitmap(m_arrCachedBitmap.get(item.getLocalId()));
				}else{
					if (!item.isAttachmentThumbnailDownloading()){
						final AttachmentsDisplayItem itemToLoad = item;						
						new Thread(){
							@Override
							public void run() {
								loadThumbnailWithRetries(itemToLoad, holder);
							}
						}.start();
					} else {
						holder.thumbnailCircleImageView.setImageResource(R.drawable.no_image);
					}
				}
			}else
			{
				fillViewHolder(holder, item);					
			}
			holder.fileSizeTextView.setText(item.getHumanReadableFileSize());
			processAttachmentState(item, holder);
		}			
	}

	/**
	 * Clears the rows only; the display-item and bitmap caches keep their entries.
	 */
	public void removeAllItems(){
		mArrListOfAttachments.clear();
		notifyDataSetChanged();
	}
	
	/**
	 * Does not touch the caches; the holder's handlers remove the display item themselves after
	 * calling this.
	 */
	public void removeItem(int position){
		mArrListOfAttachments.remove(position);
		notifyItemRemoved(position);
	}
	
	public void setAttachmentItemListener(IAttachmentItemListener listener){
		m_AttachmentItemListener = listener;
	}
	
	/**
	 * Binding prefers a cached display item for the same local id, so the replaced Attachment's
	 * data shows only if no such entry exists.
	 */
	public void updateItem(int position, Attachment item){
		mArrListOfAttachments.set(position, item);
		notifyItemChanged(position);
	}
	
	/**
	 * Looks up its views and applies the typefaces once at creation, then acts as the click and
	 * long-click listener of its own item view.
	 */
	public class AttachmentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{
		FrameLayout infoContainer 				= null;
		
		TextView fileNameTextView 				= null;
		TextView extensionLetterTextView		= null;
        TextView extensionTextView 				= null;
        TextView fileSizeTextView 				= null;
        
        CustomImageView bg_CircleImageView 		= null;
        CustomImageView thumbnailCircleImageView= null;
        
        ImageView CancelImageView 				= null;
        ImageView RetryImageView	 			= null;
        ProgressWheel attachmentProgress 		= null;
        int			position					= 0;
        View	currentView						= null;
	
		public AttachmentViewHolder(View v) {
			super(v);
			currentView = v;
			//find views
			infoContainer = v.findViewById(R.id.InfoContainerAttachmentsListItem);
			fileNameTextView = v.findViewById(R.id.TextViewFileNameAttachmentsListItem);
			fileNameTextView.setTypeface(TYPEFACE_ROBOTO_MEDIUM);
			extensionLetterTextView = v.findViewById(R.id.TextViewLetterAttachmentsListItem);
			extensionLetterTextView.setTypeface(TYPEFACE_ROBOTO_BOLD);
			extensionTextView = v.findViewById(R.id.TextViewExtensionAttachmentsListItem);
			extensionTextView.setTypeface(TYPEFACE_ROBOTO_BOLD);
			fileSizeTextView = v.findViewById(R.id.TextViewFileSizeAttachmentsListItem);
			fileSizeTextView.setTypeface(TYPEFACE_ROBOTO_MEDIUM);
			bg_CircleImageView = v.findViewById(R.id.CustomImageViewBGAttachmentsListItem);
			thumbnailCircleImageView = v.findViewById(R.id.CustomRoundedCornersImageViewThumbnailAttachmentsListItem);
			CancelImageView = v.findViewById(R.id.ImageViewCancelAttachmentsListItem);
			RetryImageView = v.findViewById(R.id.ImageViewRetryAttachmentsListItem);
			attachmentProgress = v.findViewById(R.id.ProgressBarAttachmentsListItem);
			
			//register listeners and tag
			v.setTag(KEY_HOLDER, this);
			v.setOnClickListener(this);
			v.setOnLongClickListener(this);
		}

		/**
		 * Taps are ignored when there is no listener, when the holder is no longer at a position,
		 * or when isAllowClick refuses. Otherwise the first matching state decides: retry, cancel
		 * with removal, cancel only, open, remove, or open. For uploading 8 with downloading 1,
		 * the uploading branch wins and the row is removed.
		 */
		@Override
		public void onClick(View v) {
			int itemPosition = getAdapterPosition();
			if (getAttachmentItemListener() != null){
				if ((itemPosition == RecyclerView.NO_POSITION) || (!isAllowClick())){
					return;
				}else{
					Attachment attachment = getItem(itemPosition);
					if ((attachment.getAttachmentUploadingState() == 6)
							|| (attachment.getAttachmentDownloadingState() == 7))
					{
						getAttachmentItemListener().onRetry(ListOfAttachmentsInComposerAdapter.this, this, attachment);
					}
					else
					if ((attachment.getAttachmentUploadingState() == 4)
							|| (attachment.getAttachmentUploadingState() == 8))
					{
						// The listener is called while the attachment is still in the list; only
						// then are the row and its cached display item removed and the removal
						// notified.
						getAttachmentItemListener().onCancel(ListOfAttachmentsInComposerAdapter.this, this, attachment);
						mArrListOfAttachments.remove(itemPosition);
						removeDisplayItemFromCache(attachment.getLocalId());
						notifyItemRemoved(itemPosition);						
					}
					else
					if ((attachment.getAttachmentDownloadingState() == 1)
							|| (attachment.getAttachmentDownloadingState() == 8))
					{
						// Cancelling a download leaves the row in place; its state is expected to
						// change through changeItemDownloadingState.
						getAttachmentItemListener().onCancel(ListOfAttachmentsInComposerAdapter.this, this, attachment);
					}
					else
					if ((attachment.getAttachmentDownloadingState() != 1)
							&& (attachment.getAttachmentUploadingState() == 5))
					{
						getAttachmentItemListener().onOpen(ListOfAttachmentsInComposerAdapter.this, this, attachment);
					}
					else
					if (attachment.getAttachmentUploadingState() == 3 )
					{
						getAttachmentItemListener().onRemove(ListOfAttachmentsInComposerAdapter.this, this, attachment);
						mArrListOfAttachments.remove(itemPosition);
						removeDisplayItemFromCache(attachment.getLocalId());
						notifyItemRemoved(itemPosition);						
					}
					else
					if (attachment.getAttachmentUploadingState() == -1)
					{
						getAttachmentItemListener().onOpen(ListOfAttachmentsInComposerAdapter.this, this, attachment);
					}
				}
			}
		}

		@Override
		public boolean onLongClick(View v) {
			int itemPosition = getAdapterPosition();
			if ((getAttachmentItemListener() != null) && (itemPosition != RecyclerView.NO_POSITION)){
				Attachment attachment = getItem(itemPosition);
				Log.i("LogAttListener", "AttListener item Downloading state: " + attachment.getAttachmentDownloadingState());
				Log.i("LogAttListener", "AttListener item Uploading state: " + attachment.getAttachmentUploadingState());				
				if (attachment.getAttachmentUploadingState() == 6
						|| attachment.getAttachmentUploadingState() == 9
						|| attachment.getAttachmentUploadingState() == -1)
				{
					getAttachmentItemListener().onRemove(ListOfAttachmentsInComposerAdapter.this, this, attachment);
					mArrListOfAttachments.remove(itemPosition);
					removeDisplayItemFromCache(attachment.getLocalId());
					notifyItemRemoved(itemPosition);
					return true;
				}
				if (attachment.getAttachmentUploadingState() == 4
						|| attachment.getAttachmentUploadingState() == 8)
				{
					getAttachmentItemListener().onCancel(ListOfAttachmentsInComposerAdapter.this, this, attachment);
					mArrListOfAttachments.remove(itemPosition);
					removeDisplayItemFromCache(attachment.getLocalId());
					notifyItemRemoved(itemPosition);						
					return true;
				}
				// For states 5 and 3, the row to remove is found again by server id rather than by
				// the adapter position, so it is the first attachment equal to a probe with that
				// server id.
				if (attachment.getAttachmentUploadingState() == 5)
				{
					getAttachmentItemListener().onRemove(ListOfAttachmentsInComposerAdapter.this, this, attachment);
					// removeItem already notifies the removal
					removeItem(getItemPositionByServerId(attachment.getServerId()));
					removeDisplayItemFromCache(attachment.getLocalId());
					return true;
				}
				if (attachment.getAttachmentUploadingState() == 3)
				{
					getAttachmentItemListener().onRemove(ListOfAttachmentsInComposerAdapter.this, this, attachment);
					// removeItem already notifies the removal
					removeItem(getItemPositionByServerId(attachment.getServerId()));
					removeDisplayItemFromCache(attachment.getLocalId());
					return true;
				}
			}
			return false;
		}
		
	}
}
