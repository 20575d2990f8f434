/*
 * Pairs a name with a picture string for one equipment image.
 */
package com.valnoto.org.shop;

public class EquipPic {
	private String m_name;
	private String m_litPic;
	
	public void setName( String _name )
	{
		m_name = _name;
	}
	
	public String getName()
	{
		return m_name;
	}
	
	public void setLitPic( String _val )
	{
		m_litPic = _val;
	}
	
	public String getLitPic()
	{
		return m_litPic;
	}
}
