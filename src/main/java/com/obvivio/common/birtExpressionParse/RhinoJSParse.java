package com.obvivio.common.birtExpressionParse;

import com.obvivio.common.resource.CommonResources;

import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import org.mozilla.javascript.CompilerEnvirons;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.Parser;
import org.mozilla.javascript.Scriptable;

/**
 * This class performs JS validity by using Mozilla Rhino engine.
 */

class RhinoJSParse {
	String expression;
	/**
	 * This enters a Rhino Context for the current thread when the object is built. The constructor
	 * exits it once the scope has been initialized.
	 */
	Context cx = Context.enter();
	private CompilerEnvirons m_compilerEnv;
	Scriptable scope = cx.initStandardObjects();
	RhinoJSParse(String expression) {
		this.expression = expression;
		Context.exit();
	}

	/**
	 * This method returns an empty string if JS expression is valid, the error message otherwise.
	 *
	 */
	public String JSValidity() {
		String validityMsg = "";

		// dataSetRow references are tokenized in English locale so they can be rejected before the
		// syntax check.
		if(expression.indexOf("dataSetRow[") > -1) {
			try {
				InfixToPostfix inToPost = new InfixToPostfix(expression, Locale.ENGLISH);
				Vector expParts = inToPost.getExpressionVectorForJS();
				checkForDataSetRow(expParts);
			} catch (BirtExpressionParseException bpe) {
				validityMsg = bpe.getMessage();
			}
		}

		try {
	        CompilerEnvirons compilerEnv = getCompilerEnv(cx); 
	        // This only parses the expression and never executes it. A syntax error replaces any
	        // earlier dataSetRow message.
	        new Parser(compilerEnv, cx.getErrorReporter()).parse(expression, null, 0);
	    } catch (EvaluatorException ee) {
	    	validityMsg = ee.getMessage() + "\n  on " + "Line Number: " + ee.lineNumber() + "\n  Column Number: " + ee.columnNumber();
        }
		return validityMsg;
	}


	private CompilerEnvirons getCompilerEnv(Context context) {
        // The compiler environment is built once per instance from the entered context and reused
        // after that.
        if (m_compilerEnv == null) {
            m_compilerEnv = new CompilerEnvirons();
            m_compilerEnv.initFromContext(context);
        }
        return m_compilerEnv;
    }


	/**
	 * This throws as soon as any token starts with "dataSetRow[". When it does not throw, it
	 * always returns false.
	 */
	public boolean checkForDataSetRow(Vector exp_parts) throws BirtExpressionParseException {
		Enumeration ep = exp_parts.elements();
		while(ep.hasMoreElements()) {
			Object parts = ep.nextElement();
			if(parts.toString().trim().startsWith("dataSetRow[")) {
				throw new BirtExpressionParseException(CommonResources.getString("com.obvivio.common.resource.Misc", "ParserException.DataSetRowExpression"));
			}
		}
		return false;
	}
}
