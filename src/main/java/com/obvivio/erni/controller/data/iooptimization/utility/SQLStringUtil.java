/*
 * Rewrites SQL so that quoted table names ending in .sma or .iob, when they follow FROM, JOIN or a
 * comma in a table list, gain a relative path prefix. A hand-written scanner moves through the
 * string with one shared cursor, pos. nextToken reads one character and passes control to a reader
 * for blanks, quoted names, comments or plain words, and each reader moves pos past its token.
 * updateQuotedTable records pos before each call, so it can copy the unchanged text up to where a
 * token starts and put the rewritten name in its place.
 */
package com.obvivio.erni.controller.data.iooptimization.utility;

public class SQLStringUtil {

    private String sql;
    private int length;
    /**
     * Index of the next unread character; every token reader advances it.
     */
    private int pos;

    /**
     * No separator is added, so "/tmp/" with a.sma gives "/tmp/a.sma", while "/tmp" would give
     * "/tmpa.sma"; a name starting with '/' or '\' is returned unchanged.
     */
    private String updateRelativePath(String relativePath, String path) {
	int newLen = path.length();
	if (newLen > 1) {
	    if (path.charAt(0) == '"' && path.charAt(newLen - 1) == '"') {
		// The surrounding quotes are stripped using the length of the path itself.
		path = path.substring(1, newLen - 1);
	    }
	}
	if (path.length() > 0) {
	    if (path.charAt(0) != '/' && path.charAt(0) != '\\')
		return relativePath + path;
	    else
		return path;
	}
	return path;
    }

    /**
     * Prefixes quoted .sma/.iob table names that follow FROM, JOIN or a comma
     * in the table list with the given relative path, unless they are
     * already absolute.
     */
    public static String updateQuotedTable(String oSql, String relativePath) {
	if (oSql == null || oSql.length() <= 0 || relativePath == null
		|| relativePath.length() <= 0) {
	    return oSql;
	}
	SQLStringUtil s = new SQLStringUtil(oSql);
	String returnObject = "";
	boolean expectTableNameFlag = false;
	boolean inTableNameClause = false;
	// remember the last position that hasn't been copied to the return
	// string
	int lastPos = 0;
	int offset = 0;

	for (;;) {
	    // Start of the coming token, used as the end of the unchanged text copied before a
	    // rewritten name.
	    int pos = s.pos;
	    String token = s.nextToken();
	    if (token == null) {
		// If nothing was rewritten, this copies the whole statement.
		returnObject += s.sql.substring(lastPos, s.sql.length());
		break;
	    }
	    // Whitespace followed by more text comes back empty; it still reaches the output because
	    // copying always resumes from lastPos.
	    if ("".equals(token)) {
		continue;
	    }
	    // A comma counts only while inside a table clause, so commas in a select list are ignored.
	    if (token.equalsIgnoreCase("FROM") || token.equalsIgnoreCase("JOIN")
		    || (inTableNameClause && token.equals(","))) {
		expectTableNameFlag = true;
		inTableNameClause = true;
		continue;
	    } else if (token.length() == 0 || token.equals("(")
		    || token.equals(")")) {
		// Parentheses keep expectTableNameFlag set, so the name in FROM ("a.sma") is still
		// rewritten.
		continue;
	    } else if (token.equalsIgnoreCase("where")
		    || token.equalsIgnoreCase("having")
		    || token.equalsIgnoreCase("order")
		    || token.equalsIgnoreCase("pragma")
		    || token.equalsIgnoreCase("select")
		    || token.equalsIgnoreCase("group")) {
		inTableNameClause = false;
		continue;
	    }
	    // Any other token clears the flag, so only the first name after each keyword or comma is
	    // examined, not an alias.
	    if (expectTableNameFlag) {
		expectTableNameFlag = false;
		// A length above 5 leaves at least four characters inside the quotes for the suffix check;
		// "x.sma" has length 7 and suffix .sma.
		if (token.length() > 5 && token.charAt(0) == '\"') {
		    String iosTableName = token.substring(1, token.length() - 1);
		    String suffix = iosTableName.substring(
			    iosTableName.length() - 4, iosTableName.length());
		    if (".sma".equalsIgnoreCase(suffix) || ".iob".equalsIgnoreCase(suffix)) {
			returnObject += s.sql.substring(lastPos, pos) + '\"'
				+ s.updateRelativePath(relativePath,
					token.substring(1,
						token.length() - 1)) + '\"';
			lastPos = s.pos;
		    }
		}
	    }
	}
	return returnObject;
    }

