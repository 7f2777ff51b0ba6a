package com.norlatra.Model;

import android.content.ContentValues;

/**
 * Subclasses supply their own ContentValues through toContentValue.
 */
public abstract class BaseSpecificEntity extends Entity {

    /**
     * The id
     */
    private long mId;

    /**
     * The member id
     */
    private long mMemberId;

    /**
     * The specific sender
     */
    private String mSpecificSender;

    /**
     * Ctor
     */
    public BaseSpecificEntity() {
        // mId stays 0 here, the Java default, while the two-argument constructor sets it to -1.
        super();
    }

    /**
     * Ctor
     *
     * @param memberId
     * @param specificSender
     */
    public BaseSpecificEntity(long memberId, String specificSender) {
        super();

        this.mMemberId = memberId;
        this.mSpecificSender = specificSender;

        // -1 marks that no id has been given yet. The three-argument constructor sets a known id.
        this.mId = -1;
    }
    /**
     * Ctor
     *
     * @param id
     * @param memberId
     * @param specificSender
     */
    public BaseSpecificEntity(long id, long memberId, String specificSender) {
        super();

        this.mId = id;
        this.mMemberId = memberId;
        this.mSpecificSender = specificSender;
    }

    /**
     * Getter for field mId
     *
     * @return
     */
    public long getId() {
        return mId;
    }


    /**
     * Getter for field mMemberId
     *
     * @return
     */
    public long getMemberId() {
        return mMemberId;
    }


    /**
     * Getter for field mSpecificSender
     *
     * @return
     */
    public String getSpecificSender() {
        return mSpecificSender;
    }


    /**
     * Setter for field mId
     *
     * @param id
     */
    public void setId(long id) {
        this.mId = id;
    }


    /**
     * Setter for field mMemberId
     *
     * @param memberId
     */
    public void setMemberId(long memberId) {
        this.mMemberId = memberId;
    }


    /**
     * Setter for field mSpecificSender
     *
     * @param specificSender
     */
    public void setSpecificSender(String specificSender) {
        this.mSpecificSender = specificSender;
    }

    /**
     * Returns only the sender, which may be null if it was never set.
     */
    @Override
    public String toString() {
        return this.mSpecificSender;
    }

    public abstract ContentValues toContentValue();

}
