/*
 * Collects the offsets from one parser pass: #if start offsets, #endif end offsets and every
 * variable match. It turns them into spans the parser can replace. createSections pairs the
 * offsets into innermost if/endif sections and sets hasIfLeft when nesting goes deeper than one,
 * which tells the caller to run another pass. createVars fills each Var's replacement text from a
 * mapper.
 */
package com.renbezo.easyentry.common.zebra;

import com.renbezo.easyentry.common.utils.IntArrayList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Matcher;

/**
 * 
 * Hilfsklasse für die Suche nach #if, #else und #endif bzw. Variablen
 */


public class MatchManager {
	
	private static final int LISTCOUNT = 2;
	private IntArrayList ifPoints;
	private IntArrayList endIfPoints;
	private ArrayList<Var> vars;
	private boolean hasIfLeft;
	
	protected MatchManager() {
		ifPoints = new IntArrayList();
		endIfPoints = new IntArrayList();
		vars = new ArrayList<Var>();
		hasIfLeft = false;
	}
	
	protected void addIf(int value) {
		ifPoints.add(value);
	}
	
	protected void addEndIf(int value) {
		endIfPoints.add(value);
	}
	
	protected boolean hasIfs() {
		return ifPoints.size() > 0;
	}
	
	protected boolean hasIfLeft() {
		return hasIfLeft;
	}
	
	protected ArrayList<IfSection> createSections() {
		
		// Alle Elemente werden in einem neuen Array zusammengeführt.
		if(ifPoints.size() != endIfPoints.size()) {
			return null;
		}
		
		MarkerPoint[] points = new MarkerPoint[ifPoints.size()*2];
		
		// Hinzufügen der if Punkte
		for(int i = 0; i < ifPoints.size(); i++) {
			points[i] = new MarkerPoint(ifPoints.get(i), true);
		}
		
		// Hinzufügen der endif Punkte
		for(int i = 0; i < endIfPoints.size(); i++) {
			points[i+ifPoints.size()] = new MarkerPoint(endIfPoints.get(i), false);
		}
		Arrays.sort(points);
		
		// Nun alle aufgetauchten euen anhand der geöffneten und geglossenen Klammern lokalisieren.
		int open = 0;
		int last = 0;
		ArrayList<IfSection> items = new ArrayList<IfSection>();
		boolean found = false;
		// Walks the sorted markers while tracking the open depth; an #endif that follows a still
		// unpaired #if emits the span from that #if to the #endif's end. Example: ifs at 0 and 10
		// with endifs ending at 30 and 40 give depths 1, 2, 1, 0. Only (10,30) is emitted and
		// hasIfLeft is set, which leaves the outer block for the next pass.
		for(int i = 0; i < points.length; i++) {
			if(points[i].isIf) {
				open++;
				found = true;
			} else {
				open--;
			}
			if(open > 1) { // Es gibt noch verschachtelte Ifs, die später betrachtet werden müssen
				hasIfLeft = true;
			}
			if(open < last && found) {
				items.add(new IfSection(points[i-1].point, points[i].point));
				found = false;
			}
			last = open;
		}
		return items;
	}
	
	private class MarkerPoint implements Comparable<MarkerPoint>{
		int point;
		boolean isIf;
		
		protected MarkerPoint(int point, boolean isIf) {
			this.point = point;
			this.isIf = isIf;
		}
		@Override
		public int compareTo(MarkerPoint another) {
			return this.point - another.point;
		}
		
	}
	
	protected void addVar(Matcher m) {
		this.vars.add(new Var(m.start(), m.end(), m.group()));
	}
	
	protected ArrayList<Var> createVars(IZebraMapper mapper) {
		for(Var var : vars) {
			// Strips the first and last character, the percent signs, before the lookup; a null
			// value from the mapper would throw on toString.
			var.varNew = mapper.getValue(var.varOld.substring(1, var.varOld.length()-1)).toString();
		}
		return vars;
	}
	
	protected class Var {
		int start, end;
		String varOld, varNew;
		
		protected Var(int start, int end, String var) {
			this.start = start;
			this.end = end;
			this.varOld = var;
			this.varNew = null;
		}
	}
	
	protected class IfSection {
		int start, end;
		
		protected IfSection(int start, int end) {
			this.start = start;
			this.end = end;
		}
	}
}
