/*
 * Holds one subscription: type, name, content id, sku and purchase type id, an auto-renew flag,
 * billing and access dates, and a list of NLSSubsDetail rows. Fields are only readable through
 * getters. toString prints every field, and the detail list through each element's toString.
 */
package com.garlavo.services.bean;

import java.util.List;

@SuppressWarnings("unused")
public class NLSSubscription extends NLSBaseBean
{

	private static final long serialVersionUID = 5325440397174753294L;

	private String type;

	private String name;
	private String contentId;
	private String sku;
	private String purchaseTypeId;
	/**
	 * Read through isAutoRenew() and false when unset.
	 */
	private boolean autoRenew;
	/**
	 * All the date fields are raw strings; nothing here parses them or checks their order, so
	 * callers must parse them and handle null.
	 */
	private String lastBilledDate;
	private String nextBillDate;
	private String billedDate;
	private String accessThrough;
	private String dateFrom;
	private String extType;
	/**
	 * Null until set; callers walk it to reach per-detail credit counts such as remaining
	 * pay-per-view credits.
	 */
	private List<NLSSubsDetail> details;

	public String getAccessThrough()
	{
		return accessThrough;
	}

	public String getBilledDate()
	{
		return billedDate;
	}

	public String getContentId()
	{
		return contentId;
	}

	public String getDateFrom()
	{
		return dateFrom;
	}

	public List<NLSSubsDetail> getDetails()
	{
		return details;
	}

	public String getExtType()
	{
		return extType;
	}

	public String getLastBilledDate()
	{
		return lastBilledDate;
	}

	public String getName()
	{
		return name;
	}

	public String getNextBillDate()
	{
		return nextBillDate;
	}

	public String getPurchaseTypeId()
	{
		return purchaseTypeId;
	}

	public String getSku()
	{
		return sku;
	}

	public String getType()
	{
		return type;
	}

	public boolean isAutoRenew()
	{
		return autoRenew;
	}

	@Override
	public String toString()
	{
		return "NLSSubscription{" + "type='" + type + '\'' + ", name='" + name + '\'' + ", contentId='" + contentId +
				'\'' + ", sku='" + sku + '\'' + ", purchaseTypeId='" + purchaseTypeId + '\'' + ", autoRenew=" +
				autoRenew + ", lastBilledDate='" + lastBilledDate + '\'' + ", nextBillDate='" + nextBillDate + '\'' +
				", billedDate='" + billedDate + '\'' + ", accessThrough='" + accessThrough + '\'' + ", dateFrom='" +
				dateFrom + '\'' + ", extType='" + extType + '\'' + ", details=" + details + '}';
	}
}
