/*
 * Gson model of one contact's content, with 43 String fields, each bound by @SerializedName to a
 * short lowercase JSON key. Every field has a plain getter and setter, so the class can be read
 * from a reply and also filled for a request. No accessor converts, trims or validates anything. A
 * key missing from the JSON leaves its field null, and with Gson's default settings a null field
 * is left out when the object is written. Some field names differ in case from their keys, such as
 * hmct to hmCt and we to wE. A field can be renamed without changing the JSON only while its
 * annotation keeps the key.
 */
package com.norlatra.retrofitHelper.netModel.contactModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The content of one contact, in the server's short field names.
 */
public class ContactCnt {

    @SerializedName("ann")
    @Expose
    private String ann;
    @SerializedName("avatarurl")
    @Expose
    private String avatarurl;
    @SerializedName("brt")
    @Expose
    private String brt;
    @SerializedName("cmp")
    @Expose
    private String cmp;
    @SerializedName("dpr")
    @Expose
    private String dpr;
    /**
     * fn, ln and mn map to fields with exactly the same spelling as their keys.
     */
    @SerializedName("fn")
    @Expose
    private String fn;
    /**
     * From here the field name capitalizes letters that the key keeps lowercase; Gson goes by the
     * annotation, so the key written is still hmct.
     */
    @SerializedName("hmct")
    @Expose
    private String hmCt;
    @SerializedName("hmctr")
    @Expose
    private String hmCtr;
    @SerializedName("hmst")
    @Expose
    private String hmSt;
    /**
     * hme and hme2 are separate keys with separate fields; writing one never changes the other.
     */
    @SerializedName("hme")
    @Expose
    private String hme;
    @SerializedName("hmpc")
    @Expose
    private String hmpc;
    @SerializedName("hmph")
    @Expose
    private String hmph;
    /**
     * hmstr and hmstr2 are likewise separate keys, each read and written on its own.
     */
    @SerializedName("hmstr")
    @Expose
    private String hmstr;
    @SerializedName("ln")
    @Expose
    private String ln;
    @SerializedName("mbph")
    @Expose
    private String mbph;
    @SerializedName("mn")
    @Expose
    private String mn;
    @SerializedName("nick")
    @Expose
    private String nick;
    @SerializedName("notep")
    @Expose
    private String notep;
    @SerializedName("notew")
    @Expose
    private String notew;
    @SerializedName("pgr")
    @Expose
    private String pgr;
    @SerializedName("pim")
    @Expose
    private String pim;
    @SerializedName("skp")
    @Expose
    private String skp;
    @SerializedName("sps")
    @Expose
    private String sps;
    @SerializedName("ttl")
    @Expose
    private String ttl;
    /**
     * The keys wct through wstr map to fields with a capital second letter, such as wCt and wE,
     * and most of their accessors follow that spelling, as getWCt does.
     */
    @SerializedName("wct")
    @Expose
    private String wCt;
    @SerializedName("wctr")
    @Expose
    private String wCtr;
    @SerializedName("we")
    @Expose
    private String wE;
    @SerializedName("wpc")
    @Expose
    private String wPc;
    @SerializedName("wph")
    @Expose
    private String wPh;
    @SerializedName("wst")
    @Expose
    private String wSt;
    @SerializedName("wstr")
    @Expose
    private String wStr;
    /**
     * webe, webst, webstp and webw keep the key's spelling as the field name, with no capitals.
     */
    @SerializedName("webe")
    @Expose
    private String webe;
    @SerializedName("webst")
    @Expose
    private String webst;
    @SerializedName("webstp")
    @Expose
    private String webstp;
    @SerializedName("webw")
    @Expose
    private String webw;
    /**
     * wfax, wim, wmbph and wt also keep the key spelling unchanged, unlike the w-keys above that
     * capitalize a letter.
     */
    @SerializedName("wfax")
    @Expose
    private String wfax;
    @SerializedName("wim")
    @Expose
    private String wim;
    @SerializedName("wmbph")
    @Expose
    private String wmbph;
    @SerializedName("wt")
    @Expose
    private String wt;
    /**
     * The four keys ending in 2 each sit beside a key with the same stem; each has its own field
     * and is read and written alone.
     */
    @SerializedName("hme2")
    @Expose
    private String hme2;
    @SerializedName("hmstr2")
    @Expose
    private String hmstr2;
    @SerializedName("we2")
    @Expose
    private String we2;
    /**
     * The field is wStr2, but both of its accessors are spelled with a lowercase w, as getwStr2
     * and setwStr2.
     */
    @SerializedName("wstr2")
    @Expose
    private String wStr2;

    /**
     * Sets wStr; it is spelled setwStr with a lowercase w, while the matching getter is getWStr,
     * so a search for one spelling misses the other.
     */
    public void setwStr(String wStr) {
        this.wStr = wStr;
    }

    /**
     * Unlike getWCt and the other w-fields, both accessors of wStr2 use the lowercase-w spelling.
     */
    public String getwStr2() {
        return wStr2;
    }

    public void setwStr2(String wStr2) {
        this.wStr2 = wStr2;
    }

    /**
     * Each getter from here returns the stored String as it is, and each setter replaces it
     * without checks, so passing null clears the value. Gson reads and writes the fields directly
     * by reflection, not through these accessors, so logic added to a setter would not run while a
     * reply is parsed.
     */
    public String getAnn() {
        return ann;
    }

