/*
 * Replaces accented Latin letters in a string with their unaccented forms, using two character
 * tables matched by index; the constructor does nothing.
 */
package eu.calvibex.android.calvibex;

public class TestChar {
	
	
	static char[] source = { 'é', 'è', 'ê', 'ë', 'à', 'â', 'ä', 'î', 'ï', 'ô', 'ö', 'ù', 'û', 'ü', 'ç' };

	static char[] dest = { 'e', 'e', 'e', 'e', 'a', 'a', 'a', 'i', 'i', 'o', 'o', 'u','u','u','c' };

	public TestChar(String Machaine) {
	
	}

	public static String filtre(String strMot) {
		
		char[] mot = strMot.toCharArray();
		StringBuffer buf = new StringBuffer();
	  
		for (int i = 0; i < mot.length ; i++) {
			int unicode = mot[i];
	    	// Only codes 129 to 255 are looked up in source and replaced by dest at the same
	    	// index, so "Fièvre" becomes "Fievre"; other characters are copied as they are.
	    	if ((unicode > 128) && (unicode < 256)){
	    		boolean boolTouve=false;
	    		for (int j = 0; (j < source.length)&&(!boolTouve) ; j++) {
	    			if (mot[i] == source[j] ){
	    				buf.append(dest[j]);
	    				boolTouve=true;
	    			}
	    		}
    			if (boolTouve==false) buf.append(mot[i]);
	    	}else{	    		
    			buf.append(mot[i]);
	    	}
		}
		return buf.toString();
	}	
		    

}
