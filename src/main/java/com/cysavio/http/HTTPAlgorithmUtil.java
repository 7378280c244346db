/*
 * Static gate that encrypts outgoing and decrypts incoming HTTP text with one shared Algorithm.
 */
package com.cysavio.http;

import com.cysavio.algorithm.Algorithm;
import com.cysavio.config.AppConfig;

public class HTTPAlgorithmUtil {
	/**
	 * Built once when the class loads, so confValue is read only once.
	 */
	private static Algorithm algorithm = new Algorithm(AppConfig.getInt("confValue"));
	
	public static String encrypt(String oldData){
		return algorithm.encrypt(oldData);
	}
	
	public static String decrypt(String newData){
		return algorithm.decrypt(newData);
	}
}
