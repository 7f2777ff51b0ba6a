package com.norlatra.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Only mServerId goes through Gson, as "id". All other state is transient and never leaves or
 * enters through JSON.
 */
public class BaseSyncEntity {

    /**
     * Numeric codes are what get stored and sent. Any code other than 0 to 2 maps to Unknown
     * rather than throwing.
     */
    public enum SyncEventMode {

        ThisEvent(0),
        FollowingEvents(1),
        AllEvents(2),
        Unknown(-1);

        public final int mode;

        private SyncEventMode(int mode) {
            this.mode = mode;
        }

        public static SyncEventMode getByMode(int mode) {
            switch (mode) {
                case 0:
                    return ThisEvent;
                case 1:
                    return FollowingEvents;
                case 2:
                    return AllEvents;
                default:
                    return Unknown;
            }
        }

        /**
         * Returns the numeric code, not the constant name, so string concatenation yields for
         * example "1" for FollowingEvents. Use name() to get the name.
         */
        @Override
        public String toString() {
            return Integer.toString(this.mode);
        }
    }

    /**
     * Codes start at 1, so 0 and any code other than 1 to 3 map to Unknown.
     */
    public enum SyncEventType {

        Add(1),
        Update(2),
        Delete(3),
        Unknown(-1);

        public final int type;

        private SyncEventType(int type) {
            this.type = type;
        }

        public static SyncEventType getByType(int type) {
            switch (type) {
                case 1:
                    return Add;
                case 2:
                    return Update;
                case 3:
                    return Delete;
                default:
                    return Unknown;
            }
        }

        /**
         * Like SyncEventMode, this gives the code, for example "3" for Delete.
         */
        @Override
        public String toString() {
            return Integer.toString(this.type);
        }
    }

    /**
     * The soft-delete flag
     */
    private transient boolean mDeleted;

    /**
     * Is the entity dirty
     */
    private transient boolean mDirty;

    /**
     * Unique identifier representing the entity at the server's side
     */
    @SerializedName("id")
    @Expose
    private long mServerId;

    /**
     * Unique identifier representing the entity at the client's side
     */
    private transient long mClientId;

    /**
     * The revision
     */
    private transient long mRevision;

    /**
     * The sync event mode
     */
    private transient SyncEventMode mSyncEventMode = SyncEventMode.Unknown;

    /**
     * The sync event type
     */
    private transient SyncEventType mSyncEventType = SyncEventType.Unknown;

    /**
     * Ctor
     *
     * @param deleted
     * @param dirty
     * @param serverId
     * @param clientId
     * @param revision
     */
    public BaseSyncEntity(boolean deleted, boolean dirty, long serverId, long clientId, long revision) {
        // Sets the sync flags and both ids together. Mode and type keep their Unknown defaults
        // until set.
        super();

        this.mDeleted = deleted;
        this.mDirty = dirty;
        this.mServerId = serverId;
        this.mClientId = clientId;
        this.mRevision = revision;
    }


    /**
     * Getter for field mClientId
     *
     * @return
     */
    public long getClientId() {
        return mClientId;
    }


    /**
     * Getter for field mRevision
     *
     * @return
     */
    public long getRevision() {
        return mRevision;
    }


    /**
     * Getter for field mServerId
     *
     * @return
     */
    public long getServerId() {
        return mServerId;
    }


    /**
     * Getter for field mSyncEventMode
     *
     * @return
     */
    public SyncEventMode getSyncEventMode() {
        return mSyncEventMode;
    }


    /**
     * Getter for field mSyncEventType
     *
     * @return
     */
    public SyncEventType getSyncEventType() {
        return mSyncEventType;
    }


    /**
     * Getter for field mDeleted
     *
     * @return
     */
    public boolean isDeleted() {
        return mDeleted;
    }


    /**
     * Getter for field mDirty
     *
     * @return
     */
    public boolean isDirty() {
        return mDirty;
    }


    /**
     * Setter for field mClientId
     *
     * @param clientId
     */
    public void setClientId(long clientId) {
        this.mClientId = clientId;
    }


    /**
     * Setter for field mDeleted
     *
     * @param deleted
     */
    public void setDeleted(boolean deleted) {
        this.mDeleted = deleted;
    }


    /**
     * Setter for field mDirty
     *
     * @param dirty
     */
    public void setDirty(boolean dirty) {
        this.mDirty = dirty;
    }


    /**
     * Setter for field mRevision
     *
     * @param revision
     */
    public void setRevision(long revision) {
        this.mRevision = revision;
    }


    /**
     * Setter for field mServerId
     *
     * @param serverId
     */
    public void setServerId(long serverId) {
        this.mServerId = serverId;
    }


    /**
     * Setter for field mSyncEventMode
     *
     * @param mode
     */
    public void setSyncEventMode(SyncEventMode mode) {
        this.mSyncEventMode = mode;
    }


    /**
     * Setter for field mSyncEventType
     *
     * @param type
     */
    public void setSyncEventType(SyncEventType type) {
        this.mSyncEventType = type;
    }
}
