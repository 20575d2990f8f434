/*
 * Holds one theme category's id, name and two picture paths as received from the server, together
 * with the list of themes fetched for it.
 */
package com.valnoto.org.shop;

import java.util.ArrayList;

public class ThemeCategoryInfo {
	public String _id;
	public String _name;
	public String _pic;
	public String _pic2;
    public void setId(String id){ 
    	_id = id; 
    }
    public String getId(){ 
    	return _id; 
    }
    
    public void setName(String name){ 
    	_name = name; 
    }
    public String getName(){
    	return _name;
    }
    
    public void setPic(String pic){
    	_pic = pic;
    }    
    public String getPic(){
    	return _pic;
    }
    
    public void setPic2(String pic2){
    	_pic2 = pic2;
    }
    public String getPic2(){
    	return _pic2;
    }
    
    public void setThemeList(ArrayList<ThemeInfo> list){
    	m_themeList = list;
    }
    /**
     * Starts as an empty list, so callers can check its size or add to it before any themes are
     * fetched.
     */
    private ArrayList<ThemeInfo> m_themeList=new ArrayList<ThemeInfo>();    
    public ArrayList<ThemeInfo> getThemeList(){    	
    	return m_themeList;
    	}

}
