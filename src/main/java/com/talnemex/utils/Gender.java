/*
 * Holds a gender as an integer code, 0 for not specified, 1 for male and 2 for female, built by
 * parse from strings such as JSON values or by the factory methods. Instances are immutable,
 * travel through parcels as that single int, and compare equal by code, so separately created
 * males are equal. Not specified is a shared instance, while each male or female request creates a
 * new one.
 */
package com.talnemex.utils;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.talnemex.baselib.R;
import com.talnemex.baselib.parcelables.BaseParcelable;

import java.lang.reflect.Type;

public final class Gender extends BaseParcelable {

	private static final String GENDER_MALE = "male";
	private static final String GENDER_FEMALE = "female";
	private static final String GENDER_NOT_SPECIFIED = "not specified";

	private static final int OTHER = 0;
	private static final int MALE = 1;
	private static final int FEMALE = 2;
    
    public static final JsonDeserializer<Gender> JSON_DESERIALIZER = new GenderJsonTypeAdapter();
	
	/**
	 * Shared instance returned for empty or unknown input.
	 */
	private static final Gender NOT_SPECIFIED = new Gender(OTHER);

	private final int mGenderCode;
	
	private Gender(int genderCode){
		mGenderCode = genderCode;
	}
	
	public boolean isMale() {
		return mGenderCode == MALE;
	}

	public boolean isFemale() {
		return mGenderCode == FEMALE;
	}
	
	public boolean isValid(){
		return mGenderCode != OTHER;
	}
	
	public boolean isInvalid(){
		return mGenderCode == OTHER;
	}
	
	public int getCode(){
		return mGenderCode;
	}

	/**
	 * Any code other than 1 or 2, including one read from a parcel, maps to "not specified".
	 */
	public String getGender(){
		return mGenderCode == MALE ? GENDER_MALE : mGenderCode == FEMALE ? GENDER_FEMALE : GENDER_NOT_SPECIFIED;
	}
	
	/**
	 * Returns an empty string rather than a label when the gender is not specified.
	 */
	public String getGenderLocalized(Resources resources){
		return isFemale() 
				? resources.getString(R.string.female) 
				: isMale() 
					? resources.getString(R.string.male) : "";		
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mGenderCode);
	}
	
	/**
	 * Reads the single int that writeToParcel writes, so both must keep the same layout.
	 */
	private Gender(Parcel in){
		mGenderCode = in.readInt();
	}
	
	/**
	 * Equals 31 plus the code, e.g. 32 for male, matching equals which compares only the code.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + mGenderCode;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Gender other = (Gender) obj;
		if (mGenderCode != other.mGenderCode)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return getGender();
	}

	public static final Gender getNotSpecified(){
		return NOT_SPECIFIED;
	}
	
	public static final Gender getFemale(){
		return new Gender(FEMALE);
	}
	
	public static final Gender getMale(){
		return new Gender(MALE);
	}
	
	/**
	 * Lowercases and trims before comparing, so " Female " parses as female, while any other
	 * non-empty text such as "m" gives not specified.
	 */
	public static final Gender parse(String gender){		
		if(TextUtils.isEmpty(gender)) return NOT_SPECIFIED;
		    	
    	String preparedGender = gender.toLowerCase().trim();

		if(TextUtils.equals(GENDER_FEMALE, preparedGender)) {
            return new Gender(FEMALE);
        } else if(TextUtils.equals(GENDER_MALE, preparedGender)){
            return new Gender(MALE);
        } else return NOT_SPECIFIED;
	}
	
	public static final Parcelable.Creator<Gender> CREATOR = new Parcelable.Creator<Gender>() {
				
		@Override
		public Gender[] newArray(int size) {
			return new Gender[size];
		}
		
		@Override
		public Gender createFromParcel(Parcel source) {
			return new Gender(source);
		}
	};

    public static class GenderJsonTypeAdapter implements JsonDeserializer<Gender>{
        @Override
        public Gender deserialize(JsonElement jsonElement, Type type, JsonDeserializationContext jsonDeserializationContext) {
            // Takes the JSON value as a string and passes it to parse.
            return Gender.parse(jsonElement.getAsString());
        }
    }
}
