/*
 * Describes a purchasable offer by sku, name and description, with its NLSPrice and an optional
 * NLSFreeTrial. The isPPV flag marks pay-per-view offers, while recurring and period describe
 * repetition. No method here combines these fields or computes a charge, so callers interpret
 * them.
 */
package com.garlavo.services.bean;

@SuppressWarnings("unused")
public class NLSPurchaseModel extends NLSBaseBean
{
    private static final long serialVersionUID = 3004558020640577152L;

    private String sku;
    private String name;
    /**
     * Exposed as isPPV() and false when unset, so an offer without the flag reads as not
     * pay-per-view.
     */
    private boolean isPPV;
    private String recurring;
    /**
     * Plain int that reads 0 when unset; this class attaches no unit to it.
     */
    private int period;
    private String desc;
    private NLSPrice price;
    private NLSFreeTrial freeTrial;

    public String getDesc()
    {
        return desc;
    }

    public NLSFreeTrial getFreeTrial()
    {
        return freeTrial;
    }

    public String getName()
    {
        return name;
    }

    public int getPeriod()
    {
        return period;
    }

    public NLSPrice getPrice()
    {
        return price;
    }

    public String getRecurring()
    {
        return recurring;
    }

    public String getSku()
    {
        return sku;
    }

    public boolean isPPV()
    {
        return isPPV;
    }

    @Override
    public String toString()
    {
        return "NLSPurchaseModel{" + "sku='" + sku + '\'' + ", name='" + name + '\'' + ", isPPV=" + isPPV +
                ", recurring='" + recurring + '\'' + ", period=" + period + ", desc='" + desc + '\'' + ", price=" +
                price + ", freeTrial=" + freeTrial + '}';
    }
}
