/*
 * Shows a message's attachments as rows of a recycler list and keeps each row's downloading state
 * in step with callers. Callers supply the list with setListOfAttachments and push state changes
 * through changeItemState, which updates both the Attachment and its cached display item and then
 * asks the list to redraw that row. onBindViewHolder reuses or builds the cached display item,
 * then either draws an extension badge or starts a background thread that fetches a thumbnail and
 * posts the bitmap back on the UI thread into the bitmap cache. Row clicks are routed by the
 * attachment's downloading state to the listener's retry, cancel or open callbacks.
 */
package com.norlatra.Adapters;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.norlatra.CustomViews.ProgressWheel;
import com.norlatra.Listeners.IAttachmentItemListener;
import com.norlatra.Listeners.OnFetchBitmapListener;
import com.norlatra.Model.Attachment;
import com.norlatra.Model.DisplayModel.AttachmentsDisplayItem;
import com.norlatra.R;
import com.norlatra.ToolsAndConstants.AttachmentUtils;
import com.norlatra.ToolsAndConstants.StorageUtils;
import com.norlatra.ToolsAndConstants.ThumbnailHelper;
import com.norlatra.ToolsAndConstants.TypefaceHelper;
import com.norlatra.utils.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Recycler adapter for a message's attachments. Row display data is cached per attachment local id
 * in m_arrCachedInitedAttachments, and loaded thumbnails are cached per server id in
 * m_arrCachedBitmap. Only the first cache is cleared when the list is replaced.
 */
public class ListOfAttachmentsAdapter extends BaseAdapter {

	/**
	 * Rows are drawn in this list's order; setListOfAttachments stores the caller's list object
	 * itself, so a position here is a position in that list.
	 */
	private ArrayList<Attachment> m_arrListOfAttachments = null;
	
	/**
	 * Written only inside the runnable that loadThumbnailWithRetries posts to the UI thread, and
	 * read by onBindViewHolder, so a hit skips the loader thread entirely.
	 */
	private HashMap<String, Bitmap> m_arrCachedBitmap = null;
	private HashMap<Long, AttachmentsDisplayItem> m_arrCachedInitedAttachments = null;

	private Context m_Context = null;
	/**
	 * Needed for the permission rationale check, the permission request and runOnUiThread, none of
	 * which the plain Context offers.
	 */
	private Activity m_Activity = null;

	private OnFetchBitmapListener m_OnFetchBitmapListener = null;
	private IAttachmentItemListener m_AttachmentItemListener = null;
	/**
	 * setTag(int, Object) accepts only an application resource id as key, so a view id resource
	 * serves as the key under which each row view keeps its holder.
	 */
	private static final int KEY_HOLDER = R.id.RecyclerViewAttachmentsListMessageDetailsActivity;
	private final Typeface TYPEFACE_ROBOTO_MEDIUM;
	private final Typeface TYPEFACE_ROBOTO_BOLD;

	/**
	 * Shared by every thumbnail thread; a loader reads it after each attempt to end its retries
	 * and again before publishing a bitmap.
	 */
	private AtomicBoolean m_IsThreadsCanceled = null;

	@SuppressLint("UseSparseArrays")
	public ListOfAttachmentsAdapter(Context context, Activity activity) {

		m_Context = context;
		m_Activity = activity;
		m_arrListOfAttachments = new ArrayList<>();
		m_arrCachedBitmap = new HashMap<>();
		m_arrCachedInitedAttachments = new HashMap<>();

		TYPEFACE_ROBOTO_MEDIUM = TypefaceHelper.getTypeface(m_Context, "fonts/roboto-medium.ttf");
		TYPEFACE_ROBOTO_BOLD = TypefaceHelper.getTypeface(m_Context, "fonts/roboto-bold.ttf");
		m_IsThreadsCanceled = new AtomicBoolean( false );
	}

