/*
 * Evaluates one innermost #if(condition)...#else...#endif block to the text of the chosen branch,
 * or to an error string when the condition cannot be parsed. parseCondition leaves the shared
 * matcher positioned just after the condition. init relies on that end offset to find where the
 * body starts, then reuses the same matcher to split the body at #else.
 */
package com.renbezo.easyentry.common.zebra;

import com.renbezo.easyentry.common.zebra.exceptions.BadConditionException;
import com.renbezo.easyentry.common.zebra.exceptions.ConditionNotFoundException;
import com.renbezo.easyentry.common.zebra.exceptions.ZebraCompilerException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZebraLogicBlock {
	private final Pattern patternCondition;
	private final Pattern patternFullCondition;
	private final Pattern patternElse;
	private Matcher matcher;
	private String textIf, textElse;
	private String error;
	private ZebraCondition condition;

	ZebraLogicBlock(String value, IZebraMapper zebraMapper) {
		// The reluctant .+? ends at the first ')' after the operator.
		this.patternCondition = Pattern.compile("\\(%[a-z\\.A-Z]+%[<>=!]+.+?\\)");
		this.patternFullCondition = Pattern.compile("#if\\(.*\\)");
		this.patternElse = Pattern.compile("#else");

		try {
			init(value, zebraMapper);
		} catch (ZebraCompilerException e) {
			e.printStackTrace();
		}
	}

	private void init(String value, IZebraMapper zebraMapper) throws ConditionNotFoundException,
			BadConditionException {
		// Newlines are dropped so that the dot patterns can span the whole block; as a result,
		// branch text loses its line breaks.
		String innerValue = value.replaceAll("\n", "");
		this.condition = parseCondition(innerValue, zebraMapper);

		if (this.condition.isFailed()) {
			if (matcher.reset(innerValue).usePattern(patternFullCondition).find()) {
				this.error = ZebraParser.EXPT_INVALID_CONDITION + matcher.group();
			} else {
				this.error = ZebraParser.EXPT_INVALID_CONDITION_SHORT;
			}
			return;
		}

		// Bedingung und abschließendes #endif abschneiden
		String code = innerValue.substring(this.matcher.end(), innerValue.length() - 6);
		this.matcher.reset(code).usePattern(patternElse);
		if (this.matcher.find()) {
			// Erfolgreich
			this.textIf = code.substring(0, this.matcher.start());
			this.textElse = code.substring(this.matcher.end(), code.length());
		} else {
			// Keine elsebedingung enthalten
			this.textIf = code;
			this.textElse = "";
		}
	}

	private ZebraCondition parseCondition(String str, IZebraMapper zebraMapper)
			throws ConditionNotFoundException, BadConditionException {
		this.matcher = patternCondition.matcher(str);
		if (!this.matcher.find()) { return new ZebraCondition(true); }
		String condition = this.matcher.group();
		// Removes parentheses and spaces anywhere in the match, so a literal such as "Max M"
		// becomes "MaxM".
		condition = condition.replaceAll("[\\( \\)]", "");
		return new ZebraCondition(condition, zebraMapper);
	}

	public String getResult() {
		if (!this.condition.isFailed()) {
			if (this.condition.getResult()) {
				return this.textIf;
			} else {
				if (this.textElse != null) {
					return this.textElse;
				}
				return "";
			}
		}
		return this.error;
	}
}
