/*
 * A serializable, cloneable family member whose identity is only its integer id. equals and
 * hashCode use the id, and ordering puts the NO_SUCH_MEMBER_ID entry first and sorts the rest by
 * name. The public constructor picks a free id from a set the caller supplies, while
 * createAllMember builds an entry without an id, named from allInDropdown and colored from
 * resources. additionalInfo is created on the first put.
 */
package com.solrolix.medicalog.extra;

import android.content.Context;

import com.solrolix.medicalog.R;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import unnamed.Logger;

public class FamilyMember implements Serializable, Cloneable, Comparable {

	private static final long serialVersionUID = 8986533339910493143L;
	/**
	 * A sentinel id kept by members made through the private constructor, such as the one from
	 * createAllMember.
	 */
	public static final int NO_SUCH_MEMBER_ID = -10;
	private Map additionalInfo;
	private int id = NO_SUCH_MEMBER_ID;
	private int color;
	private String name;
	private Gender gender;
	private boolean isImageChosen;
	private Date birthDate;
	private BloodType bloodType;

	public static FamilyMember createAllMember(Context ctx) {
		String name = ctx.getResources().getString(R.string.allInDropdown);
		FamilyMember result = new FamilyMember(name);
		result.setColor(ctx.getResources().getColor(R.color.headerDefaultBackground));
		return result;
	}
	
	/**
	 * Starts at a random id from 0 to 999 and counts up past any id already taken; with {4, 5}
	 * taken and 4 drawn, the id becomes 6. The id can go above 999, and only id is set here.
	 */
	public FamilyMember(Set existingIds) {
		Random random = new Random();
		this.id = random.nextInt(1000);
		while (existingIds.contains(id)) {
			this.id++;
		}
	}
	
	private FamilyMember(String name) {
		this.name = name;
	}
	
	public int getId() {
		return id;
	}

	/**
	 * When both ids are NO_SUCH_MEMBER_ID, this still returns -1. Otherwise names are compared
	 * with String.compareTo, so case matters, and a null name here throws.
	 */
	public int compareMembers(FamilyMember o) {
		if (id == NO_SUCH_MEMBER_ID ) {
			return -1;
		}
		else if (o.getId() == NO_SUCH_MEMBER_ID) {
			return 1;
		}
		return name.compareTo(o.getName()); 
	}
	
	
	/**
	 * Members with the same id are equal even when their names differ, so List.indexOf finds a
	 * member by id.
	 */
	public boolean equals(Object o) {
		return o instanceof FamilyMember && id == ((FamilyMember) o).getId();
	}
	
	
	public int hashCode() {
		return id;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setBirthDate(Date date) {
		this.birthDate = date;
	}

	public void setGender(Gender gender) {
		this.gender = gender;

	}

	public void setBloodType(BloodType bloodType) {
		this.bloodType = bloodType;
	}
	
	public BloodType getBloodType() {
		return bloodType;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void putAdditionalInfo(String key, String value) {
		if (additionalInfo == null) {
			additionalInfo = new HashMap();
		}
		additionalInfo.put(key, value);
	}

	public void setImageChosen(boolean imageChosen) {
		this.isImageChosen = imageChosen;
	}

	public String getName() {
		return name;
	}

	public String getAdditionalInfo(String key) {
		return additionalInfo == null ? null : (String) additionalInfo.get(key);
	}

	public Gender getGender() {
		return gender;
	}

	/**
	 * Copies birthDate and additionalInfo so the clone can change them on its own; enums and the
	 * name string are shared. If cloning fails, it logs and returns this same object.
	 */
	public Object clone() {
		FamilyMember result = null;
		try {
			result = (FamilyMember) super.clone();
			if (birthDate != null) {
				result.birthDate = (Date) birthDate.clone();
			}
			if (additionalInfo != null) {
				result.additionalInfo = new HashMap(additionalInfo);
			}
		} catch (CloneNotSupportedException e) {
			Logger.fail("Failed to clone FamilyMember " + this.toString(), e);
			result = this;
		}
		return result;
	}

	public int compareTo(Object another) {
		return compareMembers((FamilyMember) another);
	}

	public int getColor() {
		return color;
	}

	public boolean isImageChosen() {
		return isImageChosen;
	}

	public Date getBirthDate() {
		return birthDate;
	}

	public String toString() {
		return name + " (" + id + ")";
	}

	public enum BloodType {
		UNKNOWN(null),OP("O+"),AP("A+"),BP("B+"),ABP("AB+"),ON("O-"),AN("A-"),BN("B-"),ABN("AB-");
		
		private String displayName;

		BloodType(String name) {
			this.displayName = name;
		}
		
		public String getDisplayName() {
			return displayName;
		}
	}

	public enum Gender {
		Male, Female
	}
}