	/**
	 * The argument is cast, so it must be an ArrayList. Clearing the display cache makes each row
	 * rebuild its display item from the new Attachment on its next bind or state change.
	 */
	public void setListOfAttachments( List<Attachment> arrAttachments ) {

		m_arrListOfAttachments = (ArrayList<Attachment>) arrAttachments;
		m_arrCachedInitedAttachments.clear();
	}

	/**
	 * Running loaders end after their current attempt and drop their result; nothing in this class
	 * sets the flag back to false, so loaders started later also end after one attempt.
	 */
	public void cancelThumbnailTasks() {
		m_IsThreadsCanceled.set( true );
	}

	/**
	 * Only sets the image on the holder; unlike the loader, it neither caches the bitmap nor
	 * checks which row the holder now shows.
	 */
	public static void setThumbnailBitmap( AttachmentViewHolder holder, Bitmap bitmap  ) {
		ListOfAttachmentsAdapter.applyThumbnailBitmap( holder, bitmap );
	}

	public List<Attachment> getListOfAttachments() {

		return m_arrListOfAttachments;
	}
	
	public void setAttachmentItemListener( IAttachmentItemListener listener ) {
		m_AttachmentItemListener = listener;
	}
	
	private IAttachmentItemListener getAttachmentItemListener() {
		return m_AttachmentItemListener;
	}

	// Change attachment item state by idx
	// [ Warning - this function don't disturb db from changes ]
	public void changeItemState ( int idx, int state, Object ... val ) {
		// Changes only in-memory state: the Attachment in the list and its display item, taken
		// from the cache or built fresh, so the next bind draws the new state.
		AttachmentsDisplayItem displayItem = null;
		Attachment attachment = getItem( idx );

		if ( getDisplayItemFromCache( attachment.getLocalId() ) == null ) {

			displayItem = new AttachmentsDisplayItem( attachment );
			displayItem.setupDisplayingParams( m_Context );
		} else {
			displayItem = getDisplayItemFromCache( attachment.getLocalId() );
		}

		// Each listed state is written to both objects; any other value changes neither, but the
		// item is still cached and the row still redrawn.
		switch ( state ) {
			case 1: {
				attachment.setAttachmentDownloadingState( 1 );
				displayItem.setAttachmentDownloadingState( 1 );
				// For state 1 the first extra argument must be a boxed int progress; for example
				// changeItemState(3, 1, 45) stores 45 and the bind draws the wheel at 45 / 100f =
				// 0.45.
				displayItem.setAttachmentProgress( (int) val[0] );
				break;
			}
			case 2: {
				attachment.setAttachmentDownloadingState( 2 );
				displayItem.setAttachmentDownloadingState( 2 );
				displayItem.setAttachmentProgress( 0 );
				break;
			}
			case 7: {
				attachment.setAttachmentDownloadingState( 7 );
				displayItem.setAttachmentDownloadingState( 7 );
				displayItem.setAttachmentProgress( 0 );
				break;
			}
			case 8: {
				attachment.setAttachmentDownloadingState( 8 );
				displayItem.setAttachmentDownloadingState( 8 );
				displayItem.setAttachmentProgress( 0 );
				break;
			}
			case 0: {
				attachment.setAttachmentDownloadingState( 0 );
				displayItem.setAttachmentDownloadingState( 0 );
				displayItem.setAttachmentProgress( 0 );
				break;
			}
		}

		// Caching here also covers a freshly built item, so the bind triggered below reads this
		// state instead of rebuilding from the Attachment.
		addDisplayItemToCache(displayItem);

		// Redraws only this row through onBindViewHolder.
		notifyItemChanged( idx );
	}

	// Change attachment item state by serverId
	// [ Warning - this function don't disturb db from changes ]
	public void changeItemState ( String serverId, int state, Object ... val ) {

		// getItemPositionByServerId returns -1 for an unknown server id, in which case nothing
		// changes and no row is redrawn.
		int idx = getItemPositionByServerId(serverId);
		if ( idx != -1 ) {
			changeItemState ( idx, state, val );
		}
	}

	@Override
	public Attachment getItem(int position) {
		return m_arrListOfAttachments.get(position);
	}

