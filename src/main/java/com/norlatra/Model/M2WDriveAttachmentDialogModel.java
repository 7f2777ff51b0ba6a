/*
 * Carries the data for an attachment dialog: the FileInM2WDrive list, the member id and email it
 * belongs to, and an error message. All four fields are final and set once in the constructor;
 * getFileInM2WDrive returns that same list instance, so changes made to it show through here.
 */
package com.norlatra.Model;

import com.norlatra.Model.DisplayModel.FileInM2WDrive;

import java.util.ArrayList;

public class M2WDriveAttachmentDialogModel {
    private final ArrayList<FileInM2WDrive> mFileInM2WDrive;
    private final long mMemberId;
    private final String mEmail;
    private final String mErrorMessage;

    public M2WDriveAttachmentDialogModel(ArrayList<FileInM2WDrive> fileInM2WDrive, long memberId, String email, String errorMessage){
        mFileInM2WDrive = fileInM2WDrive;
        mMemberId = memberId;
        mEmail = email;
        mErrorMessage = errorMessage;
    }

    public String getEmail(){
        return mEmail;
    }

    public String getErrorMessage(){
        return mErrorMessage;
    }

    public ArrayList<FileInM2WDrive> getFileInM2WDrive(){
        return mFileInM2WDrive;
    }

    public long getMemberId(){
        return mMemberId;
    }

}
