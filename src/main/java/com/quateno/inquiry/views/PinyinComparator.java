package com.quateno.inquiry.views;

import java.util.Comparator;

/**
 * 按首字母排序。Rows with the same letter keep their order, since Collections.sort is stable.
 */
public class PinyinComparator implements Comparator<Content> {

	@Override
	public int compare(Content o1, Content o2) {
		return o1.getLetter().compareTo(o2.getLetter());
	}
}
