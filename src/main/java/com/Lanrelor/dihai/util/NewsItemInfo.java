package com.Lanrelor.dihai.util;

/**
 * Item type of the welfare news list; the rows are drawn by WelfareNewsListAdapter alone.
 */
public class NewsItemInfo {
}