	/**
	 * Returns null when no attachment has this server id.
	 */
	public Attachment getItem( String serverId ) {

		Attachment outItem = null;
		int idx = getItemPositionByServerId( serverId );
		if ( idx != -1 ) {
			outItem = m_arrListOfAttachments.get( idx );
		}
		return outItem;
	}
	
	@Override
	public long getItemId(int position) {
		
		// The local id is also the key of the display item cache.
		return m_arrListOfAttachments.get( position ).getLocalId();
	}

	public int getItemPositionByServerId( String serverId ) {

		// indexOf compares this probe, carrying only a server id, with each list element through
		// Attachment.equals, and yields the first match or -1.
		Attachment attachment = new Attachment();
		attachment.setServerId( serverId );

		return m_arrListOfAttachments.indexOf( attachment );
	}
	
	@Override
	public int getItemCount() {

		// A null list counts as empty.
		return m_arrListOfAttachments != null ? m_arrListOfAttachments.size() : 0;
	}
	
	private void addDisplayItemToCache( AttachmentsDisplayItem item ) {
		
		m_arrCachedInitedAttachments.put( item.getLocalId(), item );
	}
	
	private AttachmentsDisplayItem getDisplayItemFromCache( long attachmentLocalId ) {
		
		return m_arrCachedInitedAttachments.get( attachmentLocalId );
	}

