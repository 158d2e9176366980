/*
 * Describes a product by an int id, a name and a nested NLSPrice. The id is an int rather than a
 * string, so it reads 0 when unset.
 */
package com.garlavo.services.bean;

@SuppressWarnings("unused")
public class NLSProgramProduct extends NLSBaseBean
{

	private static final long serialVersionUID = -8225236536831516493L;
	private int id;
	private String name;
	private NLSPrice price;

	public int getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}

	public NLSPrice getPrice()
	{
		return price;
	}

	@Override
	public String toString()
	{
		return "NLSProgramProduct{" + "id=" + id + ", name='" + name + '\'' + ", price=" + price + '}';
	}
}
