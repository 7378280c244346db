/*
 * Wraps an org.json JSONArray so callers never handle JSONException. Puts print any error and
 * leave the array as it was. Reads print the error and return false, 0 or null. When the string
 * constructor fails to parse, the wrapped array stays null; length then reports 0 and isNull
 * reports true. The put methods catch every Exception, while the get methods catch only
 * JSONException.
 */
package com.cysavio.json;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//JSONArray
public class MJsonArray {
	/**
	 * Null only after a failed string parse, or when null is passed to the other constructor.
	 */
	private JSONArray jArray;
	
	//json:[...]
	public MJsonArray(String json){
		try{
			// Text that is not a JSON array is printed and leaves jArray null instead of throwing.
			jArray = new JSONArray(json);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public MJsonArray(JSONArray jArray){
		this.jArray = jArray;
	}
	
	public void put(boolean value) {
		try{
			jArray.put(value);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void put(double value) {
		try{
			// JSONArray rejects NaN and infinite doubles; that error is printed here and nothing
			// is added.
			jArray.put(value);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void put(int value) {
		try{
			jArray.put(value);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void put(String value) {
		try{
			jArray.put(value);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void put(JSONObject value) {
		try{
			jArray.put(value);
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void put(MJsonObject value){
		try{
			// Stores the JSONObject held inside the MJsonObject, not the wrapper.
			jArray.put(value.getObj());
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean getBool(int index){
		boolean result = false;
		
		try {
			// A missing index, or a value that cannot be read as a boolean, gives false.
			result = jArray.getBoolean(index);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public double getDouble(int index){
		double result = 0;
		
		try {
			// A missing or non-numeric element gives 0, the same as a stored 0.
			result = jArray.getDouble(index);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public int getInt(int index){
		int result = 0;
		
		try {
			result = jArray.getInt(index);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public String getString(int index){
		String result = null;
		
		try {
			// An out-of-range index gives null.
			result = jArray.getString(index);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public JSONObject getObj(int index){
		JSONObject result = null;
		
		try {
			result = jArray.getJSONObject(index);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public MJsonObject getMObj(int index){
		MJsonObject result = null;
		
		try {
			// A missing index, or an element that is not an object, gives null rather than an
			// empty wrapper.
			result = new MJsonObject(jArray.getJSONObject(index));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	public int length(){
		// Reports 0 for an array that failed to parse.
		return jArray==null?0:jArray.length();
	}
	
	public boolean isNull(){
		return jArray == null;
	}
	
	public String toString(){
		// Gives null, not the text "null", when nothing is wrapped.
		return jArray != null ? jArray.toString() : null;
	}
}
