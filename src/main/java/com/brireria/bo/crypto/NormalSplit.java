/*
 * Cuts a string into consecutive pieces of range characters, with the last piece taking whatever
 * remains.
 */
package com.brireria.bo.crypto;

import java.util.ArrayList;
import java.util.List;

public class NormalSplit extends AbstractTextSplit {

	/**
	 * @param doc document string 
	 * @param range split range
	 * @return List<String>
	 */
	@Override
	public List<String> split(String doc, int range) {
		List<String> list = new ArrayList<String>();
		
		int section = 0;
		int length = doc.length();
		while(section <= length){
			int cur_len = section + range;			
			// The integer division is zero once fewer than range characters remain, so the tail is
			// taken whole: length 10 with range 4 gives 0-4, 4-8, 8-10. An empty doc yields one
			// empty string, and range 0 throws ArithmeticException.
			if((length - section) / range == 0){
				cur_len = length;
			}
			list.add(doc.substring(section, cur_len));
			section = cur_len;
			if(section == length){
				break;
			}
		}

		return list;
	}

}
