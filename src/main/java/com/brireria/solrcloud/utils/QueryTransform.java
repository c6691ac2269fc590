package com.brireria.solrcloud.utils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.solr.client.solrj.util.ClientUtils;

public class QueryTransform {

    /**
     * Bounds of the ASCII digit, upper-case and lower-case letter ranges; any other char makes a
     * term get quoted.
     */
    private static final int NUMBER_START = 48;
    private static final int NUMBER_END = 57;
    
    private static final int CAPITAL_LETTER_START = 65;
    private static final int CAPITAL_LETTER_END = 90;    
    
    private static final int SMALL_LETTER_START = 97;
    private static final int SMALL_LETTER_END = 122;
    
    private static QueryTransform instance = new QueryTransform();
    
    
    private QueryTransform(){}
    
    public static QueryTransform getInstance() {
	return instance;
    }
    
    /**
     * Trims, then drops Lucene operator characters so the text cannot alter query syntax; quotes
     * and spaces are kept for splitAndMerge. A null str throws.
     */
    public String defaultSpecialSymbolsFilter(String str) {
	
	StringBuilder sb = new StringBuilder();
	str=str.trim();
	for( char c : str.toCharArray()) {
	    switch(c) {
                case '&':// '&': hash code 38
                case '|':// '|': hash code 124
                case '!': // '!': hash code 33
                case '(': // '(': hash code 40
                case ')': // ')': hash code 41
                case '{': // '{': hash code 123
                case '}': // '}': hash code 125
                case '[': // '[': hash code 91
                case ']': // ']': hash code 93
                case '^': // '^': hash code 94
                case '~': // '~': hash code 126
	    case ':': // ':': hash code 58	   
	    case '/': // '/': hash code 47
	    case '\\': // '\': hash code 92
		sb.append("");
		 break;
	    default:
		sb.append(c);
	    } 
	}
	return sb.toString();
    }
    
