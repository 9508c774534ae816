/*
 * Holds one list item as public fields with no methods, so callers set and read them directly; the
 * sort field is the only int, and every other field is a string.
 */
package com.ixvevio.jlzz;

/**
 * 列表项数据
 */
public class ListViewModel {
	public int list_model_sort;
	public String list_model_id;
	public String list_model_lb;
	public String list_model_isfs;
	public String list_model_title;
	public String list_model_pic;
	public String list_model_pic2;
	public String list_model_pic3;
	public String list_model_pic4;
	public String list_model_pic5;
	public String list_model_pic6;
	public String list_model_http;
	public String list_model_istj;
	public String list_model_date;
}
