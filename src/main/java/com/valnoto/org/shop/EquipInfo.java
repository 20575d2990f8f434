/*
 * Holds one equipment item: ids, name, picture, monthly price, state, rank, a bought flag, a list
 * of EquipPic entries, and the ints m_sellType, m_have and m_expired. Each value has a one-line
 * setter and getter and is stored exactly as given.
 */
package com.valnoto.org.shop;

import java.util.ArrayList;

public class EquipInfo {
	private String m_id;
	private String m_roleId;
	private String m_typeId;
	private String m_Name;
	private String m_litpic;
	/**
	 * Kept as text; nothing in this class parses it or checks it.
	 */
	private String m_monthPrice;
	private String m_status;
	private String m_equipRank;
	private boolean m_bought = false;
	/**
	 * Starts empty rather than null. setEquipPicList stores the caller's list itself and
	 * getEquipPicList returns the stored list, so a change made on either side is seen by both.
	 */
	private ArrayList<EquipPic> m_equipList = new ArrayList<EquipPic>();
	/**
	 * The three int fields read 0 until their setters run.
	 */
	private int m_sellType;
	private int m_have;
	private int m_expired;
	
	public void setId( String _val )	{	m_id = _val;	}
	public String getId()	{	return m_id;	}
	
	public void setRoleId( String _val )	{	m_roleId = _val;	}
	public String getRoleId()	{	return m_roleId;	}
	
	public void setTypeId( String _val )	{	m_typeId = _val;	}
	public String getTypeId()	{	return m_typeId;	}
	
	public void setName( String _val )	{	m_Name = _val;	}
	public String getName()	{	return m_Name;	}
	
	public void setLitPic( String _val )	{	m_litpic = _val;	}
	public String getLitPic()	{	return m_litpic;	}
	
	public void setMonthPrice( String _val )	{	m_monthPrice = _val;	}
	public String getMonthPrice()	{	return m_monthPrice;	}
	
	public void setState( String _val )	{	m_status = _val;	}
	public String getState()	{	return m_status;	}
	
	public void setEquipRank( String _val )	{	m_equipRank = _val;	}
	public String getEquipRank()	{	return m_equipRank;	}
	
	public void setBought( boolean _val )	{	m_bought = _val;	}
	public boolean getBought()	{	return m_bought;	}
	
	public void setEquipPicList( ArrayList<EquipPic> _list )	{	m_equipList = _list;	}
	public ArrayList<EquipPic> getEquipPicList()	{	return m_equipList;	}
	
	public void setSellType( int _val )	{	m_sellType = _val;	}
	public int getSellType()	{	return m_sellType;	}
	
	public void setHave( int _val )	{	m_have = _val;	}
	public int getHave()	{	return m_have;	}
	
	public void setExpired( int _val )	{	m_expired = _val;	}
	public int getExpired()	{	return m_expired;	}
	
}