    public String doubleQuotesSpecialSymbolsFilter(String str) {
    	
        StringBuilder sb = new StringBuilder();
        str=str.trim();
        for( char c : str.toCharArray()) {
    	    switch(c) {
                   case '"': // '"': hash code 34
    	       case '#':  // '#': hash code 35
    	       case '$':  // '$': hash code 36
    	       case '&':  // '&': hash code 38
    	       case '\'': // ''': hash code 39
    	       case '(': // '(': hash code 40
    	       case ')': // ')': hash code 41
    	       case '*': // '*': hash code 42
    	       case '+': // '+': hash code 43
    	       case ',':  // ',': hash code 44
    	       case ':': // ':': hash code 58	   
    	       case ';': // ';': hash code 59
    	       case '<': // '<': hash code 60
    	       case '=':  // '=': hash code 61
    	       case '>': // '>': hash code 62
    	       case '?': // '?': hash code 63
    	       case '@': // '@': hash code 64
    	       case '[': // '[': hash code 91
    	       case '\\': // '\': hash code 92
    	       case ']': // ']': hash code 93
    	       case '_': // '_': hash code 95
    	       case '`': // '`': hash code 96
    	       case '{': // '{': hash code 123
    	       case '|': // '|': hash code 124
    	       case '}': // '}': hash code 125
    	       case '~': // '~': hash code 126
    	       case '!': // '!': hash code 33
    		sb.append("");
    		 break;
    	    default:
    		sb.append(c);
    	    } 
        }
        return sb.toString();
    }
    /**
     * Same as doubleQuotesSpecialSymbolsFilter but also drops '.', so "a.b" becomes "ab".
     */
    public String doubleQuotesUnitSpecialSymbolsFilter(String str) {
    	
        StringBuilder sb = new StringBuilder();
        str=str.trim();
        for( char c : str.toCharArray()) {
    	    switch(c) {
                   case '"': // '"': hash code 34
    	       case '#':  // '#': hash code 35
    	       case '$':  // '$': hash code 36
    	       case '&':  // '&': hash code 38
    	       case '\'': // ''': hash code 39
    	       case '(': // '(': hash code 40
    	       case ')': // ')': hash code 41
    	       case '*': // '*': hash code 42
    	       case '+': // '+': hash code 43
    	       case ',':  // ',': hash code 44
               case '.':  // '.': hash code 46
    	       case ':': // ':': hash code 58	   
    	       case ';': // ';': hash code 59
    	       case '<': // '<': hash code 60
    	       case '=':  // '=': hash code 61
    	       case '>': // '>': hash code 62
    	       case '?': // '?': hash code 63
    	       case '@': // '@': hash code 64
    	       case '[': // '[': hash code 91
    	       case '\\': // '\': hash code 92
    	       case ']': // ']': hash code 93
    	       case '_': // '_': hash code 95
    	       case '`': // '`': hash code 96
    	       case '{': // '{': hash code 123
    	       case '|': // '|': hash code 124
    	       case '}': // '}': hash code 125
    	       case '~': // '~': hash code 126
    	       case '!': // '!': hash code 33
    		sb.append("");
    		 break;
    	    default:
    		sb.append(c);
    	    } 
        }
        return sb.toString();
    }
    
    
    /**
     * Drops most symbols but keeps '[' and ']', which splitAndMergeSquareBrackets uses to group
     * words.
     */
    public String squareBracketsSpecialSymbolsFilter(String str) {
	StringBuilder sb = new StringBuilder();
        str=str.trim();
        for( char c : str.toCharArray()) {
	    switch(c) {
	       case '!': // '!': hash code 33
	       case '"': // '"': hash code 34
	       case '#': // '#': hash code 35
	       case '$': // '$': hash code 36
	       case '%':  // '%': hash code 37
	       case '&': // '&': hash code 38
	       case '\'': // ''': hash code 39
	       case '(': // '(': hash code 40
	       case ')':  // ')': hash code 41
	       case '+':  // '+': hash code 43
	       case ',':  // ',': hash code 44
	       case '-': // '-': hash code 45
	       case '/':  // '/': hash code 47
	       case ':': // ':': hash code 58
	       case ';': // ';': hash code 59
	       case '<': // '<': hash code 60
	       case '=':  // '=': hash code 61
	       case '>': // '>': hash code 62
	       case '?': // '?': hash code 63
	       case '@': // '@': hash code 64
	       case '\\':  // '\': hash code 92
	       case '^':  // '^': hash code 94
	       case '_':  // '_': hash code 95
	       case '`':  // '`': hash code 96
	       case '{':  // '{': hash code 123
	       case '|':  // '|': hash code 124
	       case '}':  // '}': hash code 125
	       case '~':  // '~': hash code 126
		sb.append("");
		 break;
	       default:
		sb.append(c);
	    } 
        }
        return sb.toString();
    }
    
    
    /**
     * Each term becomes its own quoted phrase, e.g. field f and text a "b c" gives ( f:"a" f:"b c"
     * ).
     */
    public String doubleQuotesUnitConvert2QueryString(String field, String str) {
	// Phrases are merged before the filter drops their quotes; a term the filter empties is skipped.
	List<String> termList = splitAndMerge(str);
	StringBuilder sb = new StringBuilder();
	sb.append("(");
	for(String term : termList) {
	    term = doubleQuotesUnitSpecialSymbolsFilter(term);
	    if( term.length() > 0) {
		sb.append(" ").append(field).append(":\"").append(term).append("\"");
	    }
	}
	sb.append(" )");
	return sb.toString();
    }
    
    public String doubleQuotesConvert2QueryString(String field, String str) {
	StringBuilder sb = new StringBuilder();
	sb.append("( ").append(field).append(":\"").append(doubleQuotesSpecialSymbolsFilter(str)).append("\" )");
	return sb.toString();
    }
    
    public String squareBracketsConvert2QueryString(String field, String str) {
	// If filtering leaves no terms, the raw str is quoted instead, its '\\' and '"' escaped.
	List<String> termList = splitAndMergeSquareBrackets(squareBracketsSpecialSymbolsFilter(str));
	StringBuilder sb = new StringBuilder();
	if( 0 == termList.size()) {	    
	    sb.append("(").append(field).append(":\"").append(str.replace("\\", "\\\\").replace("\"", "\\\"")).append("\" )");
	} else {
	    // Each term is upper-cased, e.g. field f and text a [1 TO 5] gives ( f:A f:[1 TO 5] ).
	    sb.append("(");
	    for(String term : termList) {
		sb.append(" ").append(field).append(":").append(term.toUpperCase());
	    }
	    sb.append(" )");
	}	
	return sb.toString();
    }
    
