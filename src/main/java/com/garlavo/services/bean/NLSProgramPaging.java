/*
 * Carries three paging counters for a program list: count, current page and total pages. It has
 * fewer fields than NLSPaging, and every int defaults to 0 when unset.
 */
package com.garlavo.services.bean;

@SuppressWarnings("unused")
public class NLSProgramPaging extends NLSBaseBean
{

	private static final long serialVersionUID = -3549213905130600113L;

	private int count;
	private int pageNumber;
	private int totalPages;

	public int getCount()
	{
		return count;
	}

	public int getPageNumber()
	{
		return pageNumber;
	}

	public int getTotalPages()
	{
		return totalPages;
	}

	@Override
	public String toString()
	{
		return "NLSProgramPaging{" + "count=" + count + ", pageNumber=" + pageNumber + ", totalPages=" + totalPages +
				'}';
	}
}
