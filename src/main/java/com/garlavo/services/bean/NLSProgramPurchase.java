/*
 * Describes one way to buy a program: type, sku, name, description and region, plus a nested
 * NLSProgramProduct carrying the price and an NLSPPV object. NLSProgram keeps a list of these. All
 * fields are only read through getters, and toString prints each one along with the nested
 * objects' own strings.
 */
package com.garlavo.services.bean;

@SuppressWarnings("unused")
public class NLSProgramPurchase extends NLSBaseBean
{
	private static final long serialVersionUID = 8880976383458768633L;

	private String type;
	private String sku;
	private String name;
	private String desc;
	private String region;
	private NLSProgramProduct product;
	private NLSPPV ppv;

	public String getDesc()
	{
		return desc;
	}

	public String getName()
	{
		return name;
	}

	public NLSPPV getPpv()
	{
		return ppv;
	}

	public NLSProgramProduct getProduct()
	{
		return product;
	}

	public String getRegion()
	{
		return region;
	}

	public String getSku()
	{
		return sku;
	}

	public String getType()
	{
		return type;
	}

	@Override
	public String toString()
	{
		return "NLSProgramPurchase{" + "type='" + type + '\'' + ", sku='" + sku + '\'' + ", name='" + name + '\'' +
				", desc='" + desc + '\'' + ", region='" + region + '\'' + ", product=" + product + ", ppv=" + ppv + '}';
	}
}
