/*
 * Describes one equipment category: ids, a type, two picture fields, a part name, a bought flag
 * and the EquipInfo items in it, each held by a plain setter and getter pair.
 */
package com.valnoto.org.shop;

import java.util.ArrayList;

public class EquipCategoryInfo {
	private String m_id;
	private String m_roleId;
	private String m_type;
	private String m_litPic;
	private String m_litPic2;
	private String m_partName;
	/**
	 * False until setBuy is called.
	 */
	private boolean m_buy;
	/**
	 * Starts as an empty list, not null. setEquipList replaces the reference with the caller's
	 * list, and getEquipList returns the stored list itself, so edits made through either one are
	 * shared.
	 */
	private ArrayList<EquipInfo> m_equipList = new ArrayList<EquipInfo>();
	
	public void setEquipId( String _val )
	{
		m_id = _val;
	}
	
	public String getEquipId()
	{
		return m_id;
	}
	
	public void setRoleId( String _val )
	{
		m_roleId = _val;
	}
	
	public String getRoleId()
	{
		return m_roleId;
	}
	
	public void setEquipType( String _val )
	{
		m_type = _val;
	}
	
	public String getEquipType()
	{
		return m_type;	
	}
	
	public void setLitPic( String _val )
	{
		m_litPic = _val;;
	}
	
	public String getLitPic()
	{
		return m_litPic;
	}

	public void setLitPic2( String _val )
	{
		m_litPic2 = _val;;
	}
	
	public String getLitPic2()
	{
		return m_litPic2;
	}
	
	public void setPartName( String _val )
	{
		m_partName = _val;
	}
	
	public String getPartName()
	{
		return m_partName;
	}
	
	public void setBuy( boolean _val )
	{
		m_buy = _val;
	}
	
	public boolean getBuy()
	{
		return m_buy;
	}

	public void setEquipList( ArrayList<EquipInfo> _list )
	{
		m_equipList = _list;
	}
	
	public ArrayList<EquipInfo> getEquipList()
	{
		return m_equipList;
	}
	
	
}
