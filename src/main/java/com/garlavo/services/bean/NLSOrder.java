/*
 * Read-only record of one purchase order with only getters, so all values come from whatever fills
 * the private fields. Price nests an NLSPrice, and toString prints every field, including that
 * price's own toString.
 */
package com.garlavo.services.bean;

@SuppressWarnings("unused")
public class NLSOrder extends NLSBaseBean
{
    private static final long serialVersionUID = 3808059918970178556L;

    private String contentId;
    private String description;
    /**
     * Read through isActive() and defaults to false when never set, so an absent flag reads as
     * inactive.
     */
    private boolean isActive;
    private NLSPrice price;
    private String purchaseDate;
    private String sku;
    private String type;

    public String getContentId()
    {
        return contentId;
    }

    public String getDescription()
    {
        return description;
    }

    public NLSPrice getPrice()
    {
        return price;
    }

    public String getPurchaseDate()
    {
        return purchaseDate;
    }

    public String getSku()
    {
        return sku;
    }

    public String getType()
    {
        return type;
    }

    public boolean isActive()
    {
        return isActive;
    }

    @Override
    public String toString()
    {
        return "NLSOrder{" + "purchaseDate='" + purchaseDate + '\'' + ", description='" + description + '\'' +
                ", price=" + price + ", type='" + type + '\'' + ", sku='" + sku + '\'' + ", contentId='" + contentId +
                '\'' + ", isActive=" + isActive + '}';
    }
}