    public SQLStringUtil(String oSql) {
	this.sql = oSql;
	length = this.sql != null ? this.sql.length() : 0;
	pos = 0;
    }

    /**
     * A '/' that is not followed by '/' or '*', or that is the last character, falls through to
     * the plain-word reader.
     */
    public String nextToken() {
	if (this.pos >= this.length) {
	    return null;
	}
	char ch = this.sql.charAt(pos++);

	if (Character.isWhitespace(ch)) {
	    return this.getBlankToken(ch);
	} else if (ch == '"') {
	    return this.getQuotedToken();
	} else if (ch == '/' && pos < this.sql.length()) {
	    char ch1 = this.sql.charAt(pos);
	    if (ch1 == '/') {
		return this.getInlineComment(ch);
	    } else if (ch1 == '*') {
		return this.getMultiLineComment(ch);
	    }
	} else if (ch == ',' || ch == '(' || ch == ')') {
	    return "" + ch;
	}
	return this.getNonQuotedToken(ch);
    }

    /**
     * The run of whitespace is returned only when it reaches the end of input.
     */
    private String getBlankToken(char initchar) {
	String token = "";
	token += initchar;
	while (pos < this.length) {
	    char ch = this.sql.charAt(pos);
	    if (!Character.isWhitespace(ch)) {
		return "";
	    }
	    token += ch;
	    pos++;
	}
	return token;
    }

    private String getMultiLineComment(char initchar) {
	String token = "" + initchar;
	token += this.sql.charAt(pos++);

	while (pos < this.length) {
	    initchar = this.sql.charAt(pos++);
	    token += initchar;
	    if (initchar == '*' && pos < this.sql.length()) {
		char last = this.sql.charAt(pos);
		if (last == '/') {
		    pos++;
		    token += last;
		    return token;
		}
	    }
	}
	return token;
    }

    /**
     * The line break is left unread and becomes the next blank token.
     */
    private String getInlineComment(char initchar) {
	String token = "" + initchar;
	while (pos < this.length) {
	    initchar = this.sql.charAt(pos);
	    if (initchar == '\n' || initchar == '\r'
		    || Character.getType(initchar) == Character.LINE_SEPARATOR) {
		return token;
	    }
	    token += initchar;
	    pos++;
	}
	return token;
    }

    private String getNonQuotedToken(char initchar) {
	String token = "" + initchar;
	while (pos < this.length) {
	    initchar = this.sql.charAt(pos);
	    if (Character.isWhitespace(initchar) || initchar == ','
		    || initchar == '(' || initchar == ')' || initchar == '/') {
		return token;
	    } else {
		token += initchar;
		pos++;
	    }
	}
	return token;
    }

    private String getQuotedToken() {
	char curchar;
	char nextchar;
	String token = "\"";
	while (this.pos < this.length) {
	    curchar = this.sql.charAt(pos++);
	    token += curchar;
	    // Returning here keeps the look-ahead below inside the string.
	    if (this.pos >= this.length) {
		return token;
	    }
	    if (curchar == '\\') {
		nextchar = this.sql.charAt(pos++);
		token += nextchar;
	    } else if (curchar == '"') {
		nextchar = this.sql.charAt(pos);
		if (nextchar == '"') {
		    token += nextchar;
		    pos++;
		} else {
		    return token;
		}
	    }
	}
	return token;
    }
}