    /**
     * Joins words from one starting with '[' to one ending with ']' into a single term; an
     * unclosed group is added as separate words.
     */
    private List<String> splitAndMergeSquareBrackets(String str){
	String[] parts = str.split(" ");
	List<String> termList = new ArrayList<>();
	ArrayList<String> wordList = new ArrayList<>();
	boolean startFlag = false;
	StringBuilder sb = new StringBuilder();
	for( String part : parts) {
	    if( part.length() > 0) {
		// A single word such as "[x]" both starts and ends the group on the same pass.
		if( part.startsWith("[") || startFlag) {
		    startFlag = true;
		    wordList.add(part);
		}
		
		if( !startFlag) {
		    termList.add(part);
		} 
		
		if( part.endsWith("]")) {
		    startFlag = false;
		    for(Iterator<String> i = wordList.iterator(); i.hasNext(); ) {
			String word = i.next();
			if(i.hasNext()) {
			    sb.append(word).append(" ");
			} else {
			    sb.append(word);
			}
		    }
		    wordList.clear();
		    if (sb.length() > 0 ) {
		        termList.add(sb.toString());
		        sb.delete(0, sb.length());
                    }	            
		}
	    }
	}
	if(startFlag) {
	    termList.addAll(wordList);	    
	}
	return termList;
    }
    
    /**
     * Keeps '!', '(', ')', '-', '+' is dropped, ':' and '*' kept, so field queries and wildcards
     * pass through.
     */
    public String NoFieldSpecialSymbolsFilter(String str) {
	
	StringBuilder sb = new StringBuilder();
	str=str.trim();
	
	for( char c : str.toCharArray()) {	    
	    switch(c) {
	    case '"': // '"': hash code 34
	    case '#':  // '#': hash code 35
	    case '$':  // '$': hash code 36
	    case '%':  // '%': hash code 37
	    case '&':  // '&': hash code 38
	    case '\'': // ''': hash code 39
	    case '+':  // '+': hash code 43
	    case ',':  // ',': hash code 44
	    case '.':  // '.': hash code 46
	    case '/':  // '/': hash code 47
	    case ';':  // ';': hash code 59
	    case '<': // '<': hash code 60
	    case '=':  // '=': hash code 61
	    case '>': // '>': hash code 62
	    case '?': // '?': hash code 63
	    case '@': // '@': hash code 64
	    case '[': // '[': hash code 91
	    case '\\': // '\': hash code 92
	    case ']': // ']': hash code 93
	    case '^': // '^': hash code 94	       
	    case '`': // '`': hash code 96
	    case '{': // '{': hash code 123
	    case '|': // '|': hash code 124
	    case '}': // '}': hash code 125
	    case '~': // '~': hash code 126
		sb.append("");
		 break;
		
	    default:
		sb.append(c);
	    } 
	}
	return sb.toString();
    }
    
    public String NoFieldConvert2QueryString(String str) {
	return NoFieldSpecialSymbolsFilter(str);
    }
    
    
    /**
     * Order matters: quoting by rebuildBySymbols must happen before splitting on '+' and '-', and
     * grouping into in and out brackets comes last.
     */
    public String defaultConvert2QueryString(String field, String str) {
	List<String> termList = splitAndMerge(defaultSpecialSymbolsFilter(str));
	termList = rebuildBySymbols(termList);
	termList = rebuildBySpecificCharacters(termList);
	QueryAssociation association = rebuildByFeature(field, termList);
	return buildQueryString(association);
    }    
    
    private String buildQueryString(QueryAssociation association) {
	StringBuilder sb = new StringBuilder();	
	sb.append("(");
	if( association.getInBrackets().length() > 0) {
	    sb.append("(").append(association.getInBrackets()).append(")");
	}
	if( association.getOutBrackets().length() > 0 ) {
	    sb.append(" ").append(association.getOutBrackets());
	}
	sb.append(")");
	
	// nothing was added between the outer brackets: match no documents
	if( 2 == sb.length() ) {
	    return "!(*:*)";
	}
	return sb.toString();
	
    }
    
    private class QueryAssociation{
	private String inBrackets = null;
	private String outBrackets = null;
	
	public QueryAssociation(String inBrackets, String outBrackets){
	    this.inBrackets = inBrackets;
	    this.outBrackets = outBrackets;
	}

	public String getInBrackets() {
	    return inBrackets;
	}

	public String getOutBrackets() {
	    return outBrackets;
	}
	
        @Override
	public String toString() {
		StringBuilder sb = new StringBuilder("QueryAssociation=>");
		sb.append(" inBrackets:").append(inBrackets);
		sb.append(" outBrackets:").append(outBrackets);
		return sb.toString();
	}		
    }
    
