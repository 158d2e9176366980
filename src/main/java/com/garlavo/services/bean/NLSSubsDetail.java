/*
 * One detail row of a subscription: an id, a type and a count of remaining pay-per-view credits.
 * NLSSubscription keeps a list of these.
 */
package com.garlavo.services.bean;

@SuppressWarnings("unused")
public class NLSSubsDetail extends NLSBaseBean
{

	private static final long serialVersionUID = 436485559935532239L;

	private String id;
	private String type;
	/**
	 * Plain int that reads 0 when unset, so "no credits left" and "value absent" look the same to
	 * callers.
	 */
	private int ppvCreditsRemaining;

	public String getId()
	{
		return id;
	}

	public int getPpvCreditsRemaining()
	{
		return ppvCreditsRemaining;
	}

	public String getType()
	{
		return type;
	}

	@Override
	public String toString()
	{
		return "NLSSubsDetail{" + "id='" + id + '\'' + ", type='" + type + '\'' + ", ppvCreditsRemaining=" +
				ppvCreditsRemaining + '}';
	}
}
