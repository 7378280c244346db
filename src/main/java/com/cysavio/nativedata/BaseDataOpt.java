/*
 * Text-file helpers shared by the storage classes. getData reads a whole file into one string.
 * saveData creates the file if needed, then overwrites it or appends to it. Both print any
 * exception and report failure as null or false. Both close their stream in a finally block.
 */
package com.cysavio.nativedata;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public abstract class BaseDataOpt {
	public String getData(File file){
		// A missing file gives null without opening anything.
		if(file.exists()){
			BufferedReader bf = null;
			try {
				// FileReader decodes with the platform default charset.
				bf = new BufferedReader(new FileReader(file));
				StringBuffer sb = new StringBuffer();
				char c[] = new char[1024];
				int len;
				
				// Read as written, line separators included.
				while((len=bf.read(c))!=-1){
					sb.append(c, 0, len);
				}
				
				return sb.toString();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally{
				if(bf!=null){
					try {
						bf.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		return null;
	}
	
	//true : data written
	//false : file could not be created or written
	public boolean saveData(File file, String strData, boolean isForceAppend){
		// Starts true, so an existing file goes straight to writing.
		boolean isSave = true;
		
		if(!file.exists()){
			try {
				// Gives false if the file already exists by now. An IOException, for example from
				// a missing parent folder, leaves isSave true, so the write is still tried.
				isSave = file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		if(isSave){
			BufferedWriter bw = null;
			
			try {
				// isForceAppend true adds to the end of the file; false truncates it first.
				bw = new BufferedWriter(new FileWriter(file, isForceAppend));
				bw.write(strData);
				bw.flush();
				
				// The finally block still closes the writer after this return.
				return true;
			} catch (IOException e) {
				e.printStackTrace();
			} finally{
				if(bw!=null){
					try {
						bw.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
		
		return false;
	}
}