	@Override
	public AttachmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View v = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.item_list_of_attacments, parent, false);
		
		return new AttachmentViewHolder( v );
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position){

		AttachmentViewHolder holder = (AttachmentViewHolder) viewHolder;
		AttachmentsDisplayItem displayItem = null;
		// Stored so a loader thread can later check whether this holder still shows the row it was
		// started for.
		holder.position = position;
		// Row views are reused across positions, so every optional view is reset here before the
		// state below decides what to show.
		holder.thumbnailCircleImageView.setVisibility(View.GONE);
		holder.thumbnailCircleImageView.setImageResource(R.drawable.no_image);
		holder.CancelImageView.setVisibility(View.GONE);
		holder.RetryImageView.setVisibility(View.GONE);
		holder.downloadingProgress.setVisibility(View.GONE);

		Attachment item = getItem( holder.position );

		// At this point item not changing so, we can safety use attachment local id as caching key
		if ( getDisplayItemFromCache( item.getLocalId() ) == null ) {
			displayItem = new AttachmentsDisplayItem( item );
			displayItem.setupDisplayingParams( m_Context );

			addDisplayItemToCache( displayItem );
		} else {
			displayItem = getDisplayItemFromCache( item.getLocalId() );
		}

		// Thumbnail threads need an effectively final reference
		final AttachmentsDisplayItem threadDisplayItem = displayItem;

		// Rows that qualify for a thumbnail show an image; all others show the extension badge
		// through fillViewHolder.
		if ( AttachmentUtils.isDownloadThumbnail( m_Context, displayItem ) ) {

			holder.thumbnailCircleImageView.setVisibility(View.VISIBLE);
			holder.fileSizeTextView.setBackgroundColor( displayItem.getFileSizeBackgroundColor() );
			holder.fileSizeTextView.setTextColor( displayItem.getFileSizeTextColor() );

			// A bitmap cached by an earlier load is shown at once and no thread is started.
			if ( m_arrCachedBitmap.containsKey( displayItem.getServerId() ) ) {

				holder.thumbnailCircleImageView.setImageBitmap( m_arrCachedBitmap.get( displayItem.getServerId() ) );
			} else {

				// From API 33 the check is for READ_MEDIA_IMAGES; on older versions both external
				// storage permissions must be granted.
				if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ) {

					int hasPermission = ContextCompat.checkSelfPermission( m_Context, Manifest.permission.READ_MEDIA_IMAGES );

					if ( hasPermission != PackageManager.PERMISSION_GRANTED ) {

						// When a rationale should be shown, only the placeholder is set; otherwise
						// the permission is requested. Either way the loader below still starts
						// unless one is running.
						if ( ActivityCompat.shouldShowRequestPermissionRationale( m_Activity, Manifest.permission.READ_MEDIA_IMAGES ) ) {

							holder.thumbnailCircleImageView.setImageResource(R.drawable.no_image);
						} else {

							m_Activity.requestPermissions( new String[] { Manifest.permission.READ_MEDIA_IMAGES }, 12345 );
						}

						// The display item's downloading flag keeps a rebinding row from starting
						// a second loader for the same attachment while one runs.
						if( !displayItem.isAttachmentThumbnailDownloading() ) {
							Thread thread = new Thread() {

								@Override
								public void run() {
									loadThumbnailWithRetries( threadDisplayItem, holder );
								}
							};
							thread.setName(displayItem.getOriginalFileName());
							thread.start();
						} else {
							holder.thumbnailCircleImageView.setImageResource(R.drawable.no_image);
						}
					} else {

						if ( !displayItem.isAttachmentThumbnailDownloading() ) {
							Thread thread = new Thread() {

								@Override
								public void run() {
									loadThumbnailWithRetries( threadDisplayItem, holder );
								}
							};
							thread.setName(displayItem.getOriginalFileName());
							thread.start();
						} else {
							holder.thumbnailCircleImageView.setImageResource(R.drawable.no_image);
						}
					}
				} else {

					int hasReadPermission = ContextCompat.checkSelfPermission( m_Context, Manifest.permission.READ_EXTERNAL_STORAGE );
					int hasWritePermission = ContextCompat.checkSelfPermission( m_Context, Manifest.permission.WRITE_EXTERNAL_STORAGE );
					// On older versions a loader starts only with both permissions granted and
					// none running; otherwise the placeholder stays.
					if ( !displayItem.isAttachmentThumbnailDownloading() && hasReadPermission == PackageManager.PERMISSION_GRANTED && hasWritePermission == PackageManager.PERMISSION_GRANTED ) {
						Thread thread = new Thread() {

							@Override
							public void run() {
								loadThumbnailWithRetries( threadDisplayItem, holder );
							}
						};
						thread.setName(displayItem.getOriginalFileName());
						thread.start();
					} else {
						holder.thumbnailCircleImageView.setImageResource(R.drawable.no_image);
					}
				}
			}
		} else {

			fillViewHolder( holder, displayItem );
		}

		// The size label is set in both branches; its colors were already set by either branch
		// above.
		holder.fileSizeTextView.setText( displayItem.getHumanReadableFileSize() );

		// Attachment is downloading
		if ( displayItem.getAttachmentDownloadingState() == 1 )  {

			if ( holder.downloadingProgress.getVisibility() != View.VISIBLE ) {
				holder.downloadingProgress.setVisibility( View.VISIBLE );
			}
			if ( holder.CancelImageView.getVisibility() != View.VISIBLE ) {
				holder.CancelImageView.setVisibility( View.VISIBLE );
			}
			// Progress is shown as a fraction; a stored 45 becomes 0.45. It is skipped while the
			// percent text is empty.
			if ( !TextUtils.isEmpty( displayItem.getAttachmentProgressInPercents() ) ) {
				holder.downloadingProgress.setInstantProgress(displayItem.getAttachmentProgress() / 100f);
			}
		}
		// Attachment in queue
		else if ( displayItem.getAttachmentDownloadingState() == 8 )  {

			if ( holder.downloadingProgress.getVisibility() != View.VISIBLE ) {
				holder.downloadingProgress.setVisibility( View.VISIBLE );
			}
			if ( holder.CancelImageView.getVisibility() != View.VISIBLE ) {
				holder.CancelImageView.setVisibility( View.VISIBLE );
			}
			// Queued rows get an indeterminate spinning wheel instead of a fraction.
			holder.downloadingProgress.spin();
		}

		// Attachment with download error
		else if ( displayItem.getAttachmentDownloadingState() == 7 )  {

			// The retry icon is the only extra shown; the wheel and cancel icon stay hidden from
			// the reset at the top.
			holder.RetryImageView.setVisibility( View.VISIBLE );
		}
		else{

			// Any other state hides the wheel again.
			holder.downloadingProgress.setVisibility( View.GONE );
		}
	}

	/**
	 * Runs on a worker thread: uses the stored thumbnail file when present, downloads it
	 * otherwise, and retries until a bitmap loads, the adapter is cancelled or three attempts
	 * fail.
	 */
	private void loadThumbnailWithRetries(AttachmentsDisplayItem displayItem, AttachmentViewHolder holder) {
		boolean isThumbnailDownloaded = false;
		// Traced: failed attempts drop the counter 3 to 2, 2 to 1, then 1 to 0, which ends the
		// loop after the third try.
		int countRepeat = 3;

		// Set before any work so onBindViewHolder, seeing it, starts no second thread for this
		// item.
		displayItem.setIsAttachmentThumbnailDownloading( true );
		Bitmap bitmap = null;

		while ( !isThumbnailDownloaded ) {
			if ( ThumbnailHelper.isThumbnailFileExists( m_Context, displayItem.getMessageId(), displayItem.getServerId() ) ) {
				bitmap = ThumbnailHelper.getThumbnailBitmap(m_Context, displayItem.getServerId());

			} else if (ThumbnailHelper.downloadThumbnail( m_Context, displayItem.getThumbnailUrl(), displayItem.getMemberId(), displayItem.getServerId() )) {
				bitmap = ThumbnailHelper.getThumbnailBitmap(m_Context, displayItem.getServerId());

			}

			// A bitmap or a cancellation ends the loop at once without using up the remaining
			// attempts.
			if( bitmap != null || m_IsThreadsCanceled.get() ) {
				isThumbnailDownloaded = true;
			} else {
				if ( --countRepeat == 0 ) {
					isThumbnailDownloaded = true;
				}
			}
		}

		if ( bitmap != null && !m_IsThreadsCanceled.get() ) {

			Bitmap finalBitmap = bitmap;
			String serverId = displayItem.getServerId();
			// Both the cache and the views are touched only on the UI thread, where
			// onBindViewHolder also runs.
			m_Activity.runOnUiThread(() -> {
				m_arrCachedBitmap.put( serverId, finalBitmap );
				// The holder may have been rebound to another row during the load, so the bitmap
				// is applied only if the holder's position is still in range and shows the same
				// server id; the cache is filled regardless.
				if ( holder.position < getItemCount() && TextUtils.equals( getItem( holder.position ).getServerId(), serverId ) ) {
					applyThumbnailBitmap( holder, finalBitmap );
				}
			});
		}

		// Cleared on success, failure and cancellation alike, so a later bind can start a new
		// loader.
		displayItem.setIsAttachmentThumbnailDownloading( false );
	}

	/**
	 * Draws the extension badge used when no thumbnail is shown.
	 */
	private void fillViewHolder( AttachmentViewHolder holder, AttachmentsDisplayItem displayItem ) {

		holder.bg_CircleImageView.setColor( displayItem.getBackgroundColor() );
		holder.extensionLetterTextView.setText( displayItem.getExtensionLetter() );
		holder.extensionTextView.setText(displayItem.getExtension());
		holder.extensionLetterTextView.setTextColor( displayItem.getExtensionLetterTextColor() );
		holder.fileNameTextView.setText( displayItem.getOriginalFileName() );
		holder.fileSizeTextView.setBackgroundColor( displayItem.getFileSizeBackgroundColor() );
		holder.fileSizeTextView.setTextColor( displayItem.getFileSizeTextColor() );
	}

	private static void applyThumbnailBitmap( AttachmentViewHolder holder, Bitmap bitmap ) {
		holder.thumbnailCircleImageView.setImageBitmap(bitmap);
	}

	/**
	 * An inner class so the constructor can read the adapter's typefaces and onClick can reach the
	 * adapter's items and listener.
	 */
	public class AttachmentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		View currentView;
		TextView fileNameTextView = null;
		TextView extensionLetterTextView = null;
		TextView extensionTextView = null;
		TextView fileSizeTextView = null;
		CustomImageView bg_CircleImageView = null;
		CustomImageView thumbnailCircleImageView = null;
		ProgressWheel downloadingProgress = null;
		ImageView CancelImageView = null;
		ImageView RetryImageView = null;
		
		/**
		 * Written by onBindViewHolder and read by the loader's UI-thread check; onClick uses
		 * getAdapterPosition instead.
		 */
		int position = 0;

		public AttachmentViewHolder(View itemView) {
			
			super(itemView);
			
			currentView = itemView;
			fileNameTextView = currentView.findViewById( R.id.TextViewFileNameAttachmentsListItem );
			fileNameTextView.setTypeface( TYPEFACE_ROBOTO_MEDIUM );

			extensionLetterTextView = currentView.findViewById( R.id.TextViewLetterAttachmentsListItem );
			extensionLetterTextView.setTypeface( TYPEFACE_ROBOTO_BOLD );

			extensionTextView = currentView.findViewById( R.id.TextViewExtensionAttachmentsListItem );
			extensionTextView.setTypeface( TYPEFACE_ROBOTO_BOLD );

			fileSizeTextView = currentView.findViewById( R.id.TextViewFileSizeAttachmentsListItem );
			fileSizeTextView.setTypeface( TYPEFACE_ROBOTO_MEDIUM );
			
			bg_CircleImageView = currentView.findViewById( R.id.CustomImageViewBGAttachmentsListItem );
			thumbnailCircleImageView = currentView.findViewById( R.id.CustomRoundedCornersImageViewThumbnailAttachmentsListItem );
			CancelImageView = currentView.findViewById( R.id.ImageViewCancelAttachmentsListItem );
			RetryImageView = currentView.findViewById( R.id.ImageViewRetryAttachmentsListItem );
			downloadingProgress = currentView.findViewById( R.id.ProgressBarAttachmentsListItem );
			currentView.setTag( KEY_HOLDER, this );
			currentView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			
			// getAdapterPosition returns -1 when the row has no current adapter position, and such
			// clicks are ignored.
			int position = getAdapterPosition();
			if ( getAttachmentItemListener() != null && position != -1 ) {
				// Clicks go on only when isAllowClick() returns true.
				if ( isAllowClick() ) {

					Attachment item = getItem( position );
					IAttachmentItemListener listener = getAttachmentItemListener();
					Log.i("LogAttListener", "AttListener Downloading state: " + item.getAttachmentDownloadingState());
					// The Attachment's state picks the action: 7 retries, 1 or 8 cancels, 2 opens,
					// and 0 opens after the storage check; any other state does nothing.
					if ( item.getAttachmentDownloadingState() == 7 ) {

						// Retrying and opening from state 0 are refused with a toast when external
						// storage space is running out.
						if ( !StorageUtils.isExternalStorageSpaceRunningOut() ) {
							listener.onRetry( ListOfAttachmentsAdapter.this, this, item );
						} else {
							Toast.makeText(v.getContext(), R.string.low_storage_could_not_sync_info, Toast.LENGTH_SHORT).show();
						}
					}
					else if ( item.getAttachmentDownloadingState() == 1 || item.getAttachmentDownloadingState() == 8 ) {

						listener.onCancel( ListOfAttachmentsAdapter.this, this, item );
					}
					else if ( item.getAttachmentDownloadingState() == 2 ) {

						listener.onOpen( ListOfAttachmentsAdapter.this, this, item );
					}
					else if ( item.getAttachmentDownloadingState() == 0 ) {
						if ( !StorageUtils.isExternalStorageSpaceRunningOut() ) {

							listener.onOpen( ListOfAttachmentsAdapter.this, this, item );
						} else {

							Toast.makeText(v.getContext(), R.string.low_storage_could_not_sync_info, Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		}
	}
}
