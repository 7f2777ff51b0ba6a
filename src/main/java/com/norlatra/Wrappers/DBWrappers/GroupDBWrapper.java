/*
 * Stores and reads group rows through the ContentResolver at GroupModel.URI, naming columns with
 * the GroupsFields constants' toString values. Each of the three methods holds the lock from
 * Mail2WorldApplication.getSyncObject() for its whole resolver call, so these calls never overlap
 * with each other or with other code synchronizing on that object.
 */
package com.norlatra.Wrappers.DBWrappers;

import android.content.ContentValues;
import android.database.Cursor;

import com.norlatra.Mail2WorldApplication;
import com.norlatra.ToolsAndConstants.DBConstants;
import com.norlatra.db.model.GroupModel;

import java.util.ArrayList;

public class GroupDBWrapper {

	/**
	 * Inserts one group row owned by memberId; the URI the resolver returns is ignored.
	 */
	public void saveGroup(int groupId, int groupType, String groupName, int memberId) {
		synchronized (Mail2WorldApplication.getSyncObject()) {
			ContentValues values = new ContentValues();
			values.put(DBConstants.GroupsFields.GROUP_ID.toString(), groupId);
			values.put(DBConstants.GroupsFields.GROUP_TYPE.toString() , groupType);
			values.put(DBConstants.GroupsFields.GROUP_NAME.toString(), groupName);
			values.put(DBConstants.GroupsFields.MEMBER_ID.toString(), memberId);

			Mail2WorldApplication.getAppContext().getContentResolver().insert(GroupModel.URI, values);
		}
	}

	/**
	 * Returns only the GROUP_NAME of each group whose MEMBER_ID matches memberId. The list is
	 * empty when the cursor is null or has no rows.
	 */
	public ArrayList<String> getGroups(long memberId) {
		synchronized (Mail2WorldApplication.getSyncObject()) {
			ArrayList<String> groups = new ArrayList<String>();

			String[] projection = null;
			String selection = DBConstants.GroupsFields.MEMBER_ID + "=?";
			String[] selectionArgs = new String[] {String.valueOf(memberId)};

			Cursor cursor = Mail2WorldApplication.getAppContext().getContentResolver().query(GroupModel.URI, projection, selection, selectionArgs, null);

			if (null == cursor)
				return groups;

			try {
				if (cursor.getCount() > 0) {
					// A fresh cursor sits before the first row, so moveToNext alone visits every
					// row once.
					while (cursor.moveToNext())
						groups.add(cursor.getString(cursor.getColumnIndex(DBConstants.GroupsFields.GROUP_NAME.toString())));
				}
			} finally {
				cursor.close();
			}

			return groups;
		}
	}

	/**
	 * Deletes every group row for every member.
	 */
	public void removeAll() {
		synchronized (Mail2WorldApplication.getSyncObject()) {
			Mail2WorldApplication.getAppContext().getContentResolver().delete(GroupModel.URI, null, null);
		}
	}
}
