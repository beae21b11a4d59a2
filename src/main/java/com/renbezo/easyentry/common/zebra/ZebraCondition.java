/*
 * Parses a condition with its brackets removed, such as %a.b%==5. It takes the first operator
 * found and uses the first %name% as the left operand, resolved through the mapper. The right
 * operand is either a second %name% or the raw text after the operator. A missing operator or
 * variable marks the condition failed.
 */
package com.renbezo.easyentry.common.zebra;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZebraCondition {

	private final Pattern patternVariable = Pattern.compile("%[a-zA-Z\\.]+%");
	/**
	 * Two-character operators come first in the alternation so that "<=" is not read as "<".
	 */
	private final Pattern patternComparator = Pattern.compile("<=|>=|==|!=|<|>");
	private ZebraComparator comparator;
	private ZebraVariable left;
	private ZebraVariable right;
	private boolean isFailed = false;
	
	public ZebraCondition(String value, IZebraMapper zebraMapper) {
		init(value, zebraMapper);		
	}
	
	public ZebraCondition(boolean isFailed) {
		this.isFailed = isFailed;
	}

	private void init(String value, IZebraMapper zebraMapper) {
		Matcher compMatcher = patternComparator.matcher(value);
		if(compMatcher.find()) {
			this.comparator = new ZebraComparator(compMatcher.group());
		} else {
			this.isFailed = true;
			return;
		}
		
		Matcher varMatcher = patternVariable.matcher(value);
		if(varMatcher.find()) {
			String var = varMatcher.group();
			Object left = zebraMapper.getValue(var.substring(1, var.length()-1));
			this.left = new ZebraVariable(left);
			
			if(varMatcher.find()) {
				var = varMatcher.group();
				Object right = zebraMapper.getValue(var.substring(1, var.length()-1));
				this.right = new ZebraVariable(right);
			} else {
				// The literal keeps any quotes, so %x%=="Max" yields a right operand of "Max" with
				// its quote characters included.
				var = value.substring(compMatcher.end());
				this.right = new ZebraVariable(var);
			}
		} else {
			this.isFailed = true;
			return;
		}
	}
	
	public boolean isFailed() {
		return this.isFailed;
	}
	
	public boolean getResult() {
		if(this.left != null && this.right != null) {
			return this.comparator.compare(this.left, this.right);
		}
		return false;
	}
}
