package com.quateno.inquiry.views;

import java.util.HashMap;

/**
 * 机构列表的一行：分组字母、机构名称及机构数据
 */
public class Content {
	private String letter;
	private String name;
	private HashMap<String, String> organ;

	public Content(String letter, String name) {
		this.letter = letter;
		this.name = name;
	}

	public String getLetter() {
		return letter;
	}

	public String getName() {
		return name;
	}

	public HashMap<String, String> getOrgan() {
		return organ;
	}

	public void setOrgan(HashMap<String, String> organ) {
		this.organ = organ;
	}
}
