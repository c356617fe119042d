/*
 * Holds a fixed catalogue of seventeen identity-document types, numbered 1 to 17 and labelled in
 * Chinese, each carrying an isAdd flag. Callers look an entry up by number or by label, mark types
 * as added, and then ask which types remain. Every instance builds its own list, so the added
 * flags belong to that instance alone.
 */
package com.lantalio.atom.uc.utils;

import com.lantalio.atom.uc.model.bean.CrendentType;

import java.util.ArrayList;
import java.util.List;

/**
 * 证件类型工具类
 */
public final class CredentialTypes {
	/**
	 * The initial capacity of 13 is below the seventeen entries added, so the list grows once
	 * while filling.
	 */
	private List<CrendentType> types = new ArrayList<CrendentType>(13);

	public CredentialTypes()
	{
		types.add(new CrendentType("身份证", true, 1));
		types.add(new CrendentType("护照", true, 2));
		types.add(new CrendentType("户口簿", 3));
		types.add(new CrendentType("军人证", 4));
		types.add(new CrendentType("机动车驾驶证", 5));
		types.add(new CrendentType("回乡证", 6));
		types.add(new CrendentType("台胞证", 7));
		types.add(new CrendentType("港澳通行证", true, 8));
		types.add(new CrendentType("海员证", 9));
		types.add(new CrendentType("外国人居住证", 10));
		types.add(new CrendentType("外国人出入境证", 11));
		types.add(new CrendentType("其他证件", 12));
		types.add(new CrendentType("大陆居民往来台湾通行证", true, 13));
		types.add(new CrendentType("出生证明", 14));
		types.add(new CrendentType("警官证", 15));
		types.add(new CrendentType("外国人永久居留身份证", 16));
		types.add(new CrendentType("港澳台居民居住证", true, 17));
	}

	public List<CrendentType> getTypes() {
		return types;
	}

	/**根据类型得到CredentialType*/
	public CrendentType findByType(int iType){
		// Returns the first entry with this number, or null for a number outside 1 to 17.
		for(int i=0, l=types.size(); i<l; ++i)
		{
			if(types.get(i).type == iType)
				return types.get(i);
		}
		
		return null;
	}
	
	/**根据描述得到CredentialType*/
	public CrendentType findByDescription(String description){
		for(int i=0, l=types.size(); i<l; ++i)
		{
			// The stored label is compared with equals, so a null description finds nothing and
			// returns null.
			if(types.get(i).typedes.equals(description))
				return types.get(i);
		}
		
		return null;
	}
	
	//【更新】设置cardType的isAdded属性
	public void setAdded (int type, boolean added) {
      // Changes only the first entry with this number; an unknown number changes nothing.
      for(int i = 0; i < types.size(); i++){
	    	if (types.get(i).type == type){
	    		(types.get(i)).isAdd = added;
	    		return;
	    	}
	    }
	}
	
	//【添加】获取所需添加的cardType
	public String[] getUnaddedDescriptions() {
		// The labels come back in catalogue order. When all types are marked added, the array is
		// empty.
		List<String> unadded = new ArrayList<String>();
		for(int i = 0; i < types.size(); i++){
	    	if(!types.get(i).isAdd){
				unadded.add(types.get(i).typedes);
	    	}
	    }
		return unadded.toArray(new String[unadded.size()]);
	}
	
	//【添加】获取第一个可以添加的cardType
    public CrendentType getFirstUnadded() {
		// Returns null once every type is marked added.
		for(int i = 0; i < types.size(); i++){
	    	if(!types.get(i).isAdd){
				return types.get(i);
	    	}
	    }
		return null;
	}
}
