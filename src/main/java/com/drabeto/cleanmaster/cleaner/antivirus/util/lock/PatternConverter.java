/*
 * Turns a stored digit string into pattern cells on a three-column grid, one cell per byte.
 */
package com.drabeto.cleanmaster.cleaner.antivirus.util.lock;

import com.drabeto.cleanmaster.cleaner.antivirus.view.lock.PatternView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class PatternConverter {
	public static List<PatternView.Cell> stringToPatternOld(String pattern) {
		byte[] bytes;
		List<PatternView.Cell> cells = new ArrayList<>();
		try {
			bytes = pattern.getBytes("UTF-8");
			for (byte b : bytes) {
				// Subtracting 48 maps '0'..'8' to 0..8; e.g. '5' gives row 1, column 2.
				int i = b - 48;
				cells.add(PatternView.Cell.of(i / 3, i % 3));
			}
		} catch (UnsupportedEncodingException e) {
		}
		return cells;
	}
}
