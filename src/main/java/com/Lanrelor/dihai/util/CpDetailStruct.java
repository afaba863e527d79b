/*
 * Holds the details of one downloadable resource and carries them between components as a
 * Parcelable. writeToParcel and the Parcel constructor must handle the fields in the same order
 * and with the same types. CREATOR is what Android uses to rebuild an object from a Parcel. The
 * other methods are plain getters and setters over the fields.
 */
package com.Lanrelor.dihai.util;

import android.os.Parcel;
import android.os.Parcelable;

import com.Lanrelor.dihai.LogUtils;

import java.util.ArrayList;

public class CpDetailStruct implements Parcelable {
	//used to mark this cp has been favor or not
	private boolean isFavor = false;

	//cp_id define in cloud
	private String id = null;
	//cp_type define in cloud
	private String type = null;
	//cp_name
	private String name = null;

	//cp_icon url
	private String icon_uri = null;
	//cp_download url
	private String download_uri = null;
	//download count 
	private String download_count = null;
	//collect count
	private String collect_count = null;

	//every cp description
	private String description = null;
	//upload time
	private String upload_time = null;
	//resource version
	private String resource_version = null;

	//these preview_img_uri is a collections of  preview image .
	private ArrayList<String> preview_img_uri = null;
        
	public boolean isFavor() {
		return isFavor;
	}
	public void setFavor(boolean isFavor) {
		this.isFavor = isFavor;
	}
	public CpDetailStruct(){}
		
	/**
	 * Reads ten Strings, then an int for isFavor, then the list, in exactly the order
	 * writeToParcel writes them. A new field must be added at the same position on both sides, or
	 * every later field is read from the wrong place.
	 */
	public CpDetailStruct(Parcel source){  
		id = source.readString(); 
		type = source.readString(); 
		name = source.readString();
		icon_uri = source.readString(); 
		download_uri= source.readString(); 
		download_count= source.readString();
		collect_count= source.readString();
		description = source.readString();
		upload_time = source.readString();
		resource_version = source.readString();			
		isFavor = source.readInt() != 0;

		// readList fills the list passed in, so preview_img_uri is never null after unparcelling.
		// A null class loader is enough here because Parcel stores Strings itself.
		preview_img_uri = new ArrayList<String>();
		source.readList(preview_img_uri, null);
		
    }  

	/**
	 * Leaves isFavor at false; set it with setFavor. The list reference is stored as given, so
	 * later changes the caller makes to that list show through getCppreview_img_uri.
	 */
	public CpDetailStruct(String mid, String mType, String mName, String micon_uri, String mDownload_uri,
			String mDownload_count, String mCollect_count, String mDescription, String mUploadtimer, String mCpVersion,
			ArrayList<String> mPreview_img_uri) {
		this.id = mid;
		this.type = mType;
		this.name = mName;
		this.icon_uri = micon_uri;
		this.download_uri = mDownload_uri;
		this.download_count = mDownload_count;
		this.collect_count = mCollect_count;
		this.description = mDescription;
		this.upload_time = mUploadtimer;
		this.resource_version = mCpVersion;
		this.preview_img_uri = mPreview_img_uri;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	
    @Override 
	public void writeToParcel(Parcel p, int flags) 
	{ 
           p.writeString(id); 
           p.writeString(type);
           p.writeString(name); 		   
		   p.writeString(icon_uri); 
		   p.writeString(download_uri); 
		   p.writeString(download_count);
		   p.writeString(collect_count);		  
		   p.writeString(description); 
		   p.writeString(upload_time);	
		   p.writeString(resource_version);
		   // The boolean is written as 1 or 0 and read back with != 0.
		   p.writeInt(isFavor ? 1 : 0);
		   
		  p.writeList(preview_img_uri);
		  LogUtils.i("@@@@@preview_img_uri:"+preview_img_uri);
	}
	
	/**
	 * Android needs a public static field named exactly CREATOR to unparcel this class, for
	 * example from an Intent extra.
	 */
	public static final Parcelable.Creator<CpDetailStruct> CREATOR = new Parcelable.Creator<CpDetailStruct>() { 
		@Override 
		public CpDetailStruct createFromParcel(Parcel p) { 
			return new CpDetailStruct(p); 
		} 
		
		@Override 
		public CpDetailStruct[] newArray(int size) { 
			return new CpDetailStruct[size]; 
		} 
	};

	public void setCppreview_img_uri(ArrayList<String> mpreview_img_uri) {
		this.preview_img_uri = mpreview_img_uri;
	}
	/**
	 * Returns the stored list itself, so changes the caller makes also change this object.
	 */
	public ArrayList<String> getCppreview_img_uri() {
		return preview_img_uri;
	}
	
	public void setCpicon_uri(String micon_uri) {
		this.icon_uri = micon_uri;
	}
	public String getCpicon_uri() {
		return icon_uri;
	}

	public void setCpupload_time(String mupload_time) {
		this.upload_time = mupload_time;
	}
	public String getCpupload_time() {
		return upload_time;
	}
	
	public void setCpVersion(String cp_version) {
		this.resource_version = cp_version;
	}
	public String getCpVersion() {
		return resource_version;
	}

	public void setCpdescription(String mdescription) {
		this.description = mdescription;
	}
	public String getCpdescription() {
		return description;
	}

	public void setCpdownload_count(String mdownload_count) {
		this.download_count = mdownload_count;
	}
	public String getCpdownload_count() {
		return download_count;
	}

	public void setCpcollect_count(String mcollect_count) {
		this.collect_count = mcollect_count;
	}
	public String getCpcollect_count() {
		return collect_count;
	}

	public void setCpdownload_uri(String mdownload_uri) {
		this.download_uri = mdownload_uri;
	}
	public String getCpdownload_uri() {
		return download_uri;
	}
	
	public void setCpname(String mname) {
		this.name = mname;
	}
	public String getCpname() {
		return name;
	}
	
	public void setCptype(String mType) {
		this.type = mType;
	}
	public String getCptype() {
		return type;
	}
	
	public void setCpId(String mId) {
		this.id = mId;
	}
	public String getCpId() {
		return id;
	}
	
}
