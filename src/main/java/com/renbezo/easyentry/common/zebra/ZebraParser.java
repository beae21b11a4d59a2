/*
 * Expands a template in two stages. It repeatedly replaces innermost #if...#endif blocks with the
 * text ZebraLogicBlock chooses until no nested block remains, then swaps each %name% token for its
 * mapper value. The matcher, manager and result fields are reset and shared across parse,
 * parseHelper and replaceVars during one call, so one instance cannot serve concurrent parses.
 * When the #if and #endif counts differ, the input comes back unchanged.
 */
package com.renbezo.easyentry.common.zebra;

import com.renbezo.easyentry.common.zebra.exceptions.BadConditionException;
import com.renbezo.easyentry.common.zebra.exceptions.ConditionNotFoundException;
import com.renbezo.easyentry.common.zebra.exceptions.IfEndIfCountException;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ZebraParser {

	private IZebraMapper zebraMapper;
	private String result;
	private static final Pattern PATTERN_IF = Pattern.compile("#if");
	private static final Pattern PATTERN_ENDIF = Pattern.compile("#endif");
	private static final Pattern PATTERN_VAR = Pattern.compile("%[a-zA-Z\\.]+%");
	private MatchManager manager;
	private Matcher matcher;

	public static final String EXPT_INVALID_VAR = "ERROR ParsingZPL: invalid variable ";
	public static final String EXPT_INVALID_CONDITION = "ERROR ParsingZPL: condition invalid for ";
	public static final String EXPT_INVALID_CONDITION_SHORT = "ERROR ParsingZPL: condition invalid";
	private static final String EXPT_PREFIX = "ERROR ParsingZPL: ";

	public static void main(String[] args) {
		ZebraParser parser = new ZebraParser(new ZebraMapper());
		parser
				.parse("#if(%tickets.ticketName%==\"Max\")%tickets.ticketName%#elsenicht so super :(#endif");
	}

	public ZebraParser(IZebraMapper zebraMapper) {
		this.zebraMapper = zebraMapper;
	}

	public void setMapper(IZebraMapper mapper) {
		this.zebraMapper = mapper;
	}

	public String parse(String input) {
		this.matcher = PATTERN_IF.matcher(input);
		this.result = input;
		try {
			// Each pass resolves only the innermost blocks; it returns true while a pass saw
			// nesting deeper than one, meaning another pass is needed.
			while (parseHelper(this.result))
				;

			// Wenn alle Logikbausteine abgearbeitet werden, dann die Variablen, durch den Mapper
			// aufgelöst werden
			this.matcher.reset(this.result).usePattern(PATTERN_VAR);
			while (this.matcher.find()) {
				// Variables are recorded on the manager of the last pass, after all blocks have
				// been resolved.
				manager.addVar(this.matcher);
			}

			this.result = replaceVars(this.result);
			return this.result;

		} catch (IfEndIfCountException e) {
			e.printStackTrace();
		} catch (ConditionNotFoundException e) {
			e.printStackTrace();
		} catch (BadConditionException e) {
			e.printStackTrace();
		}
		return input;
	}

	private boolean parseHelper(String code) throws IfEndIfCountException,
			ConditionNotFoundException, BadConditionException {

		// Es wird mit dem Matchingmanager nach allen Logikbausteinen gesucht
		this.manager = new MatchManager();
		this.matcher.reset(code).usePattern(PATTERN_IF);
		while (this.matcher.find()) {
			this.manager.addIf(this.matcher.start());
		}
		this.matcher.reset(code).usePattern(PATTERN_ENDIF);
		while (this.matcher.find()) {
			// End offsets make each section include its "#endif", which ZebraLogicBlock then cuts
			// off.
			this.manager.addEndIf(this.matcher.end());
		}

		// Without any #if, result stays equal to code.
		if (!this.manager.hasIfs()) return false;

		// Es wird je nach Richtigkeit der Regeln (z.B. Gleichheit der if und
		// endif Bedingungen) die Bedingungen verarbeitet.
		ArrayList<MatchManager.IfSection> sections = this.manager.createSections();
		if (sections == null) { throw new IfEndIfCountException(); }

		int start = 0;

		this.result = "";

		for (MatchManager.IfSection ifs : sections) {
			// Copies the text between sections verbatim. For example, "A#if(%x%==1)B#endifC"
			// yields one section (1,19), giving pre "A", then the block's result, then the tail
			// "C".
			String pre = code.substring(start, ifs.start);
			String logic = getLogicResult(code, ifs.start, ifs.end);
			this.result += pre + logic;
			start = ifs.end;
		}
		this.result += code.substring(start);

		return this.manager.hasIfLeft();
	}

	private String replaceVars(String code) {
		ArrayList<MatchManager.Var> vars = this.manager.createVars(this.zebraMapper);

		// Die Variablen werden von rechts nach links ersetzt.
		for (int i = vars.size() - 1; i >= 0; i--) {
			// String.replace swaps every occurrence, so a name used twice is fully replaced on its
			// first visit and the later visit finds nothing left.
			code = code.replace(vars.get(i).varOld, vars.get(i).varNew);
		}
		return code;
	}

	private String getLogicResult(String code, int start, int end) {
		String value = code.substring(start, end);
		ZebraLogicBlock logic = new ZebraLogicBlock(value, this.zebraMapper);
		return logic.getResult();
	}

}