    private QueryAssociation rebuildByFeature(String field, List<String> termList) {
	
	StringBuilder inBrackets = new StringBuilder();
	StringBuilder outBrackets = new StringBuilder();
	
	for(String str : termList) {	    
	    // Terms with a leading '+' or '-' stay outside the brackets so their sign applies alone,
	    // e.g. "-x" with field f gives "-f:x".
	    if(str.startsWith("+") || str.startsWith("-")) {
		if( outBrackets.length() > 0) {
		    outBrackets.append(" ");
		}
		if(StringUtils.isBlank(field)) {
		    outBrackets.append(str);
		}else if(StringUtils.isBlank(str)) {
		    outBrackets.append("");
		}else {
		    // The sign moves before the field name; a lone "+" gives "+f:" with no value.
		    outBrackets.append(str.substring(0,1)).append(field)
		    .append(":").append(str.substring(1, str.length()));	
		}
	    } else {
		if( inBrackets.length() > 0) {
		    inBrackets.append(" ");
		}
		if(StringUtils.isBlank(field)) {
		    inBrackets.append(str);
		}else if(StringUtils.isBlank(str)){
		    inBrackets.append("");
		}else {
		    inBrackets.append(field).append(":").append(str);	
		}		
	    }
	}	
	
	return new QueryAssociation(inBrackets.toString(), outBrackets.toString());
    }
    
    /**
     * Splits a signed term at each '+' or '-' outside double quotes, e.g. +a-b becomes +a and -b,
     * while -"a-b" stays whole; unsigned terms are kept whole.
     */
    private List<String> rebuildBySpecificCharacters(List<String> termList){
	List<String> rebuildTermList = new ArrayList<>();
	for(String term : termList) {
	    if(term.startsWith("+") || term.startsWith("-")) {
		int start = 0;
		boolean quoted = false;
		for(int i =0;i < term.length() ;i++) {
		   char c =  term.charAt(i);
		   if(c == '"') {
		       quoted = !quoted;
		   }
		   if(!quoted && (c == '+' || c == '-') ) {
		       String tmp = term.substring(start, i);
		       if(tmp.length() >0) {
		           rebuildTermList.add(tmp);	    
		       }
		       start = i ;
		   }
		   if( i +1 == term.length()) {
		       rebuildTermList.add(term.substring(start, i +1));
		   }
		}
	    } else {
		rebuildTermList.add(term);	
	    }
	}
	return rebuildTermList;
    }
    
    /**
     * Quotes a term if it has any char outside ASCII letters and digits, or if it was already
     * quoted; '"' and '%' are removed.
     */
    private List<String> rebuildBySymbols(List<String> termList){
	List<String> rebuildTermList = new ArrayList<>();
	for(String term : termList) {	    
	    boolean needCheckCharacter = true;
	    String str = null;	    
	    if(term.length() > 1 && term.startsWith("\"") && term.endsWith("\"")) {	
		str = term.substring(1,term.length() - 1);
		needCheckCharacter = false;
	    } else {
		str = term; 
	    }	    
	    boolean isNeedDoubleQotes = false;
	    StringBuilder sb = new StringBuilder();
	    for( char c : str.toCharArray()) {
		switch(c) {
        	    case '"': // 34
        	    case '%':  // 37               
        		sb.append("");
        		break;
        	    case ',':  // 44
        	    case '.':  // 46                
        	    case ';':  // 59
        	    case '<': // 60
        	    case '=':  // 61
        	    case '>': // 62
        	    case '?': // 63
        	    case '@': // 64        
        	    case '_': // 95
        	    case '`': // 96               
        	    case '#':  // 35
        	    case '$':  // 36
        	    case '\'': // 39               
        	    case '*': // 42        	       
        		sb.append(c);
        		break;
        	    default:	       
        		if( !isNeedDoubleQotes) {
        		    if(c >= NUMBER_START && c <= NUMBER_END ) {	    	    
        		    } else if(c >= CAPITAL_LETTER_START && c <= CAPITAL_LETTER_END ) {
        		    } else if(c >= SMALL_LETTER_START && c <= SMALL_LETTER_END ) {
        		    } else {			
        			isNeedDoubleQotes = true;	
        		    }   
        		}						
        		sb.append(c);
		}
	    }
	    String last = sb.toString();
	    if (isNeedDoubleQotes || !needCheckCharacter) {		
		if(last.startsWith("+") || last.startsWith("-")) {
		    // Keeps the sign outside the quotes, e.g. "-a b" becomes -"a b".
		    last = new String(sb.insert(1, '"')) + '"';
		} else {
		    last = '"' + last + '"';
		}
	    } 
	    rebuildTermList.add(last);
	}
	return rebuildTermList;
    }

