/*
 * Represents a contact group for sync: name, description and contacts string on top of the
 * deleted, dirty, server id, client id and revision state held by BaseSyncEntity. valueOf turns a
 * network GroupItem into a RawGroup, and toGroupItem turns a RawGroup back into a GroupReqItem for
 * sending. createDeletedGroup builds a group that carries only ids, revision and the deleted mark,
 * with null content.
 */
package com.norlatra.Model;

import android.text.TextUtils;

import com.norlatra.retrofitHelper.netModel.groupModel.GroupCnt;
import com.norlatra.retrofitHelper.netModel.groupModel.GroupItem;
import com.norlatra.retrofitHelper.netModel.groupModel.GroupReqItem;

public final class RawGroup extends BaseSyncEntity {
    private transient String name;
    private transient String desc;
    private transient String contacts;

    /**
     * Starts as not deleted and not dirty, with server id, client id and revision all -1.
     */
    private RawGroup() {
        super(false, false, -1, -1, -1);
    }

    public RawGroup(String name,
                    String desc,
                    String contacts,
                    boolean is_deleted,
                    boolean is_dirty,
                    long server_id,
                    long client_id,
                    long revision) {
        super(is_deleted, is_dirty, server_id, client_id, revision);
        this.name = name;
        this.desc = desc;
        this.contacts = contacts;
    }

    public static RawGroup createDeletedGroup(long client_id,
                                          long server_id,
                                          long revision){
        return new RawGroup(null, null, null, true, false, server_id, client_id, revision);
    }

    public static RawGroup valueOf(GroupItem item) {
        long server_id = item.getId();
        long client_id = item.getIdcl();
        long rev = item.getRev();
        // The item's type is narrowed to int and mapped to a SyncEventType; only a Delete event
        // marks the group as deleted.
        SyncEventType event = SyncEventType.getByType((int)item.getType());
        boolean is_deleted = (event == SyncEventType.Delete);
        boolean is_dirty = item.is_dirty();
        GroupCnt cnt = item.getCnt();

        // When content is present, the group takes its name, description and contacts from it.
        if (cnt != null) {
            String name = cnt.getName();
            String desc = cnt.getDesc();
            String contacts = cnt.getContacts();
            RawGroup rawGroup = new RawGroup(name,
                    desc,
                    contacts,
                    is_deleted,
                    is_dirty,
                    server_id,
                    client_id,
                    rev);
            rawGroup.setSyncEventType(event);
            return rawGroup;
        }

        // Without content but with a server id, the group gets empty strings; with neither,
        // valueOf returns null, so callers must check for it.
        if (!(server_id == -1)) {
            RawGroup rawGroup = new RawGroup("", "", "", is_deleted, is_dirty, server_id, client_id, rev);
            rawGroup.setSyncEventType(event);
            return rawGroup;
        }

        return null;
    }

    public String getContacts() {
        return contacts;
    }

    public String getDesc() {
        return desc;
    }

    public String getName() {
        return name;
    }

    public void setContacts(String contacts) {
        this.contacts = contacts;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setName(String name) {
        this.name = name;
    }

    public GroupReqItem toGroupItem() {
        GroupReqItem item = new GroupReqItem();

        GroupCnt cnt = new GroupCnt();
        // A null or empty name, description or contacts string is sent as an empty string, so the
        // content object always holds non-null values.
        cnt.setName(TextUtils.isEmpty(name) ? "" : name);
        cnt.setDesc(TextUtils.isEmpty(desc) ? "" : desc);
        cnt.setContacts(TextUtils.isEmpty(contacts) ? "" : contacts);

        // Each field is added to the request only when set: revision, server id and client id
        // above 0, an event type other than Unknown, and the deleted and dirty flags only when
        // true; e.g. a new local group with server id -1 is sent without an id.
        if (getRevision() > 0) {
            item.setRev(getRevision());
        }

        if (getServerId() > 0) {
            item.setId(getServerId());
        }

        if (getSyncEventType() != SyncEventType.Unknown) {
            item.setType(getSyncEventType().toString());
        }

        if (getClientId() > 0) {
            item.setIdcl(getClientId());
        }

        if (isDeleted()) {
            item.setDeleted(isDeleted());
        }

        if (isDirty()) {
            item.setIs_dirty(isDirty());
        }

        item.setCnt(cnt);
        return item;
    }
}
