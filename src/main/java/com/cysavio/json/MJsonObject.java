/*
 * Wraps an org.json JSONObject with access that catches and prints errors. Puts ignore failures.
 * Typed reads return false, 0 or null when a key is missing or holds the wrong type. When the
 * string constructor gets bad input, the wrapped object is left null. isNull is how callers such
 * as the HTTP reply reader detect that failed parse.
 */
package com.cysavio.json;

import org.json.JSONException;
import org.json.JSONObject;

public class MJsonObject{
	/**
	 * Null only after a failed string parse, or when null is passed in. In that state has() and
	 * the get methods throw a NullPointerException, because they catch only JSONException.
	 */
	private JSONObject jObj;
	
	public MJsonObject(){
		jObj = new JSONObject();
	}
	
	//json:{...}
	public MJsonObject(String json){
		try
		{
			// A null string, or text that is not a JSON object, ends in the catch with jObj null.
			jObj = new JSONObject(json);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			jObj = null;
		}
	}
	
	public MJsonObject(JSONObject jObj){
		this.jObj = jObj;
	}
	
	public boolean has(String name){
		return jObj.has(name);
	}
	
	public void put(String name, boolean value) {
		try
		{
			jObj.put(name, value);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void put(String name, double value) {
		try
		{
			// JSONObject rejects NaN and infinite doubles; the error is printed and the key is
			// left unchanged.
			jObj.put(name, value);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void put(String name, int value) {
		try
		{
			jObj.put(name, value);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void put(String name, String value){
		try
		{
			jObj.put(name, value);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void put(String name, Object value){
		try
		{
			// JSONObject.put with a null value removes the key.
			jObj.put(name, value);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public JSONObject getObj(){
		return jObj;
	}
	
	public Object getObj(String name){
		// The default is Boolean false, so a missing key reads the same as a stored false.
		Object value = false;
		
		try
		{
			value = jObj.get(name);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		
		return value;
	}
	
	public boolean getBool(String name){
		boolean value = false;
		
		try
		{
			value = jObj.getBoolean(name);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		
		return value;
	}
	
	public double getDouble(String name){
		double value = 0;
		
		try
		{
			value = jObj.getDouble(name);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		
		return value;
	}
	
	public int getInt(String name){
		int value = 0;
		
		try
		{
			// A missing or non-numeric value gives 0.
			value = jObj.getInt(name);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		
		return value;
	}
	
	public String getString(String name){
		String value = null;
		
		try
		{
			// A missing key gives null.
			value = jObj.getString(name);
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		
		return value;
	}
	
	public int length(){
		// Reports 0 when parsing failed.
		return jObj==null?0:jObj.length();
	}
	
	public boolean isNull(){
		return jObj == null;
	}
	
	public String toString(){
		return jObj != null ? jObj.toString() : null;
	}
}