    @Deprecated
    public String convert2QueryString(String str) {	
	List<String> words = splitAndMerge(str);
	List<String> terms = stripSymbols(words);
	StringBuilder sb = new StringBuilder();
	for(Iterator<String> i = terms.iterator(); i.hasNext(); ) {
	    String term = i.next();
	    if(i.hasNext()) {
		sb.append(term).append(" ");
	    } else {
		sb.append(term);
	    }
	}	
	return sb.toString();
    }
    
    /**
     * Joins space-split words from one starting with '"' to one ending with '"' into one term;
     * runs of spaces give empty parts, which are skipped.
     */
    private List<String> splitAndMerge(String str){
	String[] parts = str.split(" ");
	List<String> termList = new ArrayList<>();
	
	ArrayList<String> wordList = new ArrayList<>();
	boolean startFlag = false;
	boolean endFlag = false;
	
	StringBuilder sb = new StringBuilder();
	for( String part : parts) {
	    if( part.length() > 0) {
		if( part.startsWith("\"") || startFlag) {
		    startFlag = true;
		    wordList.add(part);
		}
		
		if( !startFlag) {
		    termList.add(part);
		} 
		
		if( part.endsWith("\"")) {
		    startFlag = false;
		    for(Iterator<String> i = wordList.iterator(); i.hasNext(); ) {
			String word = i.next();
			if(i.hasNext()) {
			    sb.append(word).append(" ");
			} else {
			    sb.append(word);
			}
		    }
		    wordList.clear();
		    if (sb.length() > 0 ) {
		        termList.add(sb.toString());
		        sb.delete(0, sb.length());
		    }		    
		}
	    }
	}
	
	// endFlag is never set, so any open quote left at the end adds its words one by one.
	if(startFlag && !endFlag) {
	    termList.addAll(wordList);
	}
	return termList;
    }
    
    /**
     * Like rebuildBySymbols but also removes operators including '+' and '-', so terms lose their
     * sign.
     */
    private List<String> stripSymbols(List<String> words){
	List<String> terms = new ArrayList<>();
	for(String word : words) {
	    boolean hasStartFlag = word.startsWith("\"");
	    boolean hasEndFlag = word.endsWith("\"");
	    boolean needCheckCharacter = true;
	    String str = null;
	    
	    if (word.length() > 1 && hasStartFlag && hasEndFlag) {		
		str = word.substring(1,word.length() - 1);
		needCheckCharacter = false;
	    } else {
		str = word; 
	    }
	    
	    boolean isNeedDoubleQotes = false;
	    StringBuilder sb = new StringBuilder();
	    for( char c : str.toCharArray()) {
		switch(c) {
		case '+':// hash code 43
	    	case '&':// '&': hash code 38
	    	case '|':// '|': hash code 124
	    	case '!': // '!': hash code 33
	    	case '(': // '(': hash code 40
	    	case ')': // ')': hash code 41
	    	case '{': // '{': hash code 123
	    	case '}': // '}': hash code 125
	    	case '[': // '[': hash code 91
	    	case ']': // ']': hash code 93
	    	case '^': // '^': hash code 94
	    	case '~': // '~': hash code 126
	    	case ':': // ':': hash code 58	   
	    	case '/': // '/': hash code 47
	    	case '\\': // '\': hash code 92
	    	case '"': // 34
	    	case '-': // 45
		    sb.append("");
		    break;
	    	case '%':  // 37
	    	case ',':  // 44
	    	case '.':  // 46                
	    	case ';':  // 59
	    	case '<': // 60
	    	case '=':  // 61
	    	case '>': // 62
	    	case '?': // 63
	    	case '@': // 64        
	    	case '_': // 95
	    	case '`': // 96               
	    	case '#':  // 35
	    	case '$':  // 36
	    	case '\'': // 39               
	    	case '*': // 42        	       
	    		sb.append(c);
	    		break;
		default:	       
		    if( !isNeedDoubleQotes) {
			if(c >= NUMBER_START && c <= NUMBER_END ) {	    	    
			} else if(c >= CAPITAL_LETTER_START && c <= CAPITAL_LETTER_END ) {
			} else if(c >= SMALL_LETTER_START && c <= SMALL_LETTER_END ) {
			} else {			
			    isNeedDoubleQotes = true;	
			}   
		    }						
		    sb.append(c);
		}
	    }
	    String last = sb.toString();
	    if (isNeedDoubleQotes || !needCheckCharacter) {		
		last = '"' + last + '"';
	    } 
	    terms.add(last);
	}		
	return terms;
    }

    public String testConvert2QueryString(String str){
	// Uses SolrJ escaping with backslashes instead of removing characters.
	return  ClientUtils.escapeQueryChars(str);
    }
    
    
}