    public void setAnn(String ann) {
        this.ann = ann;
    }

    /**
     * avatarurl is held as plain text; no method here parses it or loads anything from it.
     */
    public String getAvatarurl() {
        return avatarurl;
    }

    public void setAvatarurl(String avatarurl) {
        this.avatarurl = avatarurl;
    }

    public String getBrt() {
        return brt;
    }

    public void setBrt(String brt) {
        this.brt = brt;
    }

    public String getCmp() {
        return cmp;
    }

    public void setCmp(String cmp) {
        this.cmp = cmp;
    }

    public String getDpr() {
        return dpr;
    }

    public void setDpr(String dpr) {
        this.dpr = dpr;
    }

    public String getFn() {
        return fn;
    }

    public void setFn(String fn) {
        this.fn = fn;
    }

    public String getHmCt() {
        return hmCt;
    }

    public void setHmCt(String hmCt) {
        this.hmCt = hmCt;
    }

    public String getHmCtr() {
        return hmCtr;
    }

    public void setHmCtr(String hmCtr) {
        this.hmCtr = hmCtr;
    }

    public String getHmSt() {
        return hmSt;
    }

    public void setHmSt(String hmSt) {
        this.hmSt = hmSt;
    }

    public String getHme() {
        return hme;
    }

    public void setHme(String hme) {
        this.hme = hme;
    }

    public String getHmpc() {
        return hmpc;
    }

    public void setHmpc(String hmpc) {
        this.hmpc = hmpc;
    }

    public String getHmph() {
        return hmph;
    }

    public void setHmph(String hmph) {
        this.hmph = hmph;
    }

    public String getHmstr() {
        return hmstr;
    }

    public void setHmstr(String hmstr) {
        this.hmstr = hmstr;
    }

    public String getLn() {
        return ln;
    }

    public void setLn(String ln) {
        this.ln = ln;
    }

    public String getMbph() {
        return mbph;
    }

    public void setMbph(String mbph) {
        this.mbph = mbph;
    }

    public String getMn() {
        return mn;
    }

    public void setMn(String mn) {
        this.mn = mn;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getNotep() {
        return notep;
    }

    public void setNotep(String notep) {
        this.notep = notep;
    }

    public String getNotew() {
        return notew;
    }

    public void setNotew(String notew) {
        this.notew = notew;
    }

    public String getPgr() {
        return pgr;
    }

    public void setPgr(String pgr) {
        this.pgr = pgr;
    }

    public String getPim() {
        return pim;
    }

    public void setPim(String pim) {
        this.pim = pim;
    }

    public String getSkp() {
        return skp;
    }

    public void setSkp(String skp) {
        this.skp = skp;
    }

    public String getSps() {
        return sps;
    }

    public void setSps(String sps) {
        this.sps = sps;
    }

    public String getTtl() {
        return ttl;
    }

    public void setTtl(String ttl) {
        this.ttl = ttl;
    }

    public String getWCt() {
        return wCt;
    }

    public void setWCt(String wCt) {
        this.wCt = wCt;
    }

    public String getWCtr() {
        return wCtr;
    }

    public void setWCtr(String wCtr) {
        this.wCtr = wCtr;
    }

    public String getWE() {
        return wE;
    }

    public void setWE(String wE) {
        this.wE = wE;
    }

    public String getWPc() {
        return wPc;
    }

    public void setWPc(String wPc) {
        this.wPc = wPc;
    }

    public String getWPh() {
        return wPh;
    }

    public void setWPh(String wPh) {
        this.wPh = wPh;
    }

    public String getWSt() {
        return wSt;
    }

    public void setWSt(String wSt) {
        this.wSt = wSt;
    }

    /**
     * Getter of wStr; its setter is the lowercase-w setwStr.
     */
    public String getWStr() {
        return wStr;
    }

    public String getWebe() {
        return webe;
    }

    public void setWebe(String webe) {
        this.webe = webe;
    }

    public String getWebst() {
        return webst;
    }

    public void setWebst(String webst) {
        this.webst = webst;
    }

    public String getWebstp() {
        return webstp;
    }

    public void setWebstp(String webstp) {
        this.webstp = webstp;
    }

    public String getWebw() {
        return webw;
    }

    public void setWebw(String webw) {
        this.webw = webw;
    }

    public String getWfax() {
        return wfax;
    }

    public void setWfax(String wfax) {
        this.wfax = wfax;
    }

    public String getWim() {
        return wim;
    }

    public void setWim(String wim) {
        this.wim = wim;
    }

    public String getWmbph() {
        return wmbph;
    }

    public void setWmbph(String wmbph) {
        this.wmbph = wmbph;
    }

    public String getWt() {
        return wt;
    }

    public void setWt(String wt) {
        this.wt = wt;
    }

    /**
     * The accessors of the keys ending in 2 follow the same plain get and set pattern as those of
     * their stems.
     */
    public String getHme2() {
        return hme2;
    }

    public void setHme2(String hme2) {
        this.hme2 = hme2;
    }

    public String getHmstr2() {
        return hmstr2;
    }

    public void setHmstr2(String hmstr2) {
        this.hmstr2 = hmstr2;
    }

    public String getWe2() {
        return we2;
    }

    public void setWe2(String we2) {
        this.we2 = we2;
    }
}
